/*
 * Holds two int codes, status and type, and parcels them; ShopCertStatus uses it as its shop
 * field.
 */
package com.youzan.meiye.core.model.income;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ShopCertStatusType implements Parcelable {

    public int status;

    public int type;

    protected ShopCertStatusType(Parcel in) {
        // status must come before type here, as in writeToParcel. Both are ints, so a swap would
        // raise no error but would exchange the two values.
        status = in.readInt();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShopCertStatusType> CREATOR = new Creator<ShopCertStatusType>() {
        @Override
        public ShopCertStatusType createFromParcel(Parcel in) {
            return new ShopCertStatusType(in);
        }

        @Override
        public ShopCertStatusType[] newArray(int size) {
            return new ShopCertStatusType[size];
        }
    };
}
