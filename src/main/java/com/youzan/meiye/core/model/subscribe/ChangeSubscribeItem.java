/*
 * One item of a change result: a record id, a resource id stored as techId, goods and SKU ids and
 * a task number, mapped from JSON and carried in Parcels. ChangeSubscribeResult holds a list of
 * these and rebuilds it with this class's CREATOR. The read order in the Parcel constructor (four
 * longs, then taskNo) must therefore stay aligned with writeToParcel.
 */
package com.youzan.meiye.core.model.subscribe;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ChangeSubscribeItem implements Parcelable {

    @SerializedName("id")
    public long id;
    /**
     * The JSON key resourceId lands in techId. Renaming the field keeps the mapping, because the
     * annotation, not the field name, drives Gson.
     */
    @SerializedName("resourceId")
    public long techId;
    @SerializedName("goodsId")
    public long goodsId;
    @SerializedName("skuId")
    public long skuId;
    @SerializedName("taskNo")
    public String taskNo;

    public ChangeSubscribeItem() {
    }

    protected ChangeSubscribeItem(Parcel in) {
        this.id = in.readLong();
        this.techId = in.readLong();
        this.goodsId = in.readLong();
        this.skuId = in.readLong();
        this.taskNo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.techId);
        dest.writeLong(this.goodsId);
        dest.writeLong(this.skuId);
        dest.writeString(this.taskNo);
    }

    public static final Creator<ChangeSubscribeItem> CREATOR = new Creator<ChangeSubscribeItem>() {
        public ChangeSubscribeItem readChangeSubscribeItem(Parcel parcel) {
            return new ChangeSubscribeItem(parcel);
        }

        public ChangeSubscribeItem[] newChangeSubscribeItemArray(int size) {
            return new ChangeSubscribeItem[size];
        }

        public ChangeSubscribeItem createFromParcel(Parcel parcel) {
            return readChangeSubscribeItem(parcel);
        }

        public ChangeSubscribeItem[] newArray(int size) {
            return newChangeSubscribeItemArray(size);
        }
    };
}
