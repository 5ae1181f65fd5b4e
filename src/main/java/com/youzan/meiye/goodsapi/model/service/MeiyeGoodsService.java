/*
 * Extends the goods model with a service duration, a preparation duration and a list of
 * technicians. The parcel layout is the parent's data, then the technician list, then the two
 * durations, and the write and read methods must keep that order in step.
 */
package com.youzan.meiye.goodsapi.model.service;

import android.os.Parcel;
import android.support.annotation.Keep;

import com.youzan.meiye.goodsapi.model.MeiyeGoods;
import com.youzan.meiye.goodsapi.model.TechnicianInfo;

import java.util.List;

@Keep
public class MeiyeGoodsService extends MeiyeGoods {


    // 服务时长
    private long serviceDuration;

    /**
     * Parceled with writeTypedList and rebuilt with TechnicianInfo.CREATOR, so a null list stays
     * null after a round trip.
     */
    private List<TechnicianInfo> technicianVOList;

    public long getServiceDuration() {
        return serviceDuration;
    }

    public void setServiceDuration(long serviceDuration) {
        this.serviceDuration = serviceDuration;
    }

    public List<TechnicianInfo> getTechnicianVOList() {
        return technicianVOList;
    }

    public void setTechnicianVOList(List<TechnicianInfo> technicianVOList) {
        this.technicianVOList = technicianVOList;
    }

    // 准备时间
    public long preparationDuration;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parent data goes first, matching the super(in) call in the Parcel constructor; the list
     * comes before both longs here and in the reader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.technicianVOList);
        dest.writeLong(this.serviceDuration);
        dest.writeLong(this.preparationDuration);
    }

    public MeiyeGoodsService() {
    }

    protected MeiyeGoodsService(Parcel in) {
        super(in);
        this.technicianVOList = in.createTypedArrayList(TechnicianInfo.CREATOR);
        this.serviceDuration = in.readLong();
        this.preparationDuration = in.readLong();
    }

    public static final Creator<MeiyeGoodsService> CREATOR = new Creator<MeiyeGoodsService>() {
        public MeiyeGoodsService parseEntity(Parcel source) {return new MeiyeGoodsService(source);}
        @Override public MeiyeGoodsService createFromParcel(Parcel source) {return parseEntity(source);}
        public MeiyeGoodsService[] allocateArray(int size) {return new MeiyeGoodsService[size];}
        @Override public MeiyeGoodsService[] newArray(int size) {return allocateArray(size);}
    };
}
