/*
 * Describes member-order figures received as JSON: paired Long amount and Integer count fields for
 * card sales, recharges and card kinds, plus four nested objects that break down recharge,
 * mixed-card and time-card items. Each class, outer and nested, writes its fields to a Parcel and
 * reads them back in its protected Parcel constructor in exactly the same order, and its CREATOR
 * calls that constructor. The outer writeToParcel hands each nested object to its own
 * writeToParcel through writeParcelable, so a nested class's field order only has to stay
 * consistent within that class.
 */
package com.youzan.meiye.datacenterapi.model.dashboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MemberOrderDTOEntity implements Parcelable {

    public MemberOrderDTOEntity(){

    }

    @SerializedName("commonTimeCardItem")
    public CommonTimeCardItemEntity commonTimeCardItem;

    @SerializedName("infiniteTimeCardItem")
    public InfiniteTimeCardItemEntity infiniteTimeCardItem;

    @SerializedName("mixCardItemDTO")
    public MixCardItemDTOEntity mixCardItemDTO;

    @SerializedName("rechargeItemDTO")
    public RechargeItemDTOEntity rechargeItemDTO;

    /**
     * Amounts are Long and counts Integer, boxed so that a field absent from the JSON stays null
     * instead of becoming 0, and that null survives the Parcel round trip.
     */
    @SerializedName("cardSaleAmount")
    public Long cardSaleAmount;
    @SerializedName("cardSaleNumber")
    public Integer cardSaleNumber;
    @SerializedName("discountCardAmount")
    public Long discountCardAmount;
    @SerializedName("discountCardNumber")
    public Integer discountCardNumber;
    @SerializedName("mixCardAmount")
    public Long mixCardAmount;
    @SerializedName("mixCardNumber")
    public Integer mixCardNumber;
    @SerializedName("rechargeAmount")
    public Long rechargeAmount;
    @SerializedName("rechargeNumber")
    public Integer rechargeNumber;
    @SerializedName("timeCardAmount")
    public Long timeCardAmount;
    @SerializedName("timeCardNumber")
    public Integer timeCardNumber;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested objects come first; each is written with its class name so the reader can find
        // that class's CREATOR, and a null object reads back as null.
        dest.writeParcelable(this.commonTimeCardItem, flags);
        dest.writeParcelable(this.infiniteTimeCardItem, flags);
        dest.writeParcelable(this.mixCardItemDTO, flags);
        dest.writeParcelable(this.rechargeItemDTO, flags);
        // writeValue puts a type tag before each value, so the matching cast in the constructor
        // must use the same type; writing an Integer where a Long is read back throws
        // ClassCastException. Example: cardSaleAmount 1500L and a null cardSaleNumber are written
        // as a Long-tagged 1500 and a null marker, and read back as 1500L and null.
        dest.writeValue(this.cardSaleAmount);
        dest.writeValue(this.cardSaleNumber);
        dest.writeValue(this.discountCardAmount);
        dest.writeValue(this.discountCardNumber);
        dest.writeValue(this.mixCardAmount);
        dest.writeValue(this.mixCardNumber);
        dest.writeValue(this.rechargeAmount);
        dest.writeValue(this.rechargeNumber);
        dest.writeValue(this.timeCardAmount);
        dest.writeValue(this.timeCardNumber);
    }

    /**
     * Reads in the order writeToParcel wrote; swapping two lines here without swapping them there
     * would assign values to the wrong fields or fail a cast.
     */
    protected MemberOrderDTOEntity(Parcel in) {
        this.commonTimeCardItem = in.readParcelable(CommonTimeCardItemEntity.class.getClassLoader());
        this.infiniteTimeCardItem = in.readParcelable(InfiniteTimeCardItemEntity.class.getClassLoader());
        this.mixCardItemDTO = in.readParcelable(MixCardItemDTOEntity.class.getClassLoader());
        this.rechargeItemDTO = in.readParcelable(RechargeItemDTOEntity.class.getClassLoader());
        this.cardSaleAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.cardSaleNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.discountCardAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.discountCardNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mixCardAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.mixCardNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rechargeAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.rechargeNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.timeCardAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.timeCardNumber = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android finds this field by name when unparceling a MemberOrderDTOEntity, including when it
     * is nested inside DataCenterSummaryEntity.
     */
    public static final Parcelable.Creator<MemberOrderDTOEntity> CREATOR = new Parcelable.Creator<MemberOrderDTOEntity>() {
        @Override
        public MemberOrderDTOEntity createFromParcel(Parcel source) {
            return new MemberOrderDTOEntity(source);
        }

        @Override
        public MemberOrderDTOEntity[] newArray(int size) {
            return new MemberOrderDTOEntity[size];
        }
    };

    /**
     * Recharge breakdown: three Long amounts and an Integer times, parcelled in declaration order.
     */
    @Keep
    public static class RechargeItemDTOEntity implements Parcelable {

        @SerializedName("capitalAmount")
        public Long capitalAmount;
        @SerializedName("prepaidAmount")
        public Long prepaidAmount;
        @SerializedName("presentAmount")
        public Long presentAmount;
        @SerializedName("times")
        public Integer times;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.capitalAmount);
            dest.writeValue(this.prepaidAmount);
            dest.writeValue(this.presentAmount);
            dest.writeValue(this.times);
        }

        /**
         * No-argument constructor for Gson and for callers building the object by hand; all fields
         * start null.
         */
        public RechargeItemDTOEntity() {
        }

        /**
         * Reads capitalAmount, prepaidAmount, presentAmount and times in the order writeToParcel
         * wrote them; a null written for any of them comes back as null.
         */
        protected RechargeItemDTOEntity(Parcel in) {
            this.capitalAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.prepaidAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.presentAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.times = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public static final Creator<RechargeItemDTOEntity> CREATOR = new Creator<RechargeItemDTOEntity>() {
            @Override
            public RechargeItemDTOEntity createFromParcel(Parcel source) {
                return new RechargeItemDTOEntity(source);
            }

            @Override
            public RechargeItemDTOEntity[] newArray(int size) {
                return new RechargeItemDTOEntity[size];
            }
        };
    }

    /**
     * Holds four Integer counts with the same layout as CommonTimeCardItemEntity but as a separate
     * type, so the outer class reads each one with its own class loader and CREATOR.
     */
    @Keep
    public static class MixCardItemDTOEntity implements Parcelable {

        @SerializedName("containTimes")
        public Integer containTimes;
        @SerializedName("refundTimes")
        public Integer refundTimes;
        @SerializedName("serviceTimes")
        public Integer serviceTimes;
        @SerializedName("timeoutTimes")
        public Integer timeoutTimes;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Example: containTimes 10, serviceTimes 3 and the other two null are written as 10, null,
         * 3, null and read back the same way, which keeps null distinct from 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.containTimes);
            dest.writeValue(this.refundTimes);
            dest.writeValue(this.serviceTimes);
            dest.writeValue(this.timeoutTimes);
        }

        public MixCardItemDTOEntity() {
        }

        protected MixCardItemDTOEntity(Parcel in) {
            this.containTimes = (Integer) in.readValue(Integer.class.getClassLoader());
            this.refundTimes = (Integer) in.readValue(Integer.class.getClassLoader());
            this.serviceTimes = (Integer) in.readValue(Integer.class.getClassLoader());
            this.timeoutTimes = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public static final Creator<MixCardItemDTOEntity> CREATOR = new Creator<MixCardItemDTOEntity>() {
            @Override
            public MixCardItemDTOEntity createFromParcel(Parcel source) {
                return new MixCardItemDTOEntity(source);
            }

            @Override
            public MixCardItemDTOEntity[] newArray(int size) {
                return new MixCardItemDTOEntity[size];
            }
        };
    }

    /**
     * Carries a single count, serviceTimes; when it is null the parcel holds only the null marker.
     */
    @Keep
    public static class InfiniteTimeCardItemEntity implements Parcelable {

        @SerializedName("serviceTimes")
        public Integer serviceTimes;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.serviceTimes);
        }

        public InfiniteTimeCardItemEntity() {
        }

        protected InfiniteTimeCardItemEntity(Parcel in) {
            // readValue returns an Integer or null depending on the tag that was written, and the
            // cast accepts both.
            this.serviceTimes = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public static final Creator<InfiniteTimeCardItemEntity> CREATOR = new Creator<InfiniteTimeCardItemEntity>() {
            @Override
            public InfiniteTimeCardItemEntity createFromParcel(Parcel source) {
                return new InfiniteTimeCardItemEntity(source);
            }

            @Override
            public InfiniteTimeCardItemEntity[] newArray(int size) {
                return new InfiniteTimeCardItemEntity[size];
            }
        };
    }

    /**
     * Four Integer counts, parcelled in the order containTimes, refundTimes, serviceTimes,
     * timeoutTimes.
     */
    @Keep
    public static class CommonTimeCardItemEntity implements Parcelable {

        @SerializedName("containTimes")
        public Integer containTimes;
        @SerializedName("refundTimes")
        public Integer refundTimes;
        @SerializedName("serviceTimes")
        public Integer serviceTimes;
        @SerializedName("timeoutTimes")
        public Integer timeoutTimes;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.containTimes);
            dest.writeValue(this.refundTimes);
            dest.writeValue(this.serviceTimes);
            dest.writeValue(this.timeoutTimes);
        }

        public CommonTimeCardItemEntity() {
        }

        /**
         * Must read the four counts in the same order as writeToParcel above.
         */
        protected CommonTimeCardItemEntity(Parcel in) {
            this.containTimes = (Integer) in.readValue(Integer.class.getClassLoader());
            this.refundTimes = (Integer) in.readValue(Integer.class.getClassLoader());
            this.serviceTimes = (Integer) in.readValue(Integer.class.getClassLoader());
            this.timeoutTimes = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public static final Creator<CommonTimeCardItemEntity> CREATOR = new Creator<CommonTimeCardItemEntity>() {
            @Override
            public CommonTimeCardItemEntity createFromParcel(Parcel source) {
                return new CommonTimeCardItemEntity(source);
            }

            @Override
            public CommonTimeCardItemEntity[] newArray(int size) {
                return new CommonTimeCardItemEntity[size];
            }
        };
    }
}
