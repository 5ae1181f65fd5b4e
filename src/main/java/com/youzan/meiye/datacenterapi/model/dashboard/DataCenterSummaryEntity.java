/*
 * Holds the dashboard summary that Gson fills from JSON, with one object per section such as
 * orders, refunds, payment channels and members, on top of the chart data inherited from the
 * parent entity, and lets Android pass it between components as a Parcel. writeToParcel and the
 * Parcel constructor must handle the same data in the same order: the parent's data first, then
 * the eight sections.
 */
package com.youzan.meiye.datacenterapi.model.dashboard;

import android.os.Parcel;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DataCenterSummaryEntity extends DataCenterChartEntity {

    /**
     * Gson can build instances through this no-argument constructor, and any section missing from
     * the JSON stays null.
     */
    public DataCenterSummaryEntity(){

    }

    @SerializedName("memberOrderDTO")
    public MemberOrderDTOEntity memberOrderDTO;

    @SerializedName("miscDTO")
    public MiscDTOEntity miscDTO;

    @SerializedName("orderDTO")
    public OrderDTOEntity orderDTO;

    @SerializedName("payChannelDTO")
    public PayChannelDTOEntity payChannelDTO;

    @SerializedName("refundDTO")
    public RefundDTOEntity refundDTO;

    @SerializedName("reserveDTO")
    public ReserveDTOEntity reserveDTO;

    @SerializedName("shopDTO")
    public ShopDTOEntity shopDTO;

    @SerializedName("userDTO")
    public UserDTOEntity userDTO;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data goes first so that super(in) in the Parcel constructor reads it back
        // before the sections below are read.
        super.writeToParcel(dest, flags);
        // writeParcelable also writes each section's class name, and a null section is written as
        // a marker that reads back as null.
        dest.writeParcelable(this.memberOrderDTO, flags);
        dest.writeParcelable(this.miscDTO, flags);
        dest.writeParcelable(this.orderDTO, flags);
        dest.writeParcelable(this.payChannelDTO, flags);
        dest.writeParcelable(this.refundDTO, flags);
        dest.writeParcelable(this.reserveDTO, flags);
        dest.writeParcelable(this.shopDTO, flags);
        dest.writeParcelable(this.userDTO, flags);
    }

    protected DataCenterSummaryEntity(Parcel in) {
        super(in);
        this.memberOrderDTO = in.readParcelable(MemberOrderDTOEntity.class.getClassLoader());
        this.miscDTO = in.readParcelable(MiscDTOEntity.class.getClassLoader());
        this.orderDTO = in.readParcelable(OrderDTOEntity.class.getClassLoader());
        this.payChannelDTO = in.readParcelable(PayChannelDTOEntity.class.getClassLoader());
        this.refundDTO = in.readParcelable(RefundDTOEntity.class.getClassLoader());
        this.reserveDTO = in.readParcelable(ReserveDTOEntity.class.getClassLoader());
        this.shopDTO = in.readParcelable(ShopDTOEntity.class.getClassLoader());
        this.userDTO = in.readParcelable(UserDTOEntity.class.getClassLoader());
    }

    public static final Creator<DataCenterSummaryEntity> CREATOR = new Creator<DataCenterSummaryEntity>() {
        @Override
        public DataCenterSummaryEntity createFromParcel(Parcel source) {
            return new DataCenterSummaryEntity(source);
        }

        @Override
        public DataCenterSummaryEntity[] newArray(int size) {
            return new DataCenterSummaryEntity[size];
        }
    };
}
