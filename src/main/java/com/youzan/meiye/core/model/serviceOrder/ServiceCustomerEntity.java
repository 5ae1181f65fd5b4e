/*
 * Holds a customer's id, nickname, gender code, avatar, name, phone and account balance as
 * delivered under the JSON keys in the annotations, and moves them across Parcels. The protected
 * constructor and writeToParcel use one fixed order of seven values, and CREATOR calls that
 * constructor. A field added to one side must be added to the other at the same position, or every
 * later value is read into the wrong field.
 */
package com.youzan.meiye.core.model.serviceOrder;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ServiceCustomerEntity implements Parcelable{

    @SerializedName("yzUid")
    public String mUserId;

    @SerializedName("uicNickName")
    public String mNickName;

    @SerializedName("uicGender")
    public int mGender;

    @SerializedName("uicAvatar")
    public String mUserHeadUrl;

    @SerializedName("name")
    public String mUserName;

    @SerializedName("mobile")
    public String mUserPhone;

    @SerializedName("accountBalance")
    public long mAccountBalance;

    public ServiceCustomerEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ServiceCustomerEntity(Parcel in) {
        this.mUserId = in.readString();
        this.mNickName = in.readString();
        this.mGender = in.readInt();
        this.mUserHeadUrl = in.readString();
        this.mUserName = in.readString();
        this.mUserPhone = in.readString();
        this.mAccountBalance = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUserId);
        dest.writeString(this.mNickName);
        dest.writeInt(this.mGender);
        dest.writeString(this.mUserHeadUrl);
        dest.writeString(this.mUserName);
        dest.writeString(this.mUserPhone);
        dest.writeLong(this.mAccountBalance);
    }
    /**
     * createFromParcel and newArray only delegate to the helper methods, which either build an
     * instance from the Parcel constructor or allocate an array of nulls of the requested size.
     */
    public static final Creator<ServiceCustomerEntity> CREATOR = new Creator<ServiceCustomerEntity>() {
        public ServiceCustomerEntity readServiceCustomerEntity(Parcel parcel) {
            return new ServiceCustomerEntity(parcel);
        }

        public ServiceCustomerEntity[] newServiceCustomerEntityArray(int size) {
            return new ServiceCustomerEntity[size];
        }

        public ServiceCustomerEntity createFromParcel(Parcel parcel) {
            return readServiceCustomerEntity(parcel);
        }

        public ServiceCustomerEntity[] newArray(int size) {
            return newServiceCustomerEntityArray(size);
        }
    };
}
