/*
 * Persists through Hawk whether all media files are shown; the value is false until set.
 */
package com.torritix.galaxy.filter.utils

import com.orhanobut.hawk.Hawk

object Settings {
    private const val TYPE_SHOW = "type_show"

    fun isShowAllMediaFile(): Boolean {
        return Hawk.get(TYPE_SHOW, false)
    }

    fun setShowAllMediaFile(showAllMediaFile: Boolean) {
        Hawk.put(TYPE_SHOW, showAllMediaFile)
    }
}
