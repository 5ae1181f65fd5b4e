/*
 * Carries a technician's id, name, tag and assigned value for an order; Gson maps it from JSON and
 * it is sent between components as a Parcelable. Serialization writes the two strings before the
 * id and the assigned value, and the Parcel constructor reads them back in that same sequence.
 */
package com.youzan.meiye.orderapi.model.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OrderTechnicianEntity implements Parcelable {

    @SerializedName("id")
    public long id;
    @SerializedName("name")
    public String name;
    @SerializedName("tag")
    public String tag;
    @SerializedName("assigned")
    public int assigned;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings go first here, unlike the field declaration order, and the Parcel
        // constructor relies on this exact sequence.
        dest.writeString(name);
        dest.writeString(tag);
        dest.writeLong(this.id);
        dest.writeInt(this.assigned);
    }

    public OrderTechnicianEntity() {
    }

    protected OrderTechnicianEntity(Parcel in) {
        this.name = in.readString();
        this.tag = in.readString();
        this.id = in.readLong();
        this.assigned = in.readInt();
    }

    public static final Parcelable.Creator<OrderTechnicianEntity> CREATOR = new Parcelable.Creator<OrderTechnicianEntity>() {
        @Override
        public OrderTechnicianEntity createFromParcel(Parcel source) {
            return new OrderTechnicianEntity(source);
        }

        @Override
        public OrderTechnicianEntity[] newArray(int size) {
            return new OrderTechnicianEntity[size];
        }
    };
}
