/*
 * Models one service log record: Gson fills it from JSON through the @SerializedName keys, and
 * Android components pass it around as a Parcelable. Each nested class parcels its own fields in a
 * fixed order, and its Parcel constructor reads them back in that same order. The outer object
 * writes its base-class fields first, then its own scalars, then the staff and member objects,
 * then the two lists. Its Parcel constructor follows the same sequence. The title helpers build
 * display text from workOrderList, using string resources looked up through the supplied Context.
 */
package com.youzan.meiye.memberapi.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.member.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Service Log
 */
@Keep public class ServiceLogEntity extends LogsBaseEntity {

    @SerializedName("createdAt") public long createdAt;

    @SerializedName("updatedAt") public long updatedAt;

    @SerializedName("kdtId") public long kdtId;

    @SerializedName("deptId") public long deptId;

    @SerializedName("deptName") public String deptName;

    /**
     * Filled from the JSON key "staff", not "tech". It may be null; writeParcelable and
     * readParcelable carry a null through a parcel.
     */
    @SerializedName("staff") public Tech tech;

    /**
     * Null when the JSON has no member object, and parceling keeps that null.
     */
    @SerializedName("member") public Member member;

    /**
     * The first entry and the size of this list drive the title helpers below. Gson leaves the
     * list null when the key is absent from the JSON.
     */
    @SerializedName("workOrderList") public List<WorkItem> workOrderList;

    /**
     * Line items whose prices come from OrderItem's getters. After unparceling this is always a
     * non-null ArrayList.
     */
    @SerializedName("orderItemList") public List<OrderItem> orderItemList;

    /**
     * Joins the first work order's name with the count suffix. With three work orders the result
     * is the formatted first name followed by the count text built from "3". With one order it is
     * only the name part. With a null or empty list both parts are "", so the title is empty.
     */
    public String getLinkServiceTitle(Context context) {
        String firstLinkServiceName = getFirstLinkServiceName(context);
        return firstLinkServiceName + getLinkServiceSumTitle(context);
    }

    /**
     * Returns "" when workOrderList is null or empty. Otherwise it formats the first entry's
     * itemName into the service_log_order_service_name resource. A null name is replaced by "", so
     * the format argument never turns into the text "null".
     */
    public String getFirstLinkServiceName(Context context) {
        String linkServiceName = "";
        if (workOrderList != null && !workOrderList.isEmpty()) {
            String itemName = workOrderList.get(0).itemName;
            if (itemName == null) {
                itemName = "";
            }
            linkServiceName = context.getString(R.string.service_log_order_service_name, itemName);
        }
        return linkServiceName;
    }

    /**
     * Adds a count only when there is more than one work order, so a single order shows just its
     * name. With five orders, count is 5 and the string "5" is passed as the argument to the
     * service_log_order_total_count resource.
     */
    public String getLinkServiceSumTitle(Context context) {
        String countStr = "";
        if (workOrderList != null && workOrderList.size() > 1) {
            int count = workOrderList.size();
            countStr = context.getString(R.string.service_log_order_total_count, Integer.toString(count));
        }
        return countStr;
    }

    /**
     * Used by Gson and by callers that build an empty record. All objects and lists start null.
     */
    public ServiceLogEntity() {
    }

    /**
     * One specification name/value pair of an order item. getSpecStr reads only its value.
     */
    @Keep public static class SKUItem implements Parcelable {
        @SerializedName("name") public String name;
        @SerializedName("value") public String value;

        public SKUItem() {
        }

        @Override public int describeContents() {
            return 0;
        }

        /**
         * Writes name before value. The Parcel constructor must read in this same order, or the
         * two fields would swap.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.value);
        }

        protected SKUItem(Parcel in) {
            this.name = in.readString();
            this.value = in.readString();
        }

        public static final Creator<SKUItem> CREATOR = new Creator<SKUItem>() {
            @Override public SKUItem createFromParcel(Parcel source) {
                return new SKUItem(source);
            }

            @Override public SKUItem[] newArray(int size) {
                return new SKUItem[size];
            }
        };
    }

    /**
     * One work order entry. Of its fields, the outer title helpers read only itemName.
     */
    @Keep public static class WorkItem implements Parcelable {
        @SerializedName("imageUrl") public String imageUrl;
        @SerializedName("itemName") public String itemName;
        @SerializedName("orderNo") public String orderNo;
        @SerializedName("workNo") public String workNo;

        public WorkItem() {
        }

        @Override public int describeContents() {
            return 0;
        }

        /**
         * This field order is the wire format and must match the Parcel constructor exactly.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imageUrl);
            dest.writeString(this.itemName);
            dest.writeString(this.orderNo);
            dest.writeString(this.workNo);
        }

        protected WorkItem(Parcel in) {
            this.imageUrl = in.readString();
            this.itemName = in.readString();
            this.orderNo = in.readString();
            this.workNo = in.readString();
        }

        public static final Creator<WorkItem> CREATOR = new Creator<WorkItem>() {
            @Override public WorkItem createFromParcel(Parcel source) {
                return new WorkItem(source);
            }

            @Override public WorkItem[] newArray(int size) {
                return new WorkItem[size];
            }
        };
    }

    /**
     * One priced line of the order, carrying its own list of SKUItem specifications.
     */
    @Keep public static class OrderItem implements Parcelable {
        @SerializedName("imageUrl") public String imageUrl;
        @SerializedName("itemName") public String itemName;
        @SerializedName("itemType") public int itemType;
        @SerializedName("num") public int number;
        @SerializedName("operatePrice") public long operatePrice;
        @SerializedName("originPrice") public long originPrice;
        @SerializedName("promotionPrice") public long promotionPrice;
        @SerializedName("realPay") public long realPay;
        @SerializedName("reservePrice") public long reservePrice;

        @SerializedName("specifications") public List<SKUItem> specifications;

        /**
         * Only itemType 1 maps to text: the R.string.service resource, fetched through the
         * application-wide AppHolder rather than a passed Context. Every other value yields "".
         */
        public String getItemTypeStr() {
            String typeStr = "";
            switch (itemType) {
                case 1:
                    typeStr = AppHolder.getInstance().getString(R.string.service);
                    break;
                default:
                    break;
            }
            return typeStr;
        }

        /**
         * Joins each specification's value, putting specSeparator between entries and none after
         * the last. Values "Red" and "L" with "/" give "Red/L". A single value gives just that
         * value. A null or empty list gives "".
         */
        public String getSpecStr(String specSeparator) {
            StringBuilder sb = new StringBuilder();
            if (specifications != null) {
                for (int i = 0; i < specifications.size(); i++) {
                    sb.append(specifications.get(i).value);
                    if (i < specifications.size() - 1) {
                        sb.append(specSeparator);
                    }
                }
            }
            return sb.toString();
        }

        public long getItemOriginPrice() {
            return originPrice;
        }

        /**
         * Sums reservePrice and realPay, for example 300 + 1200 = 1500.
         */
        public long getItemRealPrice() {
            return reservePrice + realPay;
        }

        /**
         * Sums promotionPrice and operatePrice, for example 200 + 50 = 250. getItemOriginPrice, by
         * contrast, returns originPrice unchanged.
         */
        public long getItemPreferentialPrice() {
            return promotionPrice + operatePrice;
        }

        public OrderItem() {
        }

        @Override public int describeContents() {
            return 0;
        }

        /**
         * Writes the strings and numbers in declaration order, then specifications through
         * writeTypedList. writeTypedList records a null list as a null marker, not as an empty
         * list.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imageUrl);
            dest.writeString(this.itemName);
            dest.writeInt(this.itemType);
            dest.writeInt(this.number);
            dest.writeLong(this.operatePrice);
            dest.writeLong(this.originPrice);
            dest.writeLong(this.promotionPrice);
            dest.writeLong(this.realPay);
            dest.writeLong(this.reservePrice);
            dest.writeTypedList(this.specifications);
        }

        /**
         * Reads the fields back in exactly the order writeToParcel wrote them.
         * createTypedArrayList rebuilds the SKUItem list with SKUItem.CREATOR, and it returns null
         * when a null list was written.
         */
        protected OrderItem(Parcel in) {
            this.imageUrl = in.readString();
            this.itemName = in.readString();
            this.itemType = in.readInt();
            this.number = in.readInt();
            this.operatePrice = in.readLong();
            this.originPrice = in.readLong();
            this.promotionPrice = in.readLong();
            this.realPay = in.readLong();
            this.reservePrice = in.readLong();
            this.specifications = in.createTypedArrayList(SKUItem.CREATOR);
        }

        public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
            @Override public OrderItem createFromParcel(Parcel source) {
                return new OrderItem(source);
            }

            @Override public OrderItem[] newArray(int size) {
                return new OrderItem[size];
            }
        };
    }

    /**
     * The member shown on the log. The avatar comes from the JSON key "memberIcon".
     */
    @Keep public static class Member implements Parcelable {
        @SerializedName("memberId") public long memberId;

        @SerializedName("memberIcon") public String memberAvatar;

        @SerializedName("memberName") public String memberName;

        @SerializedName("memoName") public String memoName;

        @SerializedName("name") public String name;

        @Override public int describeContents() {
            return 0;
        }

        /**
         * Writes memberId first as a long, then the four strings. The Parcel constructor reads the
         * same sequence.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.memberId);
            dest.writeString(this.memberAvatar);
            dest.writeString(this.memberName);
            dest.writeString(this.memoName);
            dest.writeString(this.name);
        }

        public Member() {
        }

        protected Member(Parcel in) {
            this.memberId = in.readLong();
            this.memberAvatar = in.readString();
            this.memberName = in.readString();
            this.memoName = in.readString();
            this.name = in.readString();
        }

        public static final Creator<Member> CREATOR = new Creator<Member>() {
            @Override public Member createFromParcel(Parcel source) {
                return new Member(source);
            }

            @Override public Member[] newArray(int size) {
                return new Member[size];
            }
        };
    }

    /**
     * The staff member attached to the log. Name and avatar come from the JSON keys "name" and
     * "icon".
     */
    @Keep public static class Tech implements Parcelable {
        @SerializedName("name") public String techName;

        @SerializedName("icon") public String techAvatar;

        @SerializedName("role") public String techRole;

        @SerializedName("positionName") public String positionName;

        @Override public int describeContents() {
            return 0;
        }

        /**
         * Writes four strings in a fixed order, which the Parcel constructor must repeat.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.techName);
            dest.writeString(this.techAvatar);
            dest.writeString(this.techRole);
            dest.writeString(this.positionName);
        }

        public Tech() {
        }

        protected Tech(Parcel in) {
            this.techName = in.readString();
            this.techAvatar = in.readString();
            this.techRole = in.readString();
            this.positionName = in.readString();
        }

        public static final Creator<Tech> CREATOR = new Creator<Tech>() {
            @Override public Tech createFromParcel(Parcel source) {
                return new Tech(source);
            }

            @Override public Tech[] newArray(int size) {
                return new Tech[size];
            }
        };
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The base class writes its fields first, so the Parcel constructor must call super(in) before
     * it reads anything else. tech and member go through writeParcelable, which records each
     * object's class name. The two lists go through writeList, which writes each element as a
     * value.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.updatedAt);
        dest.writeLong(this.kdtId);
        dest.writeLong(this.deptId);
        dest.writeString(this.deptName);
        dest.writeParcelable(this.tech, flags);
        dest.writeParcelable(this.member, flags);
        dest.writeList(this.workOrderList);
        dest.writeList(this.orderItemList);
    }

    /**
     * Mirrors writeToParcel step for step. The class loaders of Tech, Member, WorkItem and
     * OrderItem let the parcel resolve the nested Parcelable classes by name. Both lists are
     * allocated before readList fills them, so after unparceling neither is null, even when null
     * lists were written.
     */
    protected ServiceLogEntity(Parcel in) {
        super(in);
        this.createdAt = in.readLong();
        this.updatedAt = in.readLong();
        this.kdtId = in.readLong();
        this.deptId = in.readLong();
        this.deptName = in.readString();
        this.tech = in.readParcelable(Tech.class.getClassLoader());
        this.member = in.readParcelable(Member.class.getClassLoader());
        this.workOrderList = new ArrayList<WorkItem>();
        in.readList(this.workOrderList, WorkItem.class.getClassLoader());
        this.orderItemList = new ArrayList<OrderItem>();
        in.readList(this.orderItemList, OrderItem.class.getClassLoader());
    }

    /**
     * The Android framework uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ServiceLogEntity> CREATOR = new Parcelable.Creator<ServiceLogEntity>() {
        @Override public ServiceLogEntity createFromParcel(Parcel source) {
            return new ServiceLogEntity(source);
        }

        @Override public ServiceLogEntity[] newArray(int size) {
            return new ServiceLogEntity[size];
        }
    };
}
