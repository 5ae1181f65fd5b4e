/*
 * Holds a key, value and name triple that Gson fills from the matching JSON fields and that can be
 * passed between Android components as a Parcelable. The Parcel constructor and writeToParcel must
 * use the same order: key, value, then name.
 */
package com.youzan.meiye.memberapi.model

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class BaseKeyValueEntity(

    @SerializedName("key")
    var key: String?,

    @SerializedName("value")
    var value: String?,

    @SerializedName("name")
    var name: String?

) : Parcelable {
    /**
     * Reads the three strings in the order writeToParcel wrote them; swapping two reads would swap
     * those fields on the receiving side.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(key)
        writeString(value)
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseKeyValueEntity> =
            object : Parcelable.Creator<BaseKeyValueEntity> {
                override fun createFromParcel(source: Parcel): BaseKeyValueEntity = BaseKeyValueEntity(source)
                override fun newArray(size: Int): Array<BaseKeyValueEntity?> = arrayOfNulls(size)
            }
    }
}
