package com.zomato.photofilters.imageprocessors;

/**
 * Stand-in for the photo-filters library's Filter, which is not served here: the project only
 * creates an empty one, which leaves a picture as it is.
 */
public class Filter {

    public Filter() {
    }
}
