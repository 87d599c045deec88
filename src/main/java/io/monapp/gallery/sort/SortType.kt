/*
 * Gives the sort direction; FolderComparator handles DESC by swapping the compared items.
 */
package io.monapp.gallery.sort

enum class SortType {
    ASC,
    DESC
}
