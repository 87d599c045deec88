/*
 * Orders FolderPhoto items by name, size or date, ascending or descending, following
 * SortFolderConfig. compare picks the field, and each helper handles the direction.
 */
package io.monapp.gallery.sort

import com.torritix.galaxy.filter.model.FolderPhoto

import java.util.Comparator

class FolderComparator: Comparator<FolderPhoto> {

    /**
     * Both settings are read once, at construction, so build a new comparator after the user
     * changes the sort.
     */
    private val sortBy = SortFolderConfig.sortBy
    private val sortType = SortFolderConfig.sortType

    override fun compare(photo1: FolderPhoto?, photo2: FolderPhoto?): Int {
        return when (sortBy) {
            SortBy.NAME -> {
                this.sortByName(photo1, photo2)
            }
            SortBy.SIZE -> {
                this.sortBySize(photo1, photo2)
            }
            else -> {
                this.sortByDate(photo1, photo2)
            }
        }
    }

    private fun sortByName(photo1: FolderPhoto?, photo2: FolderPhoto?): Int {
        return if (this.sortType == SortType.ASC) {
            // Descending order swaps the arguments instead of negating the result. A null photo
            // throws NullPointerException.
            photo1!!.name.compareTo(photo2!!.name)
        } else {
            photo2!!.name.compareTo(photo1!!.name)
        }
    }

    private fun sortBySize(photo1: FolderPhoto?, photo2: FolderPhoto?): Int {
        return if (this.sortType == SortType.ASC) {
            photo1!!.size.compareTo(photo2!!.size)
        } else {
            photo2!!.size.compareTo(photo1!!.size)
        }
    }

    private fun sortByDate(photo1: FolderPhoto?, photo2: FolderPhoto?): Int {
        return if (this.sortType == SortType.ASC) {
            photo1!!.date.compareTo(photo2!!.date)
        } else {
            photo2!!.date.compareTo(photo1!!.date)
        }
    }
}
