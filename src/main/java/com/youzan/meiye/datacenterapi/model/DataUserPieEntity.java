/*
 * Carries customer-flow counts from JSON: new walk-in customers, walk-in customers who reserved or
 * bought cards, new members, and overall totals. All six fields are boxed Integers parcelled with
 * writeValue, written and read in the same order, starting with the totals.
 */
package com.youzan.meiye.datacenterapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DataUserPieEntity implements Parcelable {
    /**
     * Boxed Integer rather than int, so an absent key stays null, which writeValue and readValue
     * carry through a parcel unchanged.
     */
    @SerializedName("newTouristNumber")
    public Integer sankeNewUser;// 散客新客户数
    @SerializedName("newHandMemberNumber")
    public Integer addNewVip;// 新增会员数量
    @SerializedName("touristReserveNumber")
    public Integer sankeReverseUser;// 散客预约用户数
    @SerializedName("touristBuyCardNumber")
    public Integer sankeSaleCard;// 散客售卡用户数
    @SerializedName("totalNewUserNumber")
    public Integer totalNewUser;// 总新客数
    @SerializedName("totalNewMemberNumber")
    public Integer vipNewUser;// 总新增会员数

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is totals first and then the parts, unlike the declaration order. Because
        // every field is Integer, swapping two reads would not fail but would silently put each
        // count into the wrong field.
        dest.writeValue(this.totalNewUser);
        dest.writeValue(this.sankeNewUser);
        dest.writeValue(this.vipNewUser);
        dest.writeValue(this.sankeReverseUser);
        dest.writeValue(this.sankeSaleCard);
        dest.writeValue(this.addNewVip);
    }

    public DataUserPieEntity() {
    }

    protected DataUserPieEntity(Parcel in) {
        this.totalNewUser = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sankeNewUser = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vipNewUser = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sankeReverseUser = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sankeSaleCard = (Integer) in.readValue(Integer.class.getClassLoader());
        this.addNewVip = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<DataUserPieEntity> CREATOR = new Parcelable.Creator<DataUserPieEntity>() {
        @Override
        public DataUserPieEntity createFromParcel(Parcel source) {
            return new DataUserPieEntity(source);
        }

        @Override
        public DataUserPieEntity[] newArray(int size) {
            return new DataUserPieEntity[size];
        }
    };
}
