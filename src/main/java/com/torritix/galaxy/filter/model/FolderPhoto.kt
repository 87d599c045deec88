/*
 * Parcelable folder record; thumb, size and numberFile default to empty or zero when not given.
 */
package com.torritix.galaxy.filter.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FolderPhoto(var path: String, val name: String, val date: Long, var thumb: String = "", var size: Long = 0, var numberFile: Int = 0): Parcelable
