/*
 * Carries member-right query parameters, which Gson reads and writes by the listed names and which
 * can also travel in a Parcel. The Parcel constructor must read fields in the same order
 * writeToParcel writes them, because values are read back by position. selectDeptIds is not
 * written, so after a Parcel round trip it is null.
 */
package com.youzan.meiye.memberapi.model.right

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class MemberRightFilter() : Parcelable {

    @SerializedName("yzUid") var yzUid: Long? = null
    @SerializedName("rightType") var rightType: Int? = null
    @SerializedName("rightStatus") var rightStatus: Int? = null
    @SerializedName("page") var page: Int? = null
    @SerializedName("pageSize") var pageSize: Int? = null

    @SerializedName("selectDeptIds") var selectDeptIds: List<Long>? = null // 不写入 Parcel

    // 序列化需要自己写一下
    constructor(parcel: Parcel) : this() {
        // readValue returns the nulls that writeValue stored, and the safe cast leaves a field
        // null if the stored value has another type.
        yzUid = parcel.readValue(Long::class.java.classLoader) as? Long
        rightType = parcel.readValue(Int::class.java.classLoader) as? Int
        rightStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        page = parcel.readValue(Int::class.java.classLoader) as? Int
        pageSize = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(yzUid)
        parcel.writeValue(rightType)
        parcel.writeValue(rightStatus)
        parcel.writeValue(page)
        parcel.writeValue(pageSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because the Android framework looks for a static field with that name.
     */
    companion object CREATOR : Parcelable.Creator<MemberRightFilter> {
        override fun createFromParcel(parcel: Parcel): MemberRightFilter {
            return MemberRightFilter(parcel)
        }

        override fun newArray(size: Int): Array<MemberRightFilter?> {
            return arrayOfNulls(size)
        }
    }

}
