/*
 * Holds one booking record from the order API and turns its raw codes into display text and
 * permission decisions. Callers read the public fields directly. The predicates compare status,
 * source and type codes against fixed values, and isReserveServiceEditable combines several of
 * them with coupon and item promotion data. The record moves between Android components through
 * Parcel, so writeToParcel and the Parcel constructor must visit fields in exactly the same order.
 * cloneSelf makes an independent copy by a Gson JSON round trip.
 */
package com.youzan.meiye.orderapi.subscribe.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.orderapi.coupon.model.CouponInfo;
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity;
import com.youzan.meiye.orderapi.model.item.OrderOutBizExtInfoEntity;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SubscribeEntity implements Parcelable {

    public long yzUid;
    public long deptId;//门店id
    public String orderNo;
    public String mobile;//预约人手机号
    public String countryCode;//顾客手机号的国家
    public String guestName;//预约人名称
    public int guestNum = 1;//预约人数
    public long arriveAt;//预约到店时间
    public int reserveServiceDuration;//服务时长（单位：分钟）
    public long preparationDuration;//预留时
    public long cancelAt;//取消时间
    public long billedAt;//开票时间
    public long realPay;//实付金额（单位：分）
    public String remark;//买家备注
    public String sellerRemark;//商家备注
    public String cancelReason;//取消原因
    public int payStatus;//付款状态（30已付款）
    public int reserveStatus;//订单状态（10待接单 20已接单 30已完成 98已取消）
    public int reserveType;//预约类型（300快捷预约）
    public int cancelSource;//取消来源
    public int fromSource;//预约来源（2线上旗舰店）
    public int occupyTime; //订单占位时间

    public OrderBuyerEntity customerDTO;
    public List<ReserveItem> reserveItems;//预约项目

    public long couponPay;//优惠券支付金额(单位:分)
    public String couponNo;
    public CouponInfo couponInfo;//优惠券信息
    public OrderOutBizExtInfoEntity outBizInfo;

    public int outBizType;//三方预约，外部预约类型

    public String outBizNo;

    public int outBizState;//outBizType对应的外部单状态

    public int samePhoneWithYzUid;//预约手机号是否跟登录用户手机号一致。（1是，0否）

    /**
     * Only the value 1 counts as a matching phone; the default 0 of an unfilled field counts as a
     * different phone.
     */
    public boolean isSamePhoneWithYzUid() {
        return samePhoneWithYzUid == 1 ;
    }

    public String getGuestMobileWithCountryCode() {
        return StringUtils.joinWithCountryCode(countryCode, mobile);
    }

    public ArrayList<SubscribeCustomField> customFields;

    /**
     * Hands the cent amount in realPay to AmountUtil for conversion to yuan text; the formatting
     * is that utility's.
     */
    public String getOrderRealPay() {
        return AmountUtil.centsToYuanLong(realPay);
    }

    /**
     * Starts from guestName, or empty text when it is null. It appends the member name in
     * parentheses only when a customer is attached, the phone matches, and the member name is
     * non-empty and differs from guestName. Example: guestName "Li", memberName "Wang" and
     * samePhoneWithYzUid 1 give "Li(Wang)"; memberName "Li" or samePhoneWithYzUid 0 leave "Li".
     */
    public String getGuestNameFix() {
        StringBuilder builder = new StringBuilder(guestName == null ? "" : guestName);
        if (customerDTO == null || !isSamePhoneWithYzUid()) {
            return builder.toString();
        }
        String mCustomerName = customerDTO.memberName;
        if (!TextUtils.isEmpty(mCustomerName) && !mCustomerName.equals(guestName)) {
            builder.append("(").append(mCustomerName).append(")");
        }
        return builder.toString();
    }

    public boolean isPaid() {
        return payStatus == 30;
    }


    /**
     * 线上预约
     */
    public boolean isOnlineSubscribe() {
        return fromSource == 2;
    }

    public boolean isFastReserve() {
        return reserveType == 300;
    }

    /**
     * The range is inclusive, so exactly the outBizType values 102, 103 and 104 return true.
     */
    public boolean isTogetherOrder() {
        return outBizType >= 102 && outBizType <= 104;
    }

    @Deprecated
    public boolean hasCreateOrder() {
        return billedAt > 0;
    }

    public boolean isCanceledOrder() {
        return reserveStatus == 98;
    }

    public boolean isPendingOrder() {
        return reserveStatus == 10;
    }

    /**
     * Status 20 or 30 counts as having an order. So does any positive billedAt, even when the
     * status is 10 or 98.
     */
    public boolean isHasOrder() {
        return reserveStatus == 20 || reserveStatus == 30 || billedAt > 0L;
    }

    /**
     * A null or empty orderNo makes the record editable whatever its status; once orderNo is set,
     * only status 10 keeps it editable.
     */
    public boolean isOrderEditable() {
        return TextUtils.isEmpty(orderNo)||isPendingOrder();
    }

    /**
     * Requires isOrderEditable, a payStatus other than 30, no item with promotionType above 0, and
     * an empty couponNo. A null reserveItems counts as no promotion, and the loop stops at the
     * first promoted item.
     */
    public boolean isReserveServiceEditable() {
        boolean hasPromotion = false;
        boolean hasCoupon = !TextUtils.isEmpty(couponNo);
        if (reserveItems != null) {
            for (int i = 0; i < reserveItems.size(); i++) {
                if (reserveItems.get(i).promotionType > 0) {
                    hasPromotion = true;
                    break;
                }
            }
        }
        return isOrderEditable() && !isPaid() && !hasPromotion && !hasCoupon;
    }

    public SubscribeEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.yzUid);
        dest.writeLong(this.deptId);
        dest.writeString(this.orderNo);
        dest.writeString(this.mobile);
        dest.writeString(this.guestName);
        dest.writeInt(this.guestNum);
        dest.writeLong(this.arriveAt);
        dest.writeInt(this.reserveServiceDuration);
        dest.writeLong(this.preparationDuration);
        dest.writeLong(this.cancelAt);
        dest.writeLong(this.billedAt);
        dest.writeLong(this.realPay);
        dest.writeString(this.remark);
        dest.writeString(this.sellerRemark);
        dest.writeString(this.cancelReason);
        dest.writeInt(this.payStatus);
        dest.writeInt(this.reserveStatus);
        dest.writeInt(this.reserveType);
        dest.writeInt(this.cancelSource);
        dest.writeInt(this.fromSource);
        dest.writeParcelable(this.customerDTO, flags);
        dest.writeTypedList(this.reserveItems);
        dest.writeLong(this.couponPay);
        dest.writeString(this.couponNo);
        dest.writeParcelable(this.couponInfo, flags);
        dest.writeInt(this.outBizType);
        dest.writeString(this.outBizNo);
        dest.writeString(this.countryCode);
        dest.writeInt(this.outBizState);
        dest.writeParcelable(this.outBizInfo, flags);
        dest.writeInt(this.samePhoneWithYzUid);
        dest.writeInt(this.occupyTime);
        dest.writeTypedList(this.customFields);
    }

    /**
     * Reads back in writeToParcel's exact sequence; one mismatch would shift every later value
     * into the wrong field. Nested parcelables are read with their own class loaders. The two
     * lists are rebuilt through the element CREATORs, which give null back where writeTypedList
     * wrote a null list.
     */
    protected SubscribeEntity(Parcel in) {
        this.yzUid = in.readLong();
        this.deptId = in.readLong();
        this.orderNo = in.readString();
        this.mobile = in.readString();
        this.guestName = in.readString();
        this.guestNum = in.readInt();
        this.arriveAt = in.readLong();
        this.reserveServiceDuration = in.readInt();
        this.preparationDuration = in.readLong();
        this.cancelAt = in.readLong();
        this.billedAt = in.readLong();
        this.realPay = in.readLong();
        this.remark = in.readString();
        this.sellerRemark = in.readString();
        this.cancelReason = in.readString();
        this.payStatus = in.readInt();
        this.reserveStatus = in.readInt();
        this.reserveType = in.readInt();
        this.cancelSource = in.readInt();
        this.fromSource = in.readInt();
        this.customerDTO = in.readParcelable(OrderBuyerEntity.class.getClassLoader());
        this.reserveItems = in.createTypedArrayList(ReserveItem.CREATOR);
        this.couponPay = in.readLong();
        this.couponNo = in.readString();
        this.couponInfo = in.readParcelable(CouponInfo.class.getClassLoader());
        this.outBizType = in.readInt();
        this.outBizNo = in.readString();
        this.countryCode = in.readString();
        this.outBizState = in.readInt();
        this.outBizInfo = in.readParcelable(OrderOutBizExtInfoEntity.class.getClassLoader());
        this.samePhoneWithYzUid = in.readInt();
        this.occupyTime = in.readInt();
        this.customFields = in.createTypedArrayList(SubscribeCustomField.CREATOR);
    }


    public static final Parcelable.Creator<SubscribeEntity> CREATOR = new Parcelable.Creator<SubscribeEntity>() {
        @Override
        public SubscribeEntity createFromParcel(Parcel source) {
            return new SubscribeEntity(source);
        }

        @Override
        public SubscribeEntity[] newArray(int size) {
            return new SubscribeEntity[size];
        }
    };

    /**
     * 深拷贝
     */
    public SubscribeEntity cloneSelf() {
        final Gson gson = new GsonBuilder().serializeNulls().create();
        String jsonStr = gson.toJson(this);
        return gson.fromJson(jsonStr, SubscribeEntity.class);
    }

}
