/*
 * One chosen SKU attribute: a key and a value read from the JSON names kname and vname.
 * ReserveItem stores a list of these, writes it with writeTypedList and reads it back through this
 * CREATOR. Its getItemNameWithSku uses only value.
 */
package com.youzan.meiye.core.model.subscribe;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ReserveItemSku implements Parcelable {
    @SerializedName("kname")
    public String key;
    @SerializedName("vname")
    public String value;

    /**
     * Reads key then value, the same order writeToParcel writes them; changing the order on only
     * one side would swap the two strings.
     */
    protected ReserveItemSku(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }
    public static final Creator<ReserveItemSku> CREATOR = new Creator<ReserveItemSku>() {
        public ReserveItemSku readReserveItemSku(Parcel parcel) {
            return new ReserveItemSku(parcel);
        }

        public ReserveItemSku[] newReserveItemSkuArray(int size) {
            return new ReserveItemSku[size];
        }

        public ReserveItemSku createFromParcel(Parcel parcel) {
            return readReserveItemSku(parcel);
        }

        public ReserveItemSku[] newArray(int size) {
            return newReserveItemSkuArray(size);
        }
    };
}
