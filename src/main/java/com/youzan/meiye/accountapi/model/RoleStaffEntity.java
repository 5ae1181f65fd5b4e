/*
 * Holds a staff member's profile, group, department, position and assigned roles, and can be
 * passed through a Parcel. writeToParcel writes all fifteen fields in a fixed order, and the
 * Parcel constructor reads them back in that same order. The role list is parceled as a typed list
 * of RoleBaseEntity, so its element type is fixed by RoleBaseEntity.CREATOR instead of being
 * stored per element. Adding a field means adding it at the same position in both methods.
 */
package com.youzan.meiye.accountapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

/**
 * 开放账号管理，指定指定职员的基本类别
 */
@Keep
public class RoleStaffEntity implements Parcelable {

    /**
     * Plain fields with no validation, so strings may be null and numbers default to zero when
     * absent.
     */
    public long yzUid;
    public String account;
    public String mobile;
    public String realName;
    public String remark;
    public String avatar;
    public long techGroupId;
    public String techGroupName;
    public String deptName;
    public int positionId;
    public String positionName;
    public String positionAlias;
    public List<RoleBaseEntity> roles;
    public String introduce;
    public int gender;

    /**
     * Sets only the name and uid. Every other field keeps its Java default, for example roles is
     * null and gender is 0.
     */
    public RoleStaffEntity(String realName, long yzUid) {
        this.yzUid = yzUid;
        this.realName = realName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.yzUid);
        dest.writeString(this.account);
        dest.writeString(this.mobile);
        dest.writeString(this.realName);
        dest.writeString(this.remark);
        dest.writeString(this.avatar);
        dest.writeLong(this.techGroupId);
        dest.writeString(this.techGroupName);
        dest.writeString(this.deptName);
        dest.writeInt(this.positionId);
        dest.writeString(this.positionName);
        dest.writeString(this.positionAlias);
        // writeTypedList stores only each element's own data with no class name, which keeps the
        // parcel smaller than writeList would.
        dest.writeTypedList(this.roles);
        dest.writeString(this.introduce);
        dest.writeInt(this.gender);
    }

    /**
     * No-arg constructor that leaves every field at its default.
     */
    public RoleStaffEntity() {
    }

    /**
     * Must mirror writeToParcel exactly. The longs, ints, strings and the list are read in the
     * order they were written.
     */
    protected RoleStaffEntity(Parcel in) {
        this.yzUid = in.readLong();
        this.account = in.readString();
        this.mobile = in.readString();
        this.realName = in.readString();
        this.remark = in.readString();
        this.avatar = in.readString();
        this.techGroupId = in.readLong();
        this.techGroupName = in.readString();
        this.deptName = in.readString();
        this.positionId = in.readInt();
        this.positionName = in.readString();
        this.positionAlias = in.readString();
        // Rebuilds the roles as an ArrayList through RoleBaseEntity.CREATOR, which matches the
        // writeTypedList call.
        this.roles = in.createTypedArrayList(RoleBaseEntity.CREATOR);
        this.introduce = in.readString();
        this.gender = in.readInt();
    }

    public static final Parcelable.Creator<RoleStaffEntity> CREATOR = new Parcelable.Creator<RoleStaffEntity>() {
        @Override
        public RoleStaffEntity createFromParcel(Parcel source) {
            return new RoleStaffEntity(source);
        }

        @Override
        public RoleStaffEntity[] newArray(int size) {
            return new RoleStaffEntity[size];
        }
    };
}
