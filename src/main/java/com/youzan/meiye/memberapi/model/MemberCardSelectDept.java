/*
 * Carries a department id and name, read from JSON by Gson and passed between Android components
 * as a Parcelable.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MemberCardSelectDept implements Parcelable {

    /**
     * deptId : 0
     * shopName : string
     */

    @SerializedName("deptId")
    public long deptId;
    /**
     * The JSON key is shopName while the field is deptName. The annotation value, not the field
     * name, has to match the payload.
     */
    @SerializedName("shopName")
    public String deptName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // deptId is written before deptName, and the Parcel constructor reads them back in that
        // order.
        dest.writeLong(this.deptId);
        dest.writeString(this.deptName);
    }

    public MemberCardSelectDept() {
    }

    protected MemberCardSelectDept(Parcel in) {
        this.deptId = in.readLong();
        this.deptName = in.readString();
    }

    /**
     * Android finds this field by name to rebuild the object from a parcel.
     */
    public static final Creator<MemberCardSelectDept> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return parseMemberCardSelectDept(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newMemberCardSelectDeptArray(size);
        }

        public MemberCardSelectDept parseMemberCardSelectDept(Parcel source) {
            return new MemberCardSelectDept(source);
        }

        public MemberCardSelectDept[] newMemberCardSelectDeptArray(int size) {
            return new MemberCardSelectDept[size];
        }
    };
}
