package com.youzan.meiye.goodsapi.model.rebuild;

import android.os.Parcel;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A service goods item a technician can serve, as the technician goods search pages it: the
 * common service fields plus its duration in minutes and whether it is on the mini program.
 */
@Keep
public class TechServiceListEntity extends ServiceGoodsBaseEntity {

    @SerializedName("serviceDuration")
    public long serviceDuration;

    @SerializedName("wapShow")
    public int wapShow;

    public TechServiceListEntity() {
    }

    /**
     * The base fields go first, then these two. TechServiceListEntity(Parcel) reads them in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Both fields are primitives, so a value missing from the JSON stays 0 and is parcelled as
        // 0.
        dest.writeLong(this.serviceDuration);
        dest.writeInt(this.wapShow);
    }

    protected TechServiceListEntity(Parcel in) {
        super(in);
        this.serviceDuration = in.readLong();
        this.wapShow = in.readInt();
    }

    public static final Creator<TechServiceListEntity> CREATOR = new Creator<TechServiceListEntity>() {
        @Override
        public TechServiceListEntity createFromParcel(Parcel source) {
            return new TechServiceListEntity(source);
        }

        @Override
        public TechServiceListEntity[] newArray(int size) {
            return new TechServiceListEntity[size];
        }
    };
}
