/*
 * Parcelable holder pairing a bitmap with its current x and y position.
 */
package com.torritix.galaxy.filter.model

import android.graphics.Bitmap
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Alien(var bitmap: Bitmap, var currX: Float, var currY: Float): Parcelable {
}
