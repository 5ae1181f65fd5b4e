/*
 * Holds one custom field (title, type, required flag, line mode, value) as strings and carries it
 * across Android Parcels. The Parcel constructor reads the five strings in the order writeToParcel
 * writes them, and CREATOR rebuilds instances through that constructor.
 */
package com.youzan.meiye.orderapi.subscribe.model

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import android.text.TextUtils

@Keep
class SubscribeCustomField() : Parcelable {

    var title: String? = null
    var type: String? = null
    var required: String? = null // 1: 必填；0 ，非必填
    var isMultiLine: String? = null // 0: 单行； 1：多行
    var value: String? = null

    /**
     * True only when required is exactly "1"; null or any other string counts as optional.
     */
    fun isNecessarily(): Boolean {
        required ?: return false
        return TextUtils.equals(required, "1")
    }

    /**
     * A null isMultiLine or "0" means single line; any other value, such as "1", means multi-line.
     */
    fun isSingLine(): Boolean {
        return isMultiLine == null || TextUtils.equals(isMultiLine, "0")
    }

    /**
     * The read order must match writeToParcel exactly, or values land in the wrong properties.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        type = parcel.readString()
        required = parcel.readString()
        isMultiLine = parcel.readString()
        value = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeString(required)
        parcel.writeString(isMultiLine)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubscribeCustomField> {
        override fun createFromParcel(parcel: Parcel): SubscribeCustomField {
            return SubscribeCustomField(parcel)
        }

        override fun newArray(size: Int): Array<SubscribeCustomField?> {
            return arrayOfNulls(size)
        }
    }

}
