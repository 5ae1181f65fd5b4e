/*
 * Describes one gift attached to an order and can be passed between Android components as a
 * Parcelable. The int giftType drives both display helpers. getGitTypeString maps it to a
 * localized label, and getGitValueString chooses how giftItemValue is formatted; both return ""
 * for types outside 1 to 8. The term-time helpers build a title and a date line from string
 * resources. Every resource lookup uses the application context held by AppHolder, so that holder
 * must be set up before these methods run.
 */
package com.youzan.meiye.orderapi.model.item;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.orderapi.R;

@Keep
public class OrderGiftItemEntity implements Parcelable {
    @SerializedName("yzUid")
    public long          yzUid;
    @SerializedName("giftItemUnique")
    public String        giftItemUnique;
    @SerializedName("giftItemName")
    public String        giftItemName;
    @SerializedName("giftType")
    public int           giftType;
    @SerializedName("giftItemValue")
    public long          giftItemValue;
    @SerializedName("giftItemTermTime")
    public long          giftItemTermTime;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.yzUid);
        dest.writeString(this.giftItemUnique);
        dest.writeString(this.giftItemName);
        dest.writeInt(this.giftType);
        dest.writeLong(this.giftItemValue);
        dest.writeLong(this.giftItemTermTime);
    }

    public OrderGiftItemEntity() {
    }

    protected OrderGiftItemEntity(Parcel in) {
        this.yzUid = in.readLong();
        this.giftItemUnique = in.readString();
        this.giftItemName = in.readString();
        this.giftType = in.readInt();
        this.giftItemValue = in.readLong();
        this.giftItemTermTime = in.readLong();
    }

    public static final Creator<OrderGiftItemEntity> CREATOR = new Creator<OrderGiftItemEntity>() {
        @Override
        public OrderGiftItemEntity createFromParcel(Parcel source) {
            return new OrderGiftItemEntity(source);
        }

        @Override
        public OrderGiftItemEntity[] newArray(int size) {
            return new OrderGiftItemEntity[size];
        }
    };

    public String getGitTypeString(){
        // Labels come from the context held by AppHolder, not from a Context supplied by the
        // caller.
        Context context = AppHolder.getInstance().getContext();
        switch (giftType){
            case 1: return context.getString(R.string.order_gift_item_type_count);
            case 2: return context.getString(R.string.order_gift_item_type_discount);
            case 3: return context.getString(R.string.order_gift_item_type_asset);
            case 4: return context.getString(R.string.order_gift_item_type_points);
            case 5: return context.getString(R.string.order_gift_item_type_coupon);
            case 6: return context.getString(R.string.order_gift_item_type_card);
            case 7: return context.getString(R.string.order_gift_item_type_service);
            case 8: return context.getString(R.string.order_gift_item_type_product);
        }
        // Reached for any giftType outside 1 to 8, including the default 0 of a freshly
        // constructed object.
        return "";
    }

    public String getGitValueString() {
        // Type 2 goes through StringUtils.formatDiscount and type 3 through
        // AmountUtil.centsToYuanLong. Every other listed type prints the raw number, so a value of
        // 5 becomes "5".
        switch (giftType) {
            case 1:
                return Long.toString(giftItemValue);
            case 2:
                return StringUtils.formatDiscount(giftItemValue);
            case 3:
                return AmountUtil.centsToYuanLong(giftItemValue);
            case 4:
                return Long.toString(giftItemValue);
            case 5:
                return Long.toString(giftItemValue);
            case 6:
                return Long.toString(giftItemValue);
            case 7:
                return Long.toString(giftItemValue);
            case 8:
                return Long.toString(giftItemValue);
            default:
                return "";
        }
    }

    public String getGitTermTimeTitleString() {
        return AppHolder.getInstance().getContext().getString(R.string.validity_period);
    }

    public String getGitTermTimeValueString() {
        // giftItemTermTime is first turned into a String, then DateUtil.formatTimestampText
        // formats it with the yyyy-MM-dd pattern, and the result fills the placeholder of
        // validity_period_date_prifx.
        return AppHolder.getInstance().getContext().getString(R.string.validity_period_date_prifx,
                DateUtil.formatTimestampText(Long.toString(giftItemTermTime), "yyyy-MM-dd"));
    }
}
