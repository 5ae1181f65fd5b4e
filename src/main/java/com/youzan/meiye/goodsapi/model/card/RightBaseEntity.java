/*
 * Describes a goods service right (ids, type, sub-type and two int flags) for Gson and Parcel
 * transport, and answers three yes/no questions from those ints. isUnlimitedTimeCard is a public
 * wrapper over a private check that needs both unlimitedTimes and subRightsType, while
 * isShareTimeCard looks at subRightsType alone and isGift at gift alone. Parcel writing and
 * reading move the six fields in one fixed order.
 */
package com.youzan.meiye.goodsapi.model.card;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 商品服务权益信息
 */
@Keep
public class RightBaseEntity implements Parcelable {

    /**
     * 权益id
     */
    @SerializedName("rightsId")
    public long rightsId;
    /**
     * 关联的商品id
     */
    @SerializedName("goodsId")
    public long goodsId;
    /**
     * 权益类型
     */
    @SerializedName("rightsType")
    public int rightsType;
    /**
     * 子权益类型
     */
    @SerializedName("subRightsType")
    public int subRightsType;

    /**
     * 不限次时长卡
     */
    @SerializedName("unlimitedTimes")
    public int unlimitedTimes;

    /**
     * 提醒表示服务权益
     * 1 服务赠品;0非服务赠品
     */
    @SerializedName("gift")
    public int gift;

    /**
     * Both conditions must hold: unlimitedTimes 1 with subRightsType 200 gives true, while
     * unlimitedTimes 1 with subRightsType 201, or unlimitedTimes 0 with 200, gives false.
     */
    private boolean isUnLimitedTimeCardRight() {
        return unlimitedTimes == 1 && subRightsType == 200;
    }

    /**
     * 判断权益是否为共享账户下的次卡
     */
    public boolean isShareTimeCard() {
        // Independent of unlimitedTimes; a sub-type of 201 can never also pass the unlimited
        // check, which needs 200.
        return subRightsType == 201;
    }

    /**
     * 判断权益是否为服务赠品
     */
    public boolean isGift() {
        // Any value other than 1, including the default 0, counts as not a gift.
        return gift == 1;
    }

    /**
     * 判断是否为不限次卡
     */
    public boolean isUnlimitedTimeCard() {
        return isUnLimitedTimeCardRight();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these six fields go into the Parcel, in this order; the constructor reads the same
        // six in the same order.
        dest.writeLong(this.rightsId);
        dest.writeLong(this.goodsId);
        dest.writeInt(this.rightsType);
        dest.writeInt(this.subRightsType);
        dest.writeInt(this.unlimitedTimes);
        dest.writeInt(this.gift);
    }

    public RightBaseEntity() {
    }

    protected RightBaseEntity(Parcel in) {
        this.rightsId = in.readLong();
        this.goodsId = in.readLong();
        this.rightsType = in.readInt();
        this.subRightsType = in.readInt();
        this.unlimitedTimes = in.readInt();
        this.gift = in.readInt();
    }

    public static final Parcelable.Creator<RightBaseEntity> CREATOR = new Parcelable.Creator<RightBaseEntity>() {
        @Override
        public RightBaseEntity createFromParcel(Parcel source) {
            return new RightBaseEntity(source);
        }

        @Override
        public RightBaseEntity[] newArray(int size) {
            return new RightBaseEntity[size];
        }
    };
}
