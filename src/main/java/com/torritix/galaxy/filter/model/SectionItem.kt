/*
 * Parcelable list row, flagged as header or not, with a title and an optional MediaFile.
 */
package com.torritix.galaxy.filter.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SectionItem(val isHeader: Boolean, val titleHeader: String, val mediaFile: MediaFile?) : Parcelable
