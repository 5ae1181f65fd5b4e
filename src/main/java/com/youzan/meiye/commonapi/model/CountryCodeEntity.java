/*
 * Parcelable pair of a country name and its code. writeToParcel and the Parcel constructor must
 * keep the same order, country then code, and CREATOR rebuilds instances through that constructor.
 */
package com.youzan.meiye.commonapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class CountryCodeEntity implements Parcelable {

    public String country;
    public String code;

    /**
     * Joins the two fields with the caller's separator and does no null checks, so a null field
     * shows as the text null; for example, country "China", separator " +" and code "86" give
     * "China +86".
     */
    public String getAllStr(String placeholder) {
        return country + placeholder + code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.country);
        dest.writeString(this.code);
    }

    public CountryCodeEntity() {
    }

    protected CountryCodeEntity(Parcel in) {
        this.country = in.readString();
        this.code = in.readString();
    }

    public static final Parcelable.Creator<CountryCodeEntity> CREATOR = new Parcelable.Creator<CountryCodeEntity>() {
        public CountryCodeEntity createFromParcel(Parcel source) {
            return new CountryCodeEntity(source);
        }

        public CountryCodeEntity[] newArray(int size) {
            return new CountryCodeEntity[size];
        }
    };
}
