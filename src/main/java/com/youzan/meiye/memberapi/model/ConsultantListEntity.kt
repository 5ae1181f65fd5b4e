/*
 * Describes a consultant with a user id, display name and avatar, filled by Gson from JSON and
 * passed between Android components as a Parcelable. It is written and read in the order yzUid,
 * staffName, avatar.
 */
package com.youzan.meiye.memberapi.model

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ConsultantListEntity(
    @SerializedName("yzUid")
    var yzUid: Long,

    name: String,

    @SerializedName("avatar")
    var avatar: String

) : Parcelable {
    /**
     * The constructor parameter name is not a property; its value lives only in staffName, which
     * Gson maps to the JSON key staffName.
     */
    @SerializedName("staffName")
    var staffName: String = name

    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString(),
        source.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(yzUid)
        // staffName is written second, so the Parcel constructor hands it back as the name
        // argument.
        writeString(staffName)
        writeString(avatar)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConsultantListEntity> =
            object : Parcelable.Creator<ConsultantListEntity> {
                override fun createFromParcel(source: Parcel): ConsultantListEntity = ConsultantListEntity(source)
                override fun newArray(size: Int): Array<ConsultantListEntity?> = arrayOfNulls(size)
            }
    }
}
