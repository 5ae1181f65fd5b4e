/*
 * Bundles a right id, right type, source id and count into one object that can be sent through a
 * Parcel.
 */
package com.youzan.meiye.goodsapi.model.card;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class MemberRightDetailParamEntity implements Parcelable {

    public int count;
    public long rightId;
    public int rightType;
    public String sourceId;

    public MemberRightDetailParamEntity() {
    }

    public MemberRightDetailParamEntity(int count, long rightId, int rightType, String sourceId) {
        this.count = count;
        this.rightId = rightId;
        this.rightType = rightType;
        this.sourceId = sourceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out as rightId, rightType, sourceId, count, which differs from both the
        // declaration order and the four-argument constructor's order; the Parcel constructor
        // reads in this same sequence, so a change to one must be mirrored in the other or values
        // land in the wrong fields.
        dest.writeLong(this.rightId);
        dest.writeInt(this.rightType);
        dest.writeString(this.sourceId);
        dest.writeInt(this.count);
    }

    /**
     * Reads must mirror writeToParcel exactly: for example, swapping the two int reads would put
     * count into rightType and rightType into count.
     */
    protected MemberRightDetailParamEntity(Parcel in) {
        this.rightId = in.readLong();
        this.rightType = in.readInt();
        this.sourceId = in.readString();
        this.count = in.readInt();
    }

    public static final Parcelable.Creator<MemberRightDetailParamEntity> CREATOR = new Parcelable.Creator<MemberRightDetailParamEntity>() {
        @Override
        public MemberRightDetailParamEntity createFromParcel(Parcel source) {
            return new MemberRightDetailParamEntity(source);
        }

        @Override
        public MemberRightDetailParamEntity[] newArray(int size) {
            return new MemberRightDetailParamEntity[size];
        }
    };
}
