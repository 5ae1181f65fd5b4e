/*
 * Models one department's dashboard: a set of totals and counts plus five nested breakdowns, all
 * filled by Gson from JSON keys and movable across Android components as Parcelables. The outer
 * writeToParcel writes the id and name first. It then writes each nested object through
 * writeParcelable, which calls that object's own writeToParcel, and ends with the twelve Long
 * totals. The Parcel constructor reads back in the same order, and each nested class keeps its own
 * positional layout. Any field change therefore has to touch both the writer and the reader of
 * that class.
 */
package com.youzan.meiye.datacenterapi.model.dashboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DashboardEntity implements Parcelable {

    /**
     * deptId is a boxed Long and deptName a String, so both may be null. The parcel code writes
     * them with calls that accept null.
     */
    @SerializedName("deptId")
    public Long deptId;
    @SerializedName("deptName")
    public String deptName;

    @SerializedName("activeUserNumber")
    public Long activeUserNumber;

    @SerializedName("cardSaleAmount")
    public Long cardSaleAmount;

    @SerializedName("cardSaleRefundAmount")
    public Long cardSaleRefundAmount;

    @SerializedName("consumeAmount")
    public Long consumeAmount;

    @SerializedName("consumeRefundAmount")
    public Long consumeRefundAmount;

    @SerializedName("newMemberNumber")
    public Long newMemberNumber;

    @SerializedName("orderNumber")
    public Long orderNumber;

    @SerializedName("rechargeAmount")
    public Long rechargeAmount;

    @SerializedName("rechargeNumber")
    public Long rechargeNumber;

    @SerializedName("reserveNumber")
    public Long reserveNumber;

    @SerializedName("revenueAmount")
    public Long revenueAmount;

    @SerializedName("revenueRefundAmount")
    public Long revenueRefundAmount;

    /**
     * The five nested breakdowns are declared in this order but parceled as consume, card,
     * recharge, income, refund. Only the parcel order sets the layout.
     */
    @SerializedName("incomeItem")
    public IncomeItemEntity incomeItem;

    @SerializedName("cardItem")
    public CardItemEntity cardItem;

    @SerializedName("rechargeItem")
    public RechargeItemEntity rechargeItem;

    @SerializedName("consumeItem")
    public ConsumeItemEntity consumeItem;

    @SerializedName("refundItem")
    public RefundItemEntity refundItem;


    /**
     * Zero here, and each nested class also returns zero, since none of them carries a file
     * descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.deptId);
        dest.writeString(this.deptName);
        // writeParcelable stores the object's class name before its contents. A null item is
        // written as a null marker, which readParcelable turns back into null.
        dest.writeParcelable(this.consumeItem, flags);
        dest.writeParcelable(this.cardItem, flags);
        dest.writeParcelable(this.rechargeItem, flags);
        dest.writeParcelable(this.incomeItem, flags);
        dest.writeParcelable(this.refundItem, flags);
        // Totals start here, activeUserNumber first and revenueRefundAmount twelfth, and they must
        // be read in the same positions.
        dest.writeValue(this.activeUserNumber);
        dest.writeValue(this.cardSaleAmount);
        dest.writeValue(this.cardSaleRefundAmount);
        dest.writeValue(this.consumeAmount);
        dest.writeValue(this.consumeRefundAmount);
        dest.writeValue(this.newMemberNumber);
        dest.writeValue(this.orderNumber);
        dest.writeValue(this.rechargeAmount);
        dest.writeValue(this.rechargeNumber);
        dest.writeValue(this.reserveNumber);
        dest.writeValue(this.revenueAmount);
        dest.writeValue(this.revenueRefundAmount);
    }

    /**
     * Leaves every field null, the five nested items included, so code using the object must allow
     * for any of them being absent.
     */
    public DashboardEntity() {
    }

    protected DashboardEntity(Parcel in) {
        this.deptId = (Long) in.readValue(Long.class.getClassLoader());
        // readString returns null when null was written, so a missing name stays missing after the
        // round trip.
        this.deptName = in.readString();
        // Each nested read gets its own class's loader so the stored class name can be resolved.
        // The sequence must stay consume, card, recharge, income, refund to match writeToParcel.
        this.consumeItem = in.readParcelable(ConsumeItemEntity.class.getClassLoader());
        this.cardItem = in.readParcelable(CardItemEntity.class.getClassLoader());
        this.rechargeItem = in.readParcelable(RechargeItemEntity.class.getClassLoader());
        this.incomeItem = in.readParcelable(IncomeItemEntity.class.getClassLoader());
        this.refundItem = in.readParcelable(RefundItemEntity.class.getClassLoader());
        // The twelve totals follow in the order they were written. For example, activeUserNumber
        // is the first Long after refundItem on both sides.
        this.activeUserNumber = (Long) in.readValue(Long.class.getClassLoader());
        this.cardSaleAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.cardSaleRefundAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.consumeAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.consumeRefundAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.newMemberNumber = (Long) in.readValue(Long.class.getClassLoader());
        this.orderNumber = (Long) in.readValue(Long.class.getClassLoader());
        this.rechargeAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.rechargeNumber = (Long) in.readValue(Long.class.getClassLoader());
        this.reserveNumber = (Long) in.readValue(Long.class.getClassLoader());
        this.revenueAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.revenueRefundAmount = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android finds this field by name when it unparcels a DashboardEntity; the nested classes
     * each declare their own CREATOR for the same purpose.
     */
    public static final Parcelable.Creator<DashboardEntity> CREATOR = new Parcelable.Creator<DashboardEntity>() {
        @Override
        public DashboardEntity createFromParcel(Parcel source) {
            return new DashboardEntity(source);
        }

        @Override
        public DashboardEntity[] newArray(int size) {
            return new DashboardEntity[size];
        }
    };

    /**
     * Breakdown of consumption amounts nested in the dashboard. Its ten Long fields are parceled
     * in their own fixed order, separate from the outer class's layout.
     */
    @Keep
    public static class ConsumeItemEntity implements Parcelable {

        @SerializedName("combineCardAmount")
        public Long combineCardAmount;

        @SerializedName("consumeAmount")
        public Long consumeAmount;

        @SerializedName("importAmount")
        public Long importAmount;

        @SerializedName("orderGiftAmount")
        public Long orderGiftAmount;

        @SerializedName("prepaidAmount")
        public Long prepaidAmount;

        @SerializedName("timeCardAmount")
        public Long timeCardAmount;

        @SerializedName("prepaidGiftAmount")
        public Long prepaidGiftAmount;

        @SerializedName("returnRightsAmount")
        public Long returnRightsAmount;

        /**
         * Deprecated, but still decoded and parceled in ninth position. Dropping it from just one
         * side would shift rightExchangeAmount onto the wrong value.
         */
        @SerializedName("pointsAmount")
        @Deprecated
        public Long pointsAmount;

        @SerializedName("rightExchangeAmount")
        public Long rightExchangeAmount;

        public ConsumeItemEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.combineCardAmount);
            dest.writeValue(this.consumeAmount);
            dest.writeValue(this.importAmount);
            dest.writeValue(this.orderGiftAmount);
            dest.writeValue(this.prepaidAmount);
            dest.writeValue(this.timeCardAmount);
            dest.writeValue(this.prepaidGiftAmount);
            dest.writeValue(this.returnRightsAmount);
            dest.writeValue(this.pointsAmount);
            dest.writeValue(this.rightExchangeAmount);
        }

        /**
         * Reads ten values in the writer's order. The cast to Long also works for a null slot,
         * since readValue returns null for a written null.
         */
        protected ConsumeItemEntity(Parcel in) {
            this.combineCardAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.consumeAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.importAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.orderGiftAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.prepaidAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.timeCardAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.prepaidGiftAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.returnRightsAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.pointsAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.rightExchangeAmount = (Long) in.readValue(Long.class.getClassLoader());
        }

        public static final Parcelable.Creator<ConsumeItemEntity> CREATOR = new Parcelable.Creator<ConsumeItemEntity>() {
            @Override
            public ConsumeItemEntity createFromParcel(Parcel source) {
                return new ConsumeItemEntity(source);
            }

            @Override
            public ConsumeItemEntity[] newArray(int size) {
                return new ConsumeItemEntity[size];
            }
        };
    }

    /**
     * Card amounts split by kind, plus cardAmount, each a nullable Long. Gson fills them, and all
     * four are parceled in declaration order.
     */
    @Keep
    public static class CardItemEntity implements Parcelable {

        @SerializedName("discountCardAmount")
        public Long discountCardAmount;

        @SerializedName("combineCardAmount")
        public Long combineCardAmount;

        @SerializedName("timeCardAmount")
        public Long timeCardAmount;

        @SerializedName("cardAmount")
        public Long cardAmount;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.discountCardAmount);
            dest.writeValue(this.combineCardAmount);
            dest.writeValue(this.timeCardAmount);
            dest.writeValue(this.cardAmount);
        }

        public CardItemEntity() {
        }

        protected CardItemEntity(Parcel in) {
            this.discountCardAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.combineCardAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.timeCardAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.cardAmount = (Long) in.readValue(Long.class.getClassLoader());
        }

        /**
         * When the outer constructor reads cardItem, readParcelable locates this CREATOR and calls
         * createFromParcel to rebuild it.
         */
        public static final Parcelable.Creator<CardItemEntity> CREATOR = new Parcelable.Creator<CardItemEntity>() {
            @Override
            public CardItemEntity createFromParcel(Parcel source) {
                return new CardItemEntity(source);
            }

            @Override
            public CardItemEntity[] newArray(int size) {
                return new CardItemEntity[size];
            }
        };
    }

    /**
     * Three recharge amounts, parceled in declaration order. A null amount stays null through
     * writeValue and readValue.
     */
    @Keep
    public static class RechargeItemEntity implements Parcelable {

        @SerializedName("rechargeAmount")
        public Long rechargeAmount;

        @SerializedName("customRechargeAmount")
        public Long customRechargeAmount;

        @SerializedName("prepaidCardAmount")
        public Long prepaidCardAmount;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.rechargeAmount);
            dest.writeValue(this.customRechargeAmount);
            dest.writeValue(this.prepaidCardAmount);
        }

        public RechargeItemEntity() {
        }

        protected RechargeItemEntity(Parcel in) {
            this.rechargeAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.customRechargeAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.prepaidCardAmount = (Long) in.readValue(Long.class.getClassLoader());
        }

        public static final Parcelable.Creator<RechargeItemEntity> CREATOR = new Parcelable.Creator<RechargeItemEntity>() {
            @Override
            public RechargeItemEntity createFromParcel(Parcel source) {
                return new RechargeItemEntity(source);
            }

            @Override
            public RechargeItemEntity[] newArray(int size) {
                return new RechargeItemEntity[size];
            }
        };
    }

    /**
     * Four income amounts. This revenueAmount is a separate field from the outer class's
     * revenueAmount; each is decoded and parceled on its own.
     */
    @Keep
    public static class IncomeItemEntity implements Parcelable {

        @SerializedName("serviceAmount")
        public Long serviceAmount;

        @SerializedName("productAmount")
        public Long productAmount;

        @SerializedName("dictAmount")
        public Long dictAmount;

        @SerializedName("revenueAmount")
        public Long revenueAmount;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.serviceAmount);
            dest.writeValue(this.productAmount);
            dest.writeValue(this.dictAmount);
            dest.writeValue(this.revenueAmount);
        }

        public IncomeItemEntity() {
        }

        protected IncomeItemEntity(Parcel in) {
            this.serviceAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.productAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.dictAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.revenueAmount = (Long) in.readValue(Long.class.getClassLoader());
        }

        public static final Parcelable.Creator<IncomeItemEntity> CREATOR = new Parcelable.Creator<IncomeItemEntity>() {
            @Override
            public IncomeItemEntity createFromParcel(Parcel source) {
                return new IncomeItemEntity(source);
            }

            @Override
            public IncomeItemEntity[] newArray(int size) {
                return new IncomeItemEntity[size];
            }
        };
    }

    /**
     * Three refund amounts whose JSON keys match three of the outer totals. The nested copies are
     * decoded and parceled apart from those outer fields, and nothing here keeps the two sets
     * equal.
     */
    @Keep
    public static class RefundItemEntity implements Parcelable {

        @SerializedName("cardSaleRefundAmount")
        public Long cardSaleRefundAmount;

        @SerializedName("consumeRefundAmount")
        public Long consumeRefundAmount;

        @SerializedName("revenueRefundAmount")
        public Long revenueRefundAmount;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.cardSaleRefundAmount);
            dest.writeValue(this.consumeRefundAmount);
            dest.writeValue(this.revenueRefundAmount);
        }

        public RefundItemEntity() {
        }

        /**
         * Reads the three refund values back in the order writeToParcel wrote them.
         */
        protected RefundItemEntity(Parcel in) {
            this.cardSaleRefundAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.consumeRefundAmount = (Long) in.readValue(Long.class.getClassLoader());
            this.revenueRefundAmount = (Long) in.readValue(Long.class.getClassLoader());
        }

        public static final Parcelable.Creator<RefundItemEntity> CREATOR = new Parcelable.Creator<RefundItemEntity>() {
            @Override
            public RefundItemEntity createFromParcel(Parcel source) {
                return new RefundItemEntity(source);
            }

            @Override
            public RefundItemEntity[] newArray(int size) {
                return new RefundItemEntity[size];
            }
        };
    }
}
