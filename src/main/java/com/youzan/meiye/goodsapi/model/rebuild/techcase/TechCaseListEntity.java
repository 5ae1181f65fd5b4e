/*
 * Extends the editable case with list-only fields: status, two timestamps, kdtId and the bound
 * service goods. delNotForEdit strips those fields in place, so the same object can be handed on
 * as its editable parent type. The parcel layout appends these fields after everything the parent
 * writes.
 */
package com.youzan.meiye.goodsapi.model.rebuild.techcase;

import android.os.Parcel;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TechCaseListEntity extends TechCaseEditEntity {
    @SerializedName("status")
    public Integer status;

    @SerializedName("createdAt")
    public Long createdAt;

    @SerializedName("updatedAt")
    public Long updatedAt;

    @SerializedName("kdtId")
    public Long kdtId;


    //创作作品服务商品绑定信息
    @SerializedName("serviceGoods")
    public TechCaseServiceEntity serviceGoods;

    /**
     * 删除非编辑的字段
     */
    public TechCaseEditEntity delNotForEdit() {
        // Mutates this object rather than copying it, so the caller's list item loses these fields
        // too. With Gson's default settings, the nulled fields are then left out of the JSON.
        this.status = null;
        this.createdAt = null;
        this.updatedAt = null;
        this.kdtId = null;
        this.serviceGoods = null;
        return this;
    }

    public boolean isDeleted() {
        // The null check comes first because comparing a null Integer with 1 would unbox it and
        // throw; null or any value other than 1 gives false.
        return status != null && status == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parent fields go first because the Parcel constructor calls super(in) before reading these.
     * writeValue keeps null boxed values null, and writeParcelable accepts a null serviceGoods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.status);
        dest.writeValue(this.createdAt);
        dest.writeValue(this.updatedAt);
        dest.writeValue(this.kdtId);
        dest.writeParcelable(this.serviceGoods, flags);
    }

    public TechCaseListEntity() {
    }

    protected TechCaseListEntity(Parcel in) {
        super(in);
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.createdAt = (Long) in.readValue(Long.class.getClassLoader());
        this.updatedAt = (Long) in.readValue(Long.class.getClassLoader());
        this.kdtId = (Long) in.readValue(Long.class.getClassLoader());
        this.serviceGoods = in.readParcelable(TechCaseServiceEntity.class.getClassLoader());
    }

    public static final Creator<TechCaseListEntity> CREATOR = new Creator<TechCaseListEntity>() {
        public TechCaseListEntity parseEntity(Parcel source) {return new TechCaseListEntity(source);}
        @Override public TechCaseListEntity createFromParcel(Parcel source) {return parseEntity(source);}
        public TechCaseListEntity[] allocateArray(int size) {return new TechCaseListEntity[size];}
        @Override public TechCaseListEntity[] newArray(int size) {return allocateArray(size);}
    };
}
