/*
 * Adds a status and a wapShow value to the shared service-goods base type, and is the type the
 * case list entry parcels for its bound goods. Its parcel layout is the base type's data followed
 * by these two ints.
 */
package com.youzan.meiye.goodsapi.model.rebuild.techcase;

import android.os.Parcel;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.goodsapi.model.rebuild.ServiceGoodsBaseEntity;

@Keep
public class TechCaseServiceEntity extends ServiceGoodsBaseEntity {
    @SerializedName("status")
    public int status;

    // 是否开启小程序
    @SerializedName("wapShow")
    public int wapShow;

    public TechCaseServiceEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Calls the base writer first because the Parcel constructor calls super(in) before reading
     * status and wapShow. Swapping either order misreads both ints.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.status);
        dest.writeInt(this.wapShow);
    }

    protected TechCaseServiceEntity(Parcel in) {
        super(in);
        this.status = in.readInt();
        this.wapShow = in.readInt();
    }

    public static final Creator<TechCaseServiceEntity> CREATOR = new Creator<TechCaseServiceEntity>() {
        public TechCaseServiceEntity parseEntity(Parcel source) {return new TechCaseServiceEntity(source);}
        @Override public TechCaseServiceEntity createFromParcel(Parcel source) {return parseEntity(source);}
        public TechCaseServiceEntity[] allocateArray(int size) {return new TechCaseServiceEntity[size];}
        @Override public TechCaseServiceEntity[] newArray(int size) {return allocateArray(size);}
    };

}
