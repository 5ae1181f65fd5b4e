/*
 * Represents a debt record for an order, with kdtId and department ids, an operator, amounts and
 * timestamps, plus state helpers for display. getStateString maps the debt state to a localized
 * label through AppHolder, and isFinished applies the same completed test. All fourteen fields are
 * parcelled in one fixed order, which the Parcel constructor repeats exactly.
 */
package com.youzan.meiye.orderapi.model.repay;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.orderapi.R;

@Keep
public class DebtOrderEntity implements Parcelable {
    public long kdtId;
    public long deptId;
    public String deptName;
    public String orderNo;
    public String debtNo;
    /**
     * 欠款单状态<br>
     * 已完成:2<br>
     */
    public int debtState;
    public String operatorId;
    public String operatorName;
    public long debtAmount;
    public long pendingPayAmount;
    public long repaidAmount;
    public long repayTime;
    public long refundTime;
    public long createdAt;

    public String getStateString() {
        // Defaults to the waiting-for-repayment label. Every state other than 2, including 0 or
        // unknown codes, shows that text.
        int state = R.string.order_status_wait_repay;
        if (debtState == 2) {
            state = R.string.order_debt_status_completed;
        }
        // The text comes from app resources via AppHolder, not from the entity's own fields.
        return AppHolder.getInstance().getString(state);
    }

    /**
     * Uses the same state-2 test as getStateString, so a finished debt always shows the completed
     * label.
     */
    public boolean isFinished() {
        return debtState == 2;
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
        dest.writeString(this.orderNo);
        dest.writeString(this.debtNo);
        // debtState is the only int among the parcelled fields, and it must stay sixth in both the
        // writer and the reader.
        dest.writeInt(this.debtState);
        dest.writeString(this.operatorId);
        dest.writeString(this.operatorName);
        dest.writeLong(this.debtAmount);
        dest.writeLong(this.pendingPayAmount);
        dest.writeLong(this.repaidAmount);
        dest.writeLong(this.repayTime);
        dest.writeLong(this.refundTime);
        dest.writeLong(this.createdAt);
    }

    public DebtOrderEntity() {
    }

    protected DebtOrderEntity(Parcel in) {
        this.kdtId = in.readLong();
        this.deptId = in.readLong();
        this.deptName = in.readString();
        this.orderNo = in.readString();
        this.debtNo = in.readString();
        this.debtState = in.readInt();
        this.operatorId = in.readString();
        this.operatorName = in.readString();
        this.debtAmount = in.readLong();
        this.pendingPayAmount = in.readLong();
        this.repaidAmount = in.readLong();
        this.repayTime = in.readLong();
        this.refundTime = in.readLong();
        this.createdAt = in.readLong();
    }

    public static final Parcelable.Creator<DebtOrderEntity> CREATOR = new Parcelable.Creator<DebtOrderEntity>() {
        @Override
        public DebtOrderEntity createFromParcel(Parcel source) {
            return new DebtOrderEntity(source);
        }

        @Override
        public DebtOrderEntity[] newArray(int size) {
            return new DebtOrderEntity[size];
        }
    };
}
