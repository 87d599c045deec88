/*
 * A Parcelable holder for an id and two names, so instances can travel inside an Intent or Bundle.
 */
package com.torritix.galaxy.filter.utils

import android.os.Parcel
import android.os.Parcelable

class Objects(var id: Int, var name: String, var name_pre: String) : Parcelable {
    /**
     * Reads in the same order that writeToParcel writes: id, name, then name_pre.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(name_pre)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * It is named CREATOR because the Parcelable contract looks up that name.
     */
    companion object CREATOR : Parcelable.Creator<Objects> {
        override fun createFromParcel(parcel: Parcel): Objects {
            return Objects(parcel)
        }

        override fun newArray(size: Int): Array<Objects?> {
            return arrayOfNulls(size)
        }
    }
}
