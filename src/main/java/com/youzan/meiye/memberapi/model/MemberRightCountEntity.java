/*
 * Carries four right counts for a member (available, expired, used, refunded) with Gson and
 * Parcelable support; the Parcel constructor reads them in the order writeToParcel writes them.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MemberRightCountEntity implements Parcelable {
    @SerializedName("enableCount")
    public int couldUse;
    @SerializedName("expiredCount")
    public int overDate;
    @SerializedName("usedCount")
    public int used;
    @SerializedName("refundCount")
    public int refunded;

    public MemberRightCountEntity() {}

    protected MemberRightCountEntity(Parcel in) {
        couldUse = in.readInt();
        overDate = in.readInt();
        used = in.readInt();
        refunded = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(couldUse);
        dest.writeInt(overDate);
        dest.writeInt(used);
        dest.writeInt(refunded);
    }

    @SuppressWarnings("unused")
    public static final Creator<MemberRightCountEntity> CREATOR = new Creator<MemberRightCountEntity>() {
        @Override
        public MemberRightCountEntity createFromParcel(Parcel in) {
            return new MemberRightCountEntity(in);
         }

        @Override
        public MemberRightCountEntity[] newArray(int size) {
            return new MemberRightCountEntity[size];
        }
    };
}
