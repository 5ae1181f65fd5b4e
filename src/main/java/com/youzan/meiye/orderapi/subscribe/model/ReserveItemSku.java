/*
 * Holds one SKU choice of a reserved item as a key and a value, which Gson maps from the JSON
 * names kname and vname. The class parcels both strings in that order.
 */
package com.youzan.meiye.orderapi.subscribe.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ReserveItemSku implements Parcelable {
    /**
     * The JSON names differ from the field names, so the fields can be renamed freely, but
     * changing the SerializedName values breaks parsing. ReserveItem.getItemNameWithSku shows only
     * value.
     */
    @SerializedName("kname")
    public String key;
    @SerializedName("vname")
    public String value;

    public ReserveItemSku() {
    }

    protected ReserveItemSku(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReserveItemSku> CREATOR = new Creator<ReserveItemSku>() {
        public ReserveItemSku createFromParcel(Parcel source) {
            return new ReserveItemSku(source);
        }

        public ReserveItemSku[] newArray(int size) {
            return new ReserveItemSku[size];
        }
    };
}
