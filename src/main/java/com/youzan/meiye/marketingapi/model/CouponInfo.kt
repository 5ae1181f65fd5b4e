/*
 * Holds a coupon record in which every field has a default, and is Parcelable for passing between
 * Android components. Amounts and timestamps are Long, status and type codes are Int, and name is
 * the only mutable property. The Parcel constructor and writeToParcel share one fixed field order,
 * so a change to either must be mirrored in the other. A four-argument constructor builds a
 * partial instance from the name, value, code and type, leaving every other field at its default.
 */
package com.youzan.meiye.marketingapi.model

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * 优惠券信息
 */
@Keep
class CouponInfo(
    /**
     * 优惠券ID
     */
    val couponId: Long = 0,

    /**
     * 优惠券领取时间
     */
    val gainTime: Long = 0,

    /**
     * 店铺id
     */
    val kdtId: Long = 0,

    /**
     * 优惠券最低消费金额
     */
    val leastConsume: Long = 0,

    /**
     * 领取该优惠券的订单号
     */
    val orderNo: String = "",

    /**
     * 父二维码
     */
    val parentCouponNo: String = "",

    /**
     * 优惠券的状态
     */
    val status: Int = 0,

    /**
     * 优惠券的使用时间
     * */
     val useTime: Long = 0,

    /**
     * 优惠券有效期截至时间戳
     */
    val validEnd: Long = 0,

    /**
     * 优惠券有效期开始时间戳
     */
    val validStart: Long = 0,

    /**
     * 折扣比例
     */
    val value: Long = 0,

    /**
     * 微信用户uid
     */
    val yzUid: Long = 0,

    /**
     * 优惠券名称
     */
    var name: String = "",

    /**
     * 优惠券的折扣方式
     */
    val valueType: Int = 0,

    /**
     * 优惠券类型
     */
    val couponType: Int = 0,

    /**
     * 券码
     */
    val couponNo: String = ""
) : Parcelable {
    /**
     * Reads fields in writeToParcel order: four longs, two strings, an int, five longs, a string,
     * two ints, then a string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    )

    /**
     * Named arguments route type to couponType, not valueType. For example, CouponInfo("A", 80,
     * "X1", 2) gives value 80, couponType 2, valueType 0, couponId 0 and an empty orderNo.
     */
    constructor(couponName: String, couponValue: Long, no: String, type: Int) : this(
        value = couponValue,
        name = couponName,
        couponType = type,
        couponNo = no
    )

    /**
     * validEnd is written before validStart, matching the read order in the Parcel constructor.
     * Swapping the order on only one side would exchange the two dates.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(couponId)
        parcel.writeLong(gainTime)
        parcel.writeLong(kdtId)
        parcel.writeLong(leastConsume)
        parcel.writeString(orderNo)
        parcel.writeString(parentCouponNo)
        parcel.writeInt(status)
        parcel.writeLong(useTime)
        parcel.writeLong(validEnd)
        parcel.writeLong(validStart)
        parcel.writeLong(value)
        parcel.writeLong(yzUid)
        parcel.writeString(name)
        parcel.writeInt(valueType)
        parcel.writeInt(couponType)
        parcel.writeString(couponNo)
    }

    /**
     * Returns 0 because the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The CREATOR name exposes this companion as the static field that Parcelable unmarshalling
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<CouponInfo> {
        override fun createFromParcel(parcel: Parcel): CouponInfo {
            return CouponInfo(parcel)
        }

        override fun newArray(size: Int): Array<CouponInfo?> {
            return arrayOfNulls(size)
        }
    }

}
