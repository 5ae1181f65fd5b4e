/*
 * Wraps a single avatar string that travels through a Parcel. The only declared constructor reads
 * that string from a Parcel, and CREATOR builds instances through it. SubscribeEntity nests this
 * object with writeParcelable and readParcelable.
 */
package com.youzan.meiye.core.model.subscribe;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class CustomerEntity implements Parcelable{
    public String avatar;



    protected CustomerEntity(Parcel in) {
        this.avatar = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single value written here must stay the single value read in the constructor.
        dest.writeString(this.avatar);
    }

    public static final Creator<CustomerEntity> CREATOR = new Creator<CustomerEntity>() {
        public CustomerEntity readCustomerEntity(Parcel parcel) {
            return new CustomerEntity(parcel);
        }

        public CustomerEntity[] newCustomerEntityArray(int size) {
            return new CustomerEntity[size];
        }

        public CustomerEntity createFromParcel(Parcel parcel) {
            return readCustomerEntity(parcel);
        }

        public CustomerEntity[] newArray(int size) {
            return newCustomerEntityArray(size);
        }
    };
}
