/*
 * Carries one challenge parsed from JSON and lets it be passed through an Android Parcel. The
 * secondary constructor reads fields in the same order that writeToParcel writes them, and CREATOR
 * calls that constructor. A change to one order must be matched in the other. isAdmin has no @Json
 * name and defaults to false.
 */
package com.lanverex.lanverex.model.responseModels

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

class UserChallengesResponseModel(
    @Json(name = "id")
    var id: Int?,
    @Json(name = "name")
    val name: String?,
    @Json(name = "description")
    val description: String?,
    @Json(name = "image")
    val image: String?,
    @Json(name = "challengeCode")
    var challengeCode: String?,
    @Json(name = "challengeTypeCode")
    val challengeTypeCode: String?,
    @Json(name = "status")
    var status: String?,
    @Json(name = "dataSourceCode")
    val dataSourceCode: String?,
    @Json(name = "isChallengeActive")
    val isChallengeActive: Boolean?,
    var isAdmin: Boolean = false
): Parcelable {
    /**
     * Rebuilds the object from a Parcel in write order. id is read with readValue, so a null id
     * comes back null. Both booleans are read as int-not-zero, so a null isChallengeActive,
     * written as 0, comes back false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0) {
    }

    /**
     * The order here defines the parcel layout: id, the seven strings, then the two booleans as
     * ints.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(image)
        parcel.writeString(challengeCode)
        parcel.writeString(challengeTypeCode)
        parcel.writeString(status)
        parcel.writeString(dataSourceCode)
        // Only true becomes 1, so both false and null are written as 0.
        parcel.writeInt(if (isChallengeActive == true) 1 else 0)
        parcel.writeInt(if (isAdmin) 1 else 0)
    }

    /**
     * Zero marks that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds parcelled instances through this CREATOR, which simply delegates to the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<UserChallengesResponseModel> {
        override fun createFromParcel(parcel: Parcel): UserChallengesResponseModel {
            return UserChallengesResponseModel(parcel)
        }

        /**
         * Gives the framework an all-null array of the requested size to fill.
         */
        override fun newArray(size: Int): Array<UserChallengesResponseModel?> {
            return arrayOfNulls(size)
        }
    }

}
