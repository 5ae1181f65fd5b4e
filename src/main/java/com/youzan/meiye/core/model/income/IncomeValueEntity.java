/*
 * Carries three long totals for the current day, todayIn, todayOut and todayTotal, across Android
 * Parcels. The only constructor takes a Parcel and reads the three values in the order
 * writeToParcel writes them. todayTotal is stored as given, not computed from the other two.
 */
package com.youzan.meiye.core.model.income;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class IncomeValueEntity implements Parcelable {
    public long todayIn, todayOut, todayTotal;

    protected IncomeValueEntity(Parcel in) {
        todayIn = in.readLong();
        todayOut = in.readLong();
        todayTotal = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(todayIn);
        dest.writeLong(todayOut);
        dest.writeLong(todayTotal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IncomeValueEntity> CREATOR = new Creator<IncomeValueEntity>() {
        @Override
        public IncomeValueEntity createFromParcel(Parcel source) {
            return new IncomeValueEntity(source);
        }
        @Override
        public IncomeValueEntity[] newArray(int size) {
            return new IncomeValueEntity[size];
        }
    };
}
