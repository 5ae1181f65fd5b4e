/*
 * Carries a list of selected StaffEntity objects and a boolean flag between Android components as
 * a Parcelable. writeToParcel writes the list and then the flag, and the Parcel constructor reads
 * them back in that same order.
 */
package com.youzan.meiye.core.model.subscribe;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.meiye.orderapi.model.staff.StaffEntity;

import java.util.List;

@Keep
public class ChoiceSellerFilter implements Parcelable {
    public List<StaffEntity> selectedData;
    public boolean needCompensate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.selectedData);
        // The boolean travels as byte 1 or 0, and the constructor treats any non-zero byte as
        // true.
        dest.writeByte(this.needCompensate ? (byte) 1 : (byte) 0);
    }

    public ChoiceSellerFilter() {
    }

    protected ChoiceSellerFilter(Parcel in) {
        // Each element is rebuilt with StaffEntity.CREATOR. A list written as null comes back as
        // null rather than empty.
        this.selectedData = in.createTypedArrayList(StaffEntity.CREATOR);
        this.needCompensate = in.readByte() != 0;
    }

    public static final Creator<ChoiceSellerFilter> CREATOR = new Creator<ChoiceSellerFilter>() {
        @Override
        public ChoiceSellerFilter createFromParcel(Parcel source) {
            return new ChoiceSellerFilter(source);
        }

        @Override
        public ChoiceSellerFilter[] newArray(int size) {
            return new ChoiceSellerFilter[size];
        }
    };
}
