/*
 * Carries a member's points total and card ids, filled by Gson from the points and cardId keys and
 * parcelled in that order.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Des: 资产信息
 */
@Keep
public class MemberAssetsInfoEntity implements Parcelable {

    /**
     * A primitive long: an absent or null points value in the JSON stays 0, and it can never be
     * null across a parcel.
     */
    @SerializedName("points")
    public long points;

    @SerializedName("cardId")
    public List<Long> cardId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.points);
        dest.writeList(this.cardId);
    }

    public MemberAssetsInfoEntity() {
    }

    protected MemberAssetsInfoEntity(Parcel in) {
        this.points = in.readLong();
        // The list is created before readList fills it, so a null cardId written by writeList is
        // read back as an empty list.
        this.cardId = new ArrayList<Long>();
        in.readList(this.cardId, Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<MemberAssetsInfoEntity> CREATOR = new Parcelable.Creator<MemberAssetsInfoEntity>() {
        @Override
        public MemberAssetsInfoEntity createFromParcel(Parcel source) {
            return new MemberAssetsInfoEntity(source);
        }

        @Override
        public MemberAssetsInfoEntity[] newArray(int size) {
            return new MemberAssetsInfoEntity[size];
        }
    };
}
