/*
 * Extends the card detail with a base64 QR string. Parceling writes the inherited fields through
 * MeiyeCardDetail first and then appends qrUrlBase64 after them.
 */
package com.youzan.meiye.goodsapi.model.card;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GoodsSendCardEntity extends MeiyeCardDetail {
    @SerializedName("qrUrlBase64")
    public String qrUrlBase64;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The superclass writes its fields first, and the Parcel constructor calls super(in)
        // before it reads qrUrlBase64. Both sides must keep this order, or the string is read from
        // the wrong position.
        super.writeToParcel(dest, flags);
        dest.writeString(this.qrUrlBase64);
    }

    public static final Parcelable.Creator<GoodsSendCardEntity> CREATOR = new Parcelable.Creator<GoodsSendCardEntity>() {
        @Override
        public GoodsSendCardEntity createFromParcel(Parcel parcel) {
            return new GoodsSendCardEntity(parcel);
        }

        @Override
        public GoodsSendCardEntity[] newArray(int size) {
            return new GoodsSendCardEntity[size];
        }
    };

    public GoodsSendCardEntity() {
    }

    protected GoodsSendCardEntity(android.os.Parcel in) {
        super(in);
        this.qrUrlBase64 = in.readString();
    }
}
