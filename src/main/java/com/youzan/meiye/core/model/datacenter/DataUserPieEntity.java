/*
 * Holds six customer counts for one pie-chart block, which Gson decodes from the SerializedName
 * keys and which pass between components as a Parcelable. Every count is a boxed Integer, so an
 * absent key stays null instead of zero. writeValue and readValue carry that null through the
 * parcel. Read and write order follow the declaration order.
 */
package com.youzan.meiye.core.model.datacenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DataUserPieEntity implements Parcelable {

    @SerializedName("totalNewUserNumber") public Integer totalNewUser;
    @SerializedName("newTouristNumber") public Integer sankeNewUser;
    @SerializedName("totalNewMemberNumber") public Integer vipNewUser;
    @SerializedName("touristReserveNumber") public Integer sankeReverseUser;
    @SerializedName("touristBuyCardNumber") public Integer sankeSaleCard;
    @SerializedName("newHandMemberNumber") public Integer addNewVip;

    public DataUserPieEntity() {
        
    }

    protected DataUserPieEntity(Parcel in) {
        // Reads the six slots in the order writeToParcel writes them. Because every slot is an
        // Integer, a swap would not fail; it would silently exchange counts.
        this.totalNewUser = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sankeNewUser = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vipNewUser = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sankeReverseUser = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sankeSaleCard = (Integer) in.readValue(Integer.class.getClassLoader());
        this.addNewVip = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeValue stores a type tag plus the value, or only a null tag when the count is
        // absent.
        dest.writeValue(this.totalNewUser);
        dest.writeValue(this.sankeNewUser);
        dest.writeValue(this.vipNewUser);
        dest.writeValue(this.sankeReverseUser);
        dest.writeValue(this.sankeSaleCard);
        dest.writeValue(this.addNewVip);
    }

    public static final Creator<DataUserPieEntity> CREATOR = new Creator<DataUserPieEntity>() {
        @Override
        public DataUserPieEntity createFromParcel(Parcel source) {
            return new DataUserPieEntity(source);
        }

        @Override
        public DataUserPieEntity[] newArray(int size) {
            return new DataUserPieEntity[size];
        }
    };
}
