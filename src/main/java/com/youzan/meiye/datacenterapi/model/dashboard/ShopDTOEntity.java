/*
 * Store-level figures: three Integer counts and a Long unitPrice, filled by Gson from JSON and
 * parceled field by field in a fixed order.
 */
package com.youzan.meiye.datacenterapi.model.dashboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 门店模块
 */
@Keep
public class ShopDTOEntity implements Parcelable {
    /**
     * 活跃用户
     */
    @SerializedName("activeUserNumber")
    public Integer activeUserNumber;

    /**
     * 总会员卡数量
     */
    @SerializedName("memberCardNumber")
    public Integer memberCardNumber;

    /**
     * 新增会员卡数量
     */
    @SerializedName("newMemberNumber")
    public Integer newMemberNumber;

    /**
     * 楼面客单价
     */
    @SerializedName("unitPrice")
    public Long unitPrice;

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only boxed numbers and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three Integers are written first and the Long last; the constructor reads in the
        // same order, and casting a written Integer to Long there would throw ClassCastException.
        dest.writeValue(this.activeUserNumber);
        dest.writeValue(this.memberCardNumber);
        dest.writeValue(this.newMemberNumber);
        dest.writeValue(this.unitPrice);
    }

    public ShopDTOEntity() {
    }

    protected ShopDTOEntity(Parcel in) {
        this.activeUserNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.memberCardNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.newMemberNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        // A null unitPrice reads back as null, so callers still need to handle null after
        // unparceling.
        this.unitPrice = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android uses this static field to rebuild ShopDTOEntity objects and typed arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<ShopDTOEntity> CREATOR = new Parcelable.Creator<ShopDTOEntity>() {
        @Override
        public ShopDTOEntity createFromParcel(Parcel source) {
            return new ShopDTOEntity(source);
        }

        @Override
        public ShopDTOEntity[] newArray(int size) {
            return new ShopDTOEntity[size];
        }
    };
}
