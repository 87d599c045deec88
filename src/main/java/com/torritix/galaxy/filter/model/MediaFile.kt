/*
 * Parcelable image or video file record; its folder and extension are derived from path on each
 * read.
 */
package com.torritix.galaxy.filter.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MediaFile(var path: String,
                     var name: String,
                     val date: Long,
                     val isVideo: Boolean,
                     val width: Int,
                     val height: Int,
                     val size: Long): Parcelable {

    /**
     * "/a/b.jpg" gives "/a/" with the slash kept; a path with no slash gives "".
     */
    val folderPath: String
        get() = path.substring(0, path.lastIndexOf("/") + 1)

    /**
     * "/a/b.jpg" gives "jpg"; a path with no dot returns the whole path.
     */
    val fileType: String
        get() = path.substring(path.lastIndexOf(".") + 1, path.length)

}
