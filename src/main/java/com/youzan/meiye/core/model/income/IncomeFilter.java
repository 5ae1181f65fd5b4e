/*
 * Filter option holding a display name and a status code, parcelled so it can travel inside
 * Intents or Bundles.
 */
package com.youzan.meiye.core.model.income;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class IncomeFilter implements Parcelable {
    public String name;
    public int status;

    protected IncomeFilter(Parcel in) {
        name = in.readString();
        status = in.readInt();
    }

    /**
     * Public no-arg constructor for building a filter in code; the Parcel constructor is protected
     * and is reached through CREATOR.
     */
    public IncomeFilter() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the constructor reads them: name, then status.
        dest.writeString(name);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IncomeFilter> CREATOR = new Creator<IncomeFilter>() {
        @Override
        public IncomeFilter createFromParcel(Parcel in) {
            return new IncomeFilter(in);
        }

        @Override
        public IncomeFilter[] newArray(int size) {
            return new IncomeFilter[size];
        }
    };
}
