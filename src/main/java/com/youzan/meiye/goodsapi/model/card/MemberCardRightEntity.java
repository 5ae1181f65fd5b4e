/*
 * Adds one long, remainValue, to a card right and carries it through a Parcel. writeToParcel
 * appends it after everything CardRightEntity writes, and the Parcel constructor reads it only
 * after super(in) has consumed the parent's fields, so the two must keep the same order.
 */
package com.youzan.meiye.goodsapi.model.card;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
@Deprecated
public class MemberCardRightEntity extends CardRightEntity {

    @SerializedName("remainValue")
    public long remainValue;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.remainValue);
    }

    public MemberCardRightEntity() {
    }

    protected MemberCardRightEntity(Parcel in) {
        super(in);
        this.remainValue = in.readLong();
    }

    public static final Parcelable.Creator<MemberCardRightEntity> CREATOR = new Parcelable
            .Creator<MemberCardRightEntity>() {
        @Override
        public MemberCardRightEntity createFromParcel(Parcel source) {
            return new MemberCardRightEntity(source);
        }

        @Override
        public MemberCardRightEntity[] newArray(int size) {
            return new MemberCardRightEntity[size];
        }
    };
}
