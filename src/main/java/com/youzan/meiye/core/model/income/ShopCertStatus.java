/*
 * Pairs an int repaid value with a nested ShopCertStatusType and parcels the nested object through
 * its own Parcelable implementation.
 */
package com.youzan.meiye.core.model.income;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ShopCertStatus implements Parcelable {

    public int repaid;
    public ShopCertStatusType shop;

    protected ShopCertStatus(Parcel in) {
        repaid = in.readInt();
        // The class loader lets the parcel resolve the nested type's CREATOR. A null shop written
        // by writeParcelable comes back as null.
        shop = in.readParcelable(ShopCertStatusType.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(repaid);
        // flags are forwarded so the nested object sees the same write context.
        dest.writeParcelable(shop, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShopCertStatus> CREATOR = new Creator<ShopCertStatus>() {
        @Override
        public ShopCertStatus createFromParcel(Parcel in) {
            return new ShopCertStatus(in);
        }

        @Override
        public ShopCertStatus[] newArray(int size) {
            return new ShopCertStatus[size];
        }
    };
}
