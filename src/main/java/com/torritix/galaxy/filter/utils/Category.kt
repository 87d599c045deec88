/*
 * Parcelable holder for a folder name, a path and a resource id.
 */
package com.torritix.galaxy.filter.utils

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class Category(
    var folder: String,
    var path: String,
    var resId: Int
) : Parcelable
