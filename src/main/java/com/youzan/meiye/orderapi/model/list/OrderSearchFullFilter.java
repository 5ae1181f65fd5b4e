/*
 * Collects optional search criteria and paging values for orders as boxed types, so each one can
 * stay null when unset. The object crosses component boundaries as a Parcelable. writeToParcel and
 * the Parcel constructor share one field order that differs from the declaration order.
 */
package com.youzan.meiye.orderapi.model.list;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class OrderSearchFullFilter implements Parcelable {

    public String keyword;
    public Integer keywordType;
    public Integer orderStatus;
    public Integer orderManagerType;
    public Integer type;
    public Integer payType;
    public Integer pageNo;
    public Integer pageSize;
    public Long deptId;
    /**
     * marketChannel is written and read last in the Parcel methods.
     */
    public Integer marketChannel;

    public OrderSearchFullFilter() {
    }

    /**
     * The int keywordType is autoboxed, and every other criterion stays null.
     */
    public OrderSearchFullFilter(String keyword, int keywordType) {
        this.keyword = keyword;
        this.keywordType = keywordType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.keyword);
        // writeValue tags each value with its type, so a null Integer or Long comes back as null
        // rather than 0. deptId goes second, right after keyword, and the read side follows this
        // same order.
        dest.writeValue(this.deptId);
        dest.writeValue(this.keywordType);
        dest.writeValue(this.orderStatus);
        dest.writeValue(this.orderManagerType);
        dest.writeValue(this.type);
        dest.writeValue(this.payType);
        dest.writeValue(this.pageNo);
        dest.writeValue(this.pageSize);
        dest.writeValue(this.marketChannel);
    }

    protected OrderSearchFullFilter(Parcel in) {
        this.keyword = in.readString();
        // readValue returns an Object that is cast to the expected boxed type. If the reads drift
        // from the write order, a Long could reach an Integer cast and throw ClassCastException.
        this.deptId = (Long) in.readValue(Long.class.getClassLoader());
        this.keywordType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.orderStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.orderManagerType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.payType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pageNo = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pageSize = (Integer) in.readValue(Integer.class.getClassLoader());
        this.marketChannel = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<OrderSearchFullFilter> CREATOR = new Parcelable
            .Creator<OrderSearchFullFilter>() {
        @Override
        public OrderSearchFullFilter createFromParcel(Parcel source) {
            return new OrderSearchFullFilter(source);
        }

        @Override
        public OrderSearchFullFilter[] newArray(int size) {
            return new OrderSearchFullFilter[size];
        }
    };
}
