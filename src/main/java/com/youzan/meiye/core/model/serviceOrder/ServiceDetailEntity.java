/*
 * Describes one service order: order number, customer, billing time, linked reservation, state,
 * current and earlier item lists, remark, source, customer id and name, reservation number and
 * coupon. Gson maps it from JSON and it is carried across Parcels. Nested customer, reservation
 * and coupon objects travel as Parcelables, and both item lists travel as typed lists of
 * ServiceEntity, so each of those types must itself be Parcelable. The three state helpers compare
 * orderState with fixed codes.
 */
package com.youzan.meiye.core.model.serviceOrder;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.core.model.order.OrderCouponInfo;

import java.util.List;

@Keep
public class ServiceDetailEntity implements Parcelable{

    @SerializedName("orderNo")
    public String orderNo;

    @SerializedName("userInfoDetail")
    public ServiceCustomerEntity mUserInfo;

    @SerializedName("billTime")
    public long mKaidanTime;

    @SerializedName("reserveOrderVO")
    public ServiceReserveEntity reserveInfo;

    @SerializedName("orderState")
    public int orderState;

    @SerializedName("orderItemVOList")
    public List<ServiceEntity> mServiceItemList;

    @SerializedName("orderInfoDetailList")
    public List<ServiceEntity> mBeforeServiceItemList;

    @SerializedName("remark")
    public String mRemark;

    @SerializedName("fromSource")
    public int fromSource;

    @SerializedName("yzUid")
    public String customerId;

    @SerializedName("yzUname")
    public String customerName;

    public String reserveOrderNo;

    @SerializedName("couponInfo")
    public OrderCouponInfo couponInfo;

    /**
     * True only when orderState is exactly 40. The serving and canceled checks below use 30 and
     * 99, and any other code makes all three false.
     */
    public boolean isPaidOrder() {
        return this.orderState == 40;
    }

    public boolean isServingOrder() {
        return this.orderState == 30;
    }

    public boolean isCanceledOrder() {
        return this.orderState == 99;
    }

    public ServiceDetailEntity() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads thirteen values in the same order writeToParcel writes them. readParcelable returns
     * null when a null object was written, and createTypedArrayList returns null for a list
     * written as null, so absent nested data survives the round trip as null.
     */
    protected ServiceDetailEntity(Parcel in) {
        this.orderNo = in.readString();
        this.mUserInfo = in.readParcelable(ServiceCustomerEntity.class.getClassLoader());
        this.mKaidanTime = in.readLong();
        this.reserveInfo = in.readParcelable(ServiceReserveEntity.class.getClassLoader());
        this.orderState = in.readInt();
        this.mServiceItemList = in.createTypedArrayList(ServiceEntity.CREATOR);
        this.mBeforeServiceItemList = in.createTypedArrayList(ServiceEntity.CREATOR);
        this.mRemark = in.readString();
        this.fromSource = in.readInt();
        this.customerId = in.readString();
        this.customerName = in.readString();
        this.reserveOrderNo = in.readString();
        this.couponInfo = in.readParcelable(OrderCouponInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNo);
        dest.writeParcelable(this.mUserInfo, flags);
        dest.writeLong(this.mKaidanTime);
        dest.writeParcelable(this.reserveInfo, flags);
        dest.writeInt(this.orderState);
        dest.writeTypedList(this.mServiceItemList);
        dest.writeTypedList(this.mBeforeServiceItemList);
        dest.writeString(this.mRemark);
        dest.writeInt(this.fromSource);
        dest.writeString(this.customerId);
        dest.writeString(this.customerName);
        dest.writeString(this.reserveOrderNo);
        dest.writeParcelable(this.couponInfo, flags);
    }
    public static final Creator<ServiceDetailEntity> CREATOR = new Creator<ServiceDetailEntity>() {
        public ServiceDetailEntity readServiceDetailEntity(Parcel parcel) {
            return new ServiceDetailEntity(parcel);
        }

        public ServiceDetailEntity[] newServiceDetailEntityArray(int size) {
            return new ServiceDetailEntity[size];
        }

        public ServiceDetailEntity createFromParcel(Parcel parcel) {
            return readServiceDetailEntity(parcel);
        }

        public ServiceDetailEntity[] newArray(int size) {
            return newServiceDetailEntityArray(size);
        }
    };

}
