/*
 * Stores the folder sort field and direction in Hawk, so choices outlast the process. Unset values
 * default to DATE and DESC, and every access reads or writes Hawk directly.
 */
package io.monapp.gallery.sort

import com.orhanobut.hawk.Hawk

object SortFolderConfig {

    private const val SORT_BY = "sort_by"

    private const val SORT_TYPE = "sort_type"

    var sortBy: SortBy
        get() {
            return Hawk.get(SORT_BY, SortBy.DATE)
        }
        set(sortBy) {
            Hawk.put(SORT_BY, sortBy)
        }

    var sortType: SortType
        get() {
            return Hawk.get(SORT_TYPE, SortType.DESC)
        }
        set(sortType) {
            Hawk.put(SORT_TYPE, sortType)
        }
}
