/*
 * A reservation record carried between components as a Parcelable. It holds guest identity and
 * contact, arrival, cancellation and billing times, total paid, statuses, source, a nested
 * customer, a list of ReserveItem lines, coupon data and external business fields. The fields
 * carry no JSON annotations, so any Gson mapping uses their names. The Parcel constructor and
 * writeToParcel agree on one order, with the outBiz fields last; nested objects use
 * writeParcelable, and the items list uses writeTypedList with ReserveItem.CREATOR. The helper
 * methods read realPay, fromSource and payStatus without changing them.
 */
package com.youzan.meiye.core.model.subscribe;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.marketingapi.model.CouponInfo;
import com.youzan.meiye.orderapi.model.item.OrderOutBizExtInfoEntity;

import java.util.List;

@Keep
public class SubscribeEntity implements Parcelable {
    public SubscribeEntity() {
    }

    public long yzUid;
    public String orderNo;
    public String mobile;
    public String guestName; //用户的姓名和昵称
    public int guestNum;
    public long arriveAt;
    public long cancelAt;
    public long billedAt;
    public long realPay; //支付总额

    public String remark;

    public String cancelReason;
    public int payStatus;
    public int reserveStatus;
    public int cancelSource;
    public int fromSource;

    public CustomerEntity customerDTO;
    public List<ReserveItem> reserveItems;

    public long couponPay;
    public String couponNo;
    public CouponInfo couponInfo;

    public int outBizType;
    public String outBizNo;
    public int outBizState;
    public OrderOutBizExtInfoEntity outBizInfo;

    /**
     * Hands realPay to AmountUtil.centsToYuanLong and returns its string unchanged; the conversion
     * and formatting happen there.
     */
    public String getOrderRealPay() {
        return AmountUtil.centsToYuanLong(realPay);
    }

    //是否是在预约小程序下单
    public boolean isOnlineSubscribe() {
        // True only when fromSource is exactly 2; any other value, including the default 0, is
        // false.
        return this.fromSource == 2;
    }

    /**
     * True only when payStatus is exactly 30. This field is separate from reserveStatus, which no
     * helper here checks.
     */
    public boolean isPaid() {
        return this.payStatus == 30;
    }


    /**
     * Reads twenty-four values. readParcelable returns null for a nested object that was written
     * as null, and createTypedArrayList returns null for a null list.
     */
    protected SubscribeEntity(Parcel in) {
        this.yzUid = in.readLong();
        this.orderNo = in.readString();
        this.mobile = in.readString();
        this.guestName = in.readString();
        this.guestNum = in.readInt();
        this.arriveAt = in.readLong();
        this.cancelAt = in.readLong();
        this.billedAt = in.readLong();
        this.realPay = in.readLong();
        this.remark = in.readString();
        this.cancelReason = in.readString();
        this.payStatus = in.readInt();
        this.reserveStatus = in.readInt();
        this.cancelSource = in.readInt();
        this.fromSource = in.readInt();
        this.customerDTO = in.readParcelable(CustomerEntity.class.getClassLoader());
        this.reserveItems = in.createTypedArrayList(ReserveItem.CREATOR);
        this.couponPay = in.readLong();
        this.couponNo = in.readString();
        this.couponInfo = in.readParcelable(CouponInfo.class.getClassLoader());

        // These four outBiz values come after couponInfo on both sides. Inserting a new field
        // between them on one side only would misread every later value.
        this.outBizType = in.readInt();
        this.outBizNo = in.readString();
        this.outBizState = in.readInt();
        this.outBizInfo = in.readParcelable(OrderOutBizExtInfoEntity.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.yzUid);
        dest.writeString(this.orderNo);
        dest.writeString(this.mobile);
        dest.writeString(this.guestName);
        dest.writeInt(this.guestNum);
        dest.writeLong(this.arriveAt);
        dest.writeLong(this.cancelAt);
        dest.writeLong(this.billedAt);
        dest.writeLong(this.realPay);
        dest.writeString(this.remark);
        dest.writeString(this.cancelReason);
        dest.writeInt(this.payStatus);
        dest.writeInt(this.reserveStatus);
        dest.writeInt(this.cancelSource);
        dest.writeInt(this.fromSource);
        dest.writeParcelable(this.customerDTO, flags);
        dest.writeTypedList(this.reserveItems);
        dest.writeLong(this.couponPay);
        dest.writeString(this.couponNo);
        dest.writeParcelable(this.couponInfo, flags);
        // Written in the same outBiz order the constructor reads: type, number, state, then the
        // nested info object.
        dest.writeInt(outBizType);
        dest.writeString(outBizNo);
        dest.writeInt(outBizState);
        dest.writeParcelable(outBizInfo, flags);
    }

    public static final Creator<SubscribeEntity> CREATOR = new Creator<SubscribeEntity>() {
        public SubscribeEntity readSubscribeEntity(Parcel parcel) {
            return new SubscribeEntity(parcel);
        }

        public SubscribeEntity[] newSubscribeEntityArray(int size) {
            return new SubscribeEntity[size];
        }

        public SubscribeEntity createFromParcel(Parcel parcel) {
            return readSubscribeEntity(parcel);
        }

        public SubscribeEntity[] newArray(int size) {
            return newSubscribeEntityArray(size);
        }
    };
}
