/*
 * Pairs a role id with its name for staff account handling. The fields are filled from JSON
 * through explicit SerializedName keys, so renaming the Java fields does not change the wire
 * names. Parceling writes the id and then the name, and the Parcel constructor reads them in that
 * order. RoleStaffEntity uses the CREATOR to rebuild its list of roles.
 */
package com.youzan.meiye.accountapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 开放账号管理，指定指定职员的角色类别
 */
@Keep
public class RoleBaseEntity implements Parcelable {

    /**
     * 角色id
     */
    @SerializedName("roleId")
    public long roleId;

    /**
     * 角色名称
     */
    @SerializedName("roleName")
    public String roleName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The long id is written before the string name, and the protected constructor depends on
        // this order.
        dest.writeLong(this.roleId);
        dest.writeString(this.roleName);
    }

    public RoleBaseEntity() {
    }

    /**
     * Used by CREATOR only. Reading in a different order than writeToParcel would put bytes into
     * the wrong fields.
     */
    protected RoleBaseEntity(Parcel in) {
        this.roleId = in.readLong();
        this.roleName = in.readString();
    }

    public static final Parcelable.Creator<RoleBaseEntity> CREATOR = new Parcelable.Creator<RoleBaseEntity>() {
        @Override
        public RoleBaseEntity createFromParcel(Parcel source) {
            return new RoleBaseEntity(source);
        }

        @Override
        public RoleBaseEntity[] newArray(int size) {
            return new RoleBaseEntity[size];
        }
    };
}
