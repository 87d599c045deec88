/*
 * Declares a single callback method that is handed a Filter.
 */
package com.torritix.galaxy.filter.filters;

import com.zomato.photofilters.imageprocessors.Filter;

public interface ThumbnailCallback {
    void onThumbnailClick(Filter filter);
}
