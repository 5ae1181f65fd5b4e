/*
 * Holds the rights, user and shop ids, status and token of an order created with a right, and
 * checks whether a later request matches it. The object can pass between Android components as a
 * Parcel, but only the ids and status travel, so parcel writes and reads must keep the same order.
 */
package com.youzan.meiye.core.model.order;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateOrderWithRightInfo implements Parcelable {
    public Long rightsId;
    public Long userId;
    public Long kdtId;
    public int status;
    // not written to the parcel
    public String token;

    public CreateOrderWithRightInfo(Long kdtId, Long rightsId, Long userId, int status, String token) {
        this.rightsId = rightsId;
        this.kdtId = kdtId;
        this.userId = userId;
        this.status = status;
        this.token = token;
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; token stays null, so a parcelled
     * copy never passes isMatch.
     */
    protected CreateOrderWithRightInfo(Parcel in) {
        rightsId = (Long) in.readValue(Long.class.getClassLoader());
        userId = (Long) in.readValue(Long.class.getClassLoader());
        kdtId = (Long) in.readValue(Long.class.getClassLoader());
        status = in.readInt();
    }

    public CreateOrderWithRightInfo() {

    }

    // a kdtId of 0 matches any shop and user
    public boolean isMatch(long kdtId, long userId, int status, String token) {
        // Boxed ids are unboxed, so they compare by value; a null token never matches. Example:
        // stored kdtId 5 and userId 9 match only kdtId 5 with userId 9, plus equal status and
        // token.
        return this.status == status && token != null
                && token.equals(this.token)
                && (this.kdtId == 0 || (this.kdtId == kdtId && this.userId == userId));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue can carry null ids, which writeLong cannot.
        dest.writeValue(rightsId);
        dest.writeValue(userId);
        dest.writeValue(kdtId);
        dest.writeInt(status);
    }

    public static final Parcelable.Creator<CreateOrderWithRightInfo> CREATOR = new Parcelable.Creator<CreateOrderWithRightInfo>() {
        @Override
        public CreateOrderWithRightInfo createFromParcel(Parcel source) {
            return new CreateOrderWithRightInfo(source);
        }

        @Override
        public CreateOrderWithRightInfo[] newArray(int size) {
            return new CreateOrderWithRightInfo[size];
        }
    };
}
