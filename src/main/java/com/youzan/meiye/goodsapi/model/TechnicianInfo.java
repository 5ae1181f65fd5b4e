/*
 * Holds one technician's group, contact and account data in public fields and passes it between
 * Android components as a Parcelable.
 */
package com.youzan.meiye.goodsapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class TechnicianInfo implements Parcelable {

    public long groupId;
    public String groupName;
    public long kdtId;
    public String memo;//简介
    public String mobile;//手机号
    public String name;
    public String yzAccount;
    public long yzUid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the longs and strings in declaration order, and the Parcel constructor reads
        // exactly the same order. A new field must therefore go in at the same position in both
        // methods, or every later value shifts.
        dest.writeLong(this.groupId);
        dest.writeString(this.groupName);
        dest.writeLong(this.kdtId);
        dest.writeString(this.memo);
        dest.writeString(this.mobile);
        dest.writeString(this.name);
        dest.writeString(this.yzAccount);
        dest.writeLong(this.yzUid);
    }

    public TechnicianInfo() {
    }

    protected TechnicianInfo(Parcel in) {
        this.groupId = in.readLong();
        this.groupName = in.readString();
        this.kdtId = in.readLong();
        this.memo = in.readString();
        this.mobile = in.readString();
        this.name = in.readString();
        this.yzAccount = in.readString();
        this.yzUid = in.readLong();
    }

    /**
     * Lets Android recreate technicians from a Parcel by calling the Parcel constructor.
     */
    public static final Creator<TechnicianInfo> CREATOR = new Creator<TechnicianInfo>() {
        @Override
        public TechnicianInfo createFromParcel(Parcel source) {
            return new TechnicianInfo(source);
        }

        @Override
        public TechnicianInfo[] newArray(int size) {
            return new TechnicianInfo[size];
        }
    };
}
