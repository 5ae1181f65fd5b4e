/*
 * Holds a member card's detail, read by Gson from the JSON keys in its @SerializedName
 * annotations, and carries it between Android components as a Parcel. writeToParcel lets
 * CardDetailEntity write its fields first, then appends the card number, three long values and the
 * typed right list. The Parcel constructor calls super(in) and reads back in that exact order, and
 * CREATOR uses that constructor to rebuild instances.
 */
package com.youzan.meiye.goodsapi.model.card;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class MemberCardDetailEntity extends CardDetailEntity implements Parcelable {

    @SerializedName("cardNo")
    public String cardNo;
    @SerializedName("createAt")
    public long createAt;
    @SerializedName("termBeginAt")
    public long termBeginAt;
    @SerializedName("termEndAt")
    public long termEndAt;

    @SerializedName("cardRightList")
    @Deprecated
    public List<CardRightEntity> cardRightList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.cardNo);
        dest.writeLong(this.createAt);
        dest.writeLong(this.termBeginAt);
        dest.writeLong(this.termEndAt);
        // writeTypedList writes a null list as a marker that createTypedArrayList turns back into
        // null; each element is rebuilt through CardRightEntity.CREATOR.
        dest.writeTypedList(this.cardRightList);
    }

    public MemberCardDetailEntity() {
    }

    protected MemberCardDetailEntity(Parcel in) {
        super(in);
        this.cardNo = in.readString();
        this.createAt = in.readLong();
        this.termBeginAt = in.readLong();
        this.termEndAt = in.readLong();
        this.cardRightList = in.createTypedArrayList(CardRightEntity.CREATOR);
    }

    public static final Creator<MemberCardDetailEntity> CREATOR = new Creator<MemberCardDetailEntity>() {
        @Override
        public MemberCardDetailEntity createFromParcel(Parcel source) {
            return new MemberCardDetailEntity(source);
        }

        @Override
        public MemberCardDetailEntity[] newArray(int size) {
            return new MemberCardDetailEntity[size];
        }
    };
}
