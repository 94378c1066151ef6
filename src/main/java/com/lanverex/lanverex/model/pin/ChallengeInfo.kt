/*
 * Describes a challenge and carries it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must use the same field order: an int, five strings, then an int.
 */
package com.lanverex.lanverex.model.pin

import android.os.Parcel
import android.os.Parcelable

class ChallengeInfo(val id: Int, val title: String, val description: String, val imageUrl: String, val startDate: String, val endDate: String, val todaySteps: Int): Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(imageUrl)
        parcel.writeString(startDate)
        parcel.writeString(endDate)
        parcel.writeInt(todaySteps)
    }

    /**
     * Returns 0 because the contents need no special marshalling flags.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChallengeInfo> {
            override fun createFromParcel(parcel: Parcel): ChallengeInfo {
                return ChallengeInfo(parcel)
            }

            override fun newArray(size: Int): Array<ChallengeInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
