/*
 * Holds one staff member's record, mapped by Gson from the JSON keys named in its SerializedName
 * annotations, and lets it pass between Android components as a Parcelable. CREATOR rebuilds an
 * instance through the Parcel constructor, which reads fields in exactly the order writeToParcel
 * writes them.
 */
package com.youzan.meiye.accountapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Deprecated
@Keep
public class DeptStaffEntity implements Parcelable {

    @SerializedName("kdtId")
    public long kdtId;

    /**
     * 角色名称
     */
    @SerializedName("roleName")
    public String roleName;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("isDelete")
    public int isDelete;

    /**
     * 创建时间
     */
    @SerializedName("createTime")
    public long createTime;

    /**
     * 更新时间
     */
    @SerializedName("updateTime")
    public long updateTime;

    /**
     * 美业员工角色id
     */
    @SerializedName("roleId")
    public int roleId;

    /**
     * 账号
     */
    @SerializedName("account")
    public String account;

    @SerializedName("yzUid")
    public long yzUid;


    /**
     * 部门ID
     */
    @SerializedName("deptId")
    public long deptId;

    /**
     * 员工姓名
     */
    @SerializedName("name")
    public String name;
    /**
     * logo
     */
    @SerializedName("logo")
    public String logo;

    /**
     * Reads the seven numeric fields first and then the five strings, mirroring writeToParcel;
     * reordering either side without the other would shift every later value into the wrong field.
     */
    protected DeptStaffEntity(Parcel in) {
        yzUid = in.readLong();
        kdtId = in.readLong();
        roleId = in.readInt();
        deptId = in.readLong();
        createTime = in.readLong();
        updateTime = in.readLong();
        isDelete = in.readInt();
        name = in.readString();
        mobile = in.readString();
        logo = in.readString();
        roleName = in.readString();
        account = in.readString();
    }

    public DeptStaffEntity() {
    }

    /**
     * Sets only name and yzUid; every other field keeps its Java default of zero or null.
     */
    public DeptStaffEntity(String name, long yzUid) {
        this.yzUid = yzUid;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored; the layout is yzUid, kdtId, roleId, deptId, createTime,
     * updateTime, isDelete, then name, mobile, logo, roleName, account.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(yzUid);
        dest.writeLong(kdtId);
        dest.writeInt(roleId);
        dest.writeLong(deptId);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeInt(isDelete);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(logo);
        dest.writeString(roleName);
        dest.writeString(account);
    }

    /**
     * Android unparcels the type through this public static field.
     */
    public static final Creator<DeptStaffEntity> CREATOR = new Creator<DeptStaffEntity>() {
        @Override
        public DeptStaffEntity createFromParcel(Parcel in) {
            return new DeptStaffEntity(in);
        }

        @Override
        public DeptStaffEntity[] newArray(int size) {
            return new DeptStaffEntity[size];
        }
    };
}
