/*
 * Lists the fields a folder list can be sorted by.
 */
package io.monapp.gallery.sort

enum class SortBy {
    NAME,
    SIZE,
    DATE
}
