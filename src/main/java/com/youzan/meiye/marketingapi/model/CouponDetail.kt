/*
 * Holds one coupon's code, name, validity window, minimum spend, value type and value, the
 * qrUrlBase64 and barCodeBase64 strings, and an error message, and is Parcelable so it can be
 * passed between Android components. The Parcel constructor reads fields in exactly the order that
 * writeToParcel writes them. Parcel data carries no field names, so reordering or adding a field
 * on only one side would shift every later read.
 */
package com.youzan.meiye.marketingapi.model

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * 优惠券 二维码
 */
@Keep
class CouponDetail(
    /**
     * 券码
     */
    val couponNo: String,
    /**
     * 优惠券名称
     */
    val name: String,

    /**
     * 优惠券有效期开始时间
     */
    val validStart: Long,
    /**
     * 优惠券有效期截止时间
     */
    val validEnd: Long,

    val leastConsume: Long,

    val valueType: Int,
    /**
     * 折扣金额/折扣比例
     * 优惠券类型为折扣券时，表示折扣比例
     */
    val value: Long,

    val qrUrlBase64: String,

    val barCodeBase64: String,

    val couponErrMessage: String
) : Parcelable {
    /**
     * The read order is two strings, three longs, an int, a long, then three strings, matching
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(couponNo)
        parcel.writeString(name)
        parcel.writeLong(validStart)
        parcel.writeLong(validEnd)
        parcel.writeLong(leastConsume)
        // valueType is the only Int field, so it must be read back with readInt in this position.
        parcel.writeInt(valueType)
        parcel.writeLong(value)
        parcel.writeString(qrUrlBase64)
        parcel.writeString(barCodeBase64)
        parcel.writeString(couponErrMessage)
    }

    /**
     * Returns 0 because the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android's Parcelable machinery finds it as the static
     * CREATOR field when recreating instances.
     */
    companion object CREATOR : Parcelable.Creator<CouponDetail> {
        override fun createFromParcel(parcel: Parcel): CouponDetail {
            return CouponDetail(parcel)
        }

        /**
         * The array slots start as null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<CouponDetail?> {
            return arrayOfNulls(size)
        }
    }
}
