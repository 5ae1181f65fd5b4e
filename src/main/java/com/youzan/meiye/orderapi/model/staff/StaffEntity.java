/*
 * Holds one staff member's id, nickname, role id and role name, and passes it between Android
 * components as a Parcelable. writeToParcel writes the four fields, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.youzan.meiye.orderapi.model.staff;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class StaffEntity implements Parcelable {

    /**
     * Android calls this to rebuild instances from a Parcel; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<StaffEntity> CREATOR = new Creator<StaffEntity>() {
        @Override
        public StaffEntity createFromParcel(Parcel in) {
            return new StaffEntity(in);
        }

        @Override
        public StaffEntity[] newArray(int size) {
            return new StaffEntity[size];
        }
    };

    /**
     * 员工ID
     */
    public long yzUid;
    /**
     * 员工昵称
     */
    public String name;
    /**
     * 角色ID
     */
    public int roleId;

    /**
     * 角色名称
     */
    public String roleName;

    /**
     * True only for role ids 3, 4 and 5. A staff member built with the two-argument constructor
     * keeps roleId 0, so it returns false.
     */
    public boolean isSeller() {
        return roleId == 3 || roleId == 4 || roleId == 5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This long, string, int, string sequence is the wire format. The Parcel constructor must
        // read in exactly this order, or every later field shifts.
        dest.writeLong(this.yzUid);
        dest.writeString(this.name);
        dest.writeInt(this.roleId);
        dest.writeString(this.roleName);
    }

    public StaffEntity(long yzUid, String name) {
        this.yzUid = yzUid;
        this.name = name;
    }

    public StaffEntity() {
    }

    protected StaffEntity(Parcel in) {
        this.yzUid = in.readLong();
        this.name = in.readString();
        this.roleId = in.readInt();
        this.roleName = in.readString();
    }

}
