/*
 * Holds a member's two debt figures, read from JSON and carried as a Parcelable.
 * MemberDetailEntity nests it through writeParcelable and readParcelable.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MemberDebtEntity implements Parcelable {

    /**
     * pendingPayAmount : 0 (欠款)
     * repaidAmount : 0 (已还款金额)
     */

    @SerializedName("pendingPayAmount")
    public long pendingPayAmount;
    @SerializedName("repaidAmount")
    public long repaidAmount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // pendingPayAmount is written first and the Parcel constructor reads it first. The two
        // longs must stay in the same order on both sides.
        dest.writeLong(this.pendingPayAmount);
        dest.writeLong(this.repaidAmount);
    }

    public MemberDebtEntity() {
    }

    protected MemberDebtEntity(Parcel in) {
        this.pendingPayAmount = in.readLong();
        this.repaidAmount = in.readLong();
    }

    /**
     * readParcelable in MemberDetailEntity reaches this creator through MemberDebtEntity's class
     * loader.
     */
    public static final Creator<MemberDebtEntity> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return parseMemberDebt(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newMemberDebtArray(size);
        }

        public MemberDebtEntity parseMemberDebt(Parcel source) {
            return new MemberDebtEntity(source);
        }

        public MemberDebtEntity[] newMemberDebtArray(int size) {
            return new MemberDebtEntity[size];
        }
    };
}
