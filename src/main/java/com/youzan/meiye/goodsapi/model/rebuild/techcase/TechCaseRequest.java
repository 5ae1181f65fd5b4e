/*
 * Holds a paged request filtered by deptId, yzUid and a status value, with a flag for including
 * service goods. Gson reads it through the serialized names, and it can also be passed as a
 * Parcelable. Every field is primitive, so a new request starts with zeros and false rather than
 * nulls.
 */
package com.youzan.meiye.goodsapi.model.rebuild.techcase;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TechCaseRequest implements Parcelable {

    @SerializedName("deptId")
    public long deptId;

    @SerializedName("yzUid")
    public long yzUid;


    @SerializedName("status")
    public int status;

    @SerializedName("page")
    public int page;

    @SerializedName("pageSize")
    public int pageSize;

    @SerializedName("hasWrapServiceGoods")
    public boolean hasWrapServiceGoods;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.deptId);
        dest.writeLong(this.yzUid);
        dest.writeInt(this.status);
        dest.writeInt(this.page);
        dest.writeInt(this.pageSize);
        // The boolean is stored as one byte, 1 for true and 0 for false, and the constructor maps
        // any non-zero byte back to true.
        dest.writeByte(this.hasWrapServiceGoods ? (byte) 1 : (byte) 0);
    }

    public TechCaseRequest() {
    }

    /**
     * Reads two longs, three ints and the flag byte in the exact order writeToParcel wrote them.
     */
    protected TechCaseRequest(Parcel in) {
        this.deptId = in.readLong();
        this.yzUid = in.readLong();
        this.status = in.readInt();
        this.page = in.readInt();
        this.pageSize = in.readInt();
        this.hasWrapServiceGoods = in.readByte() != 0;
    }

    public static final Creator<TechCaseRequest> CREATOR = new Creator<TechCaseRequest>() {
        public TechCaseRequest parseEntity(Parcel source) {return new TechCaseRequest(source);}
        @Override public TechCaseRequest createFromParcel(Parcel source) {return parseEntity(source);}
        public TechCaseRequest[] allocateArray(int size) {return new TechCaseRequest[size];}
        @Override public TechCaseRequest[] newArray(int size) {return allocateArray(size);}
    };
}
