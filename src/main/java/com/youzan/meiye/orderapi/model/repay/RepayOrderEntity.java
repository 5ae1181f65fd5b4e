/*
 * Represents one repayment against a debt, with ids, an operator, an amount, timestamps, a state
 * code and the PaymentEntity used to pay. It is built either from a Parcel or by
 * RepayOrderDetailEntity.getRepayOrder, and isPaid reads the state. Fields are parcelled in a
 * fixed order ending with the nested payment, and the Parcel constructor reads them back in that
 * same order.
 */
package com.youzan.meiye.orderapi.model.repay;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.meiye.orderapi.model.detail.PaymentEntity;

@Keep
public class RepayOrderEntity implements Parcelable {
    public long kdtId;
    public long deptId;
    public String deptName;
    public String debtNo;
    public String repayNo;
    public String orderNo;
    public String tradeOrderNo;
    public String operatorId;
    public String operatorName;
    public long repayAmount;
    public long repayTime;
    public long refundTime;
    public long createTime;
    public int repayState;
    public PaymentEntity repayment;

    // 20:已支付
    public boolean isPaid() {
        // Only code 20 counts as paid. Any other state, including 0 on a fresh object, returns
        // false.
        return repayState == 20;
    }

    public RepayOrderEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.kdtId);
        dest.writeLong(this.deptId);
        dest.writeString(this.deptName);
        dest.writeString(this.debtNo);
        dest.writeString(this.repayNo);
        dest.writeString(this.orderNo);
        dest.writeString(this.tradeOrderNo);
        dest.writeString(this.operatorId);
        dest.writeString(this.operatorName);
        dest.writeLong(this.repayAmount);
        dest.writeLong(this.repayTime);
        dest.writeLong(this.refundTime);
        dest.writeLong(this.createTime);
        dest.writeInt(this.repayState);
        // writeParcelable records the nested object's class name before its data, so the reader
        // can find the right CREATOR. A null repayment is written as a null marker.
        dest.writeParcelable(this.repayment, flags);
    }

    protected RepayOrderEntity(Parcel in) {
        this.kdtId = in.readLong();
        this.deptId = in.readLong();
        this.deptName = in.readString();
        this.debtNo = in.readString();
        this.repayNo = in.readString();
        this.orderNo = in.readString();
        this.tradeOrderNo = in.readString();
        this.operatorId = in.readString();
        this.operatorName = in.readString();
        this.repayAmount = in.readLong();
        this.repayTime = in.readLong();
        this.refundTime = in.readLong();
        this.createTime = in.readLong();
        this.repayState = in.readInt();
        // The PaymentEntity class loader lets readParcelable resolve the recorded class name. This
        // read must stay last to match the writer.
        this.repayment = in.readParcelable(PaymentEntity.class.getClassLoader());
    }

    public static final Creator<RepayOrderEntity> CREATOR = new Creator<RepayOrderEntity>() {
        @Override
        public RepayOrderEntity createFromParcel(Parcel source) {
            return new RepayOrderEntity(source);
        }

        @Override
        public RepayOrderEntity[] newArray(int size) {
            return new RepayOrderEntity[size];
        }
    };
}
