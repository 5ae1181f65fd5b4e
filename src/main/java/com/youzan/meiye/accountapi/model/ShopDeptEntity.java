/*
 * Holds one shop department row: the shop id, logo, department id, name and an integer status. It
 * is parceled field by field in declaration order. The Parcel constructor reads the same sequence
 * back.
 */
package com.youzan.meiye.accountapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 店铺部门
 */
@Keep
public class ShopDeptEntity implements Parcelable{

    public long kdtId;
    public String logo;
    public long deptId;
    public String deptName;
    public int status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is long, string, long, string, int, and reading depends on it because a Parcel
        // carries no field names.
        dest.writeLong(this.kdtId);
        dest.writeString(this.logo);
        dest.writeLong(this.deptId);
        dest.writeString(this.deptName);
        dest.writeInt(this.status);
    }

    public ShopDeptEntity() {
    }

    /**
     * Mirrors writeToParcel. Reading deptId before logo, for example, would misread the stream.
     */
    protected ShopDeptEntity(Parcel in) {
        this.kdtId = in.readLong();
        this.logo = in.readString();
        this.deptId = in.readLong();
        this.deptName = in.readString();
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<ShopDeptEntity> CREATOR = new Parcelable.Creator<ShopDeptEntity>() {
        @Override
        public ShopDeptEntity createFromParcel(Parcel source) {
            return new ShopDeptEntity(source);
        }

        @Override
        public ShopDeptEntity[] newArray(int size) {
            return new ShopDeptEntity[size];
        }
    };
}
