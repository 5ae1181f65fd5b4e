/*
 * Holds a shop and the departments, with roles, it belongs to. The JSON keys are mapped through
 * SerializedName, where "logo" and "name" fill shopLogo and shopName. Parceling writes the id,
 * name, logo and then the department list. The Parcel constructor reads them in that order.
 * Departments are nested DeptListEntity objects, each parceled on its own.
 */
package com.youzan.meiye.accountapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店及部门信息
 */
public class ShopWithDeptEntity implements Parcelable {
    /**
     * 门店所属部门列表
     */
    @SerializedName("deptList")
    public List<DeptListEntity> deptList;
    /**
     * 店铺ID
     */
    @SerializedName("kdtId")
    public long kdtId;
    /**
     * 店铺logo
     */
    @SerializedName("logo")
    public String shopLogo;
    /**
     * 店铺名字
     */
    @SerializedName("name")
    public String shopName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order here is kdtId, shopName, shopLogo and deptList, which differs from the
        // declaration order. Only the Parcel constructor has to match it.
        dest.writeLong(this.kdtId);
        dest.writeString(this.shopName);
        dest.writeString(this.shopLogo);
        // writeList stores each element through writeValue along with its type and class name, so
        // the elements can be rebuilt without a typed creator.
        dest.writeList(this.deptList);
    }

    public ShopWithDeptEntity() {
    }

    /**
     * After this constructor runs, deptList always holds a fresh ArrayList, even when the parcel
     * held no elements.
     */
    protected ShopWithDeptEntity(Parcel in) {
        this.kdtId = in.readLong();
        this.shopName = in.readString();
        this.shopLogo = in.readString();
        this.deptList = new ArrayList<>();
        // The nested class loader is passed so that readList can resolve the DeptListEntity class
        // names written by writeList.
        in.readList(this.deptList, DeptListEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShopWithDeptEntity> CREATOR = new Parcelable.Creator<ShopWithDeptEntity>() {
        @Override
        public ShopWithDeptEntity createFromParcel(Parcel source) {
            return new ShopWithDeptEntity(source);
        }

        @Override
        public ShopWithDeptEntity[] newArray(int size) {
            return new ShopWithDeptEntity[size];
        }
    };

    /**
     * One department entry inside a shop, carrying the user's single role in that department. Its
     * "logo" key maps to deptLogo.
     */
    public static class DeptListEntity implements Parcelable {
        /**
         * 部门id
         */
        @SerializedName("deptId")
        public long deptId;
        /**
         * 部门name
         */
        @SerializedName("deptName")
        public String deptName;
        /**
         * 部门logo
         */
        @SerializedName("logo")
        public String deptLogo;
        /**
         * 角色id
         */
        @SerializedName("roleId")
        public int roleId;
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
            // Written as long, string, string, int, string, and the protected constructor reads
            // back exactly this sequence.
            dest.writeLong(this.deptId);
            dest.writeString(this.deptName);
            dest.writeString(this.deptLogo);
            dest.writeInt(this.roleId);
            dest.writeString(this.roleName);
        }

        public DeptListEntity() {
        }

        protected DeptListEntity(Parcel in) {
            this.deptId = in.readLong();
            this.deptName = in.readString();
            this.deptLogo = in.readString();
            this.roleId = in.readInt();
            this.roleName = in.readString();
        }

        public static final Creator<DeptListEntity> CREATOR = new Creator<DeptListEntity>() {
            @Override
            public DeptListEntity createFromParcel(Parcel source) {
                return new DeptListEntity(source);
            }

            @Override
            public DeptListEntity[] newArray(int size) {
                return new DeptListEntity[size];
            }
        };
    }
}
