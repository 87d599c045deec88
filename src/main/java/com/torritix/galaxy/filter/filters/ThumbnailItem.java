/*
 * Pairs a public, mutable bitmap with a Filter. New items start with no image and a new default
 * Filter.
 */
package com.torritix.galaxy.filter.filters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {

    public Bitmap image;
    public Filter filter;

    public ThumbnailItem() {
        this.image = null;
        this.filter = new Filter();
    }
}
