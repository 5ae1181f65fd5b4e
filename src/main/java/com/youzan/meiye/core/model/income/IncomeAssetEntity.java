/*
 * Account balance figures passed between screens as a Parcelable. Four amounts are boxed Longs, so
 * a missing value stays null. The long getters turn null into 0, and the Str getters turn it into
 * "-"; otherwise they hand the value to AmountUtil.centsToYuanWithUnit. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.youzan.meiye.core.model.income;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.meiye.base.utils.AmountUtil;

@Keep
public class IncomeAssetEntity implements Parcelable{

    public long availableBalance;
    /**
     * Boxed on purpose: null means the value was not supplied, and the getters below show it as 0
     * or "-" instead of a real zero.
     */
    private Long prepaidCardBalance, toSettledBalance, todayPrepaidRecharge, todayPrepaidPay;
    public long freeze;

    public long getToSettledBalance() {
        // The null check avoids the NullPointerException that auto-unboxing a null Long would
        // throw.
        return toSettledBalance == null ? 0 : toSettledBalance;
    }

    public String getToSettledBalanceStr() {
        return toSettledBalance == null ? "-" : AmountUtil.centsToYuanWithUnit(toSettledBalance);
    }

    public long getPrepaidCardBalance() {
        return prepaidCardBalance == null ? 0 : prepaidCardBalance;
    }

    public String getPrepaidCardBalanceStr() {
        return prepaidCardBalance == null ? "-" : AmountUtil.centsToYuanWithUnit(prepaidCardBalance);
    }

    public String getTodayPrepaidRechargeStr() {
        return todayPrepaidRecharge == null ? "-" : AmountUtil.centsToYuanWithUnit(todayPrepaidRecharge);
    }

    public String getTodayPrepaidPayStr() {
        return todayPrepaidPay == null ? "-" : AmountUtil.centsToYuanWithUnit(todayPrepaidPay);
    }

    public long total;

    protected IncomeAssetEntity(Parcel in) {
        availableBalance = in.readLong();
        // readValue pairs with writeValue below, which writes a type tag first and so carries null
        // through the parcel for these boxed fields.
        prepaidCardBalance = (Long) in.readValue(Long.class.getClassLoader());
        toSettledBalance = (Long) in.readValue(Long.class.getClassLoader());
        freeze = in.readLong();
        total = in.readLong();
        todayPrepaidRecharge = (Long) in.readValue(Long.class.getClassLoader());
        todayPrepaidPay = (Long) in.readValue(Long.class.getClassLoader());
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence must mirror the constructor: availableBalance, prepaidCardBalance,
        // toSettledBalance, freeze, total, todayPrepaidRecharge, todayPrepaidPay.
        dest.writeLong(availableBalance);
        dest.writeValue(prepaidCardBalance);
        dest.writeValue(toSettledBalance);
        dest.writeLong(freeze);
        dest.writeLong(total);
        dest.writeValue(todayPrepaidRecharge);
        dest.writeValue(todayPrepaidPay);
    }
    @Override
    public int describeContents() {
        return 0;
    }
    public static final Creator<IncomeAssetEntity> CREATOR = new Creator<IncomeAssetEntity>() {
        @Override
        public IncomeAssetEntity createFromParcel(Parcel in) {
            return new IncomeAssetEntity(in);
        }
        @Override
        public IncomeAssetEntity[] newArray(int size) {
            return new IncomeAssetEntity[size];
        }
    };
}
