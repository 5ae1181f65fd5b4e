/*
 * Order model filled from JSON through Gson and passed between Android components as a Parcelable.
 * Numeric codes in orderState, type, outBizType, outBizState and the ext-info userRole drive the
 * predicate methods. Those predicates in turn choose which amount and which status text the
 * display helpers return. Amounts are longs turned into text by AmountUtil, and labels come from
 * string resources via AppHolder. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.youzan.meiye.orderapi.model.base;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.orderapi.R;
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity;
import com.youzan.meiye.orderapi.model.item.OrderItemEntity;
import com.youzan.meiye.orderapi.model.item.OrderOutBizExtInfoEntity;
import com.youzan.meiye.orderapi.model.item.OrderPromotionEntity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keep stops shrinking from removing or renaming the class, so the field names Gson relies on
 * survive.
 */
@Keep
public class OrderBaseEntity implements Parcelable {

    /**
     * Raw amounts used by the display helpers: getOrderMoneyByStatus shows totalPay once paid and
     * realPay before, and together orders adjust totalPay by the together price.
     */
    public long reservePay;
    public long totalPay;
    public long realPay;
    public long shipPay;

    /**
     * 1 marks an order with debt; hasDebtOrder also treats orderState 31 as debt even when this is
     * 0.
     */
    @SerializedName("hasDebt")
    public int hasDebt;

    @SerializedName("orderScene")
    public int orderScene;             //订单来源场景
    @SerializedName("orderNo")
    public String orderNo;             //线上订单号
    @SerializedName("reserveOrderNo")
    public String reserveOrderNo;      //预约单号
    @SerializedName("orderState")
    public int orderState;             //订单状态：30-待付款, 31-欠款, 32-已支付, 34-已发货, 40-已完成, 99-已取消
    @SerializedName("type")
    public int type;                   // 0：商品订单 1：创建会员卡 2：会员卡充值 3：线下录单 5：创建权益 8：美业线上项目 12：核销订单
    @SerializedName("cashierName")
    public String cashierName;         // 收银人姓名
    @SerializedName("cashierId")
    public long cashierId;             // 收银员Id
    @SerializedName("remark")
    public String remark;              // 备注 （订单气泡）
    @SerializedName("deptName")
    public String deptName;            // 所属门店名
    @SerializedName("deptId")
    public long deptId;                 // 门店Id
    @SerializedName("kdtId")
    public long kdtId;                  // 店铺Id
    @SerializedName("originPrice")
    public long originPrice;            //原价
    @SerializedName("buyerMemo")
    public String buyerMemo;            //买家备注
    @SerializedName("fitFlag")
    public int fitFlag;                 //0-服务类商品 1-实物商品
    @SerializedName("outBizState")
    public int outBizState;             //外部单据状态（团：1-进行中，2-完成、3-拼团失败）
    @SerializedName("outBizType")
    public int outBizType;              //外部单据类型(101-拼团, 102~104-组团, 106-还款)
    @SerializedName("outBizNo")
    public String outBizNo;             //外部单据号
    @SerializedName("reserveTime")
    public long reserveTime;            //员工预约时间 毫秒数
    @SerializedName("payTime")
    public long payTime;                //订单支付时间 毫秒数
    @SerializedName("finishTime")
    public long finishTime;             //订单完成时间 毫秒数
    @SerializedName("createTime")
    public long createTime;             //订单创建时间 毫秒数
    @SerializedName("expireTime")
    public long expireTime;             //订单过期时间 毫秒数
    @SerializedName("shipTime")
    public long shipTime;               //商品发货时间 毫秒数
    @SerializedName("orderItems")
    public ArrayList<OrderItemEntity> orderItems;
    @SerializedName("promotions")
    public ArrayList<OrderPromotionEntity> promotions;
    @SerializedName("buyer")
    public OrderBuyerEntity buyer;
    @SerializedName("outBizExtInfo")
    public OrderOutBizExtInfoEntity outBizExtInfo;
    /**
     * Read only by isSupportCombinedPay, where 1 means true.
     */
    @SerializedName("supportCombinedPay")
    public int supportCombinedPay;      // 是否支持组合支付
    @SerializedName("reverseState")
    public int reverseState;             //订单是否退款:20 退款成功 0 未退款 10 退款进行中
    public long reverseTime;             //退款时间

    /**
     * True when the order-level operatePrice is above zero; otherwise true if any item reports a
     * non-zero getOperatePrice, and a null or empty item list gives false. The order-level check
     * ignores negative values, while the item check counts them.
     */
    public boolean hasOperatePrice() {

        if (operatePrice > 0) {
            return true;
        }

        if (orderItems == null || orderItems.isEmpty()) {
            return false;
        }

        for (int i = 0; i < orderItems.size(); i++) {
            if (orderItems.get(i).getOperatePrice() != 0) {
                return true;
            }
        }

        return false;

    }

    /**
     * 操作总额
     */
    public long operatePrice;

    /**
     * 操作类型 0：扣减 1：增加
     */
    public int operateType;

    // 是否是组合支付订单
    public int partPaid4Combination;

    /**
     * 积分抵扣
     */
    public long pointsPay;

    /**
     * The title depends only on whether type is 5, choosing between two string resources.
     */
    public String getOperatePriceTitle() {
        return AppHolder.getInstance().
                getString(isMemberRightOrder() ?
                        R.string.order_combination_card_operate_price : R.string.order_normat_operate_price);
    }

    /**
     * Builds a sign prefix, then the amount: '+' for operateType 1 and '-' for 0. No sign is added
     * when operatePrice is zero or negative or operateType is another value. The amount is the raw
     * operatePrice, so 150 with type 0 gives '-' followed by AmountUtil's text for 150, with or
     * without a unit per containUnit.
     */
    public String getOperatePriceValueStr(boolean containUnit) {
        StringBuilder builder = new StringBuilder();
        if (operatePrice > 0 && operateType == 1) {
            builder.append("+");
        } else if (operatePrice > 0 && operateType == 0) {
            builder.append("-");
        }

        if (containUnit) {
            builder.append(AmountUtil.centsToYuanWithUnit(operatePrice));
        } else {
            builder.append(AmountUtil.centsToYuanLong(operatePrice));
        }

        return builder.toString();
    }

    /**
     * 获取实付金额
     */
    public long getRealPayPrice() {
        return realPay;
    }

    /**
     * 获取总实付金额，组团订单按用户角色加上或减去组团金额
     */
    protected long getTotalRealPayPrice() {

        // Starts from totalPay; only together orders (outBizType 102 to 104) with ext info and
        // userRole 1 or 2 change it. Example: totalPay 10000 with a leader's leaderPaymentPrice
        // 2000 gives 12000, and a joiner with followerPaidPrice 2000 gives 8000.
        long totalPrice = totalPay;

        if (isTogetherOrder()) {
            if (outBizExtInfo != null) {

                if (outBizExtInfo.userRole == 1) {
                    totalPrice = totalPay + getTogetherPrice();
                } else if (outBizExtInfo.userRole == 2) {
                    totalPrice = totalPay - getTogetherPrice();
                }
            }
        }

        return totalPrice;
    }

    /**
     * 获取订单的按状态展示的合计数额
     *
     * @return 返回字符串，这样可以全部转化为字符串，方便处理
     */
    public String getTotalPrice() {

        // Together orders with role 1 or 2 use totalPay adjusted by the together price once paid,
        // and realPay before payment. Every other order falls through to getOrderMoneyByStatus,
        // including together orders with no ext info or another role. Example: a paid leader order
        // with totalPay 5000 and leaderPaymentPrice 1000 returns the text for 6000.
        long totalPrice;

        if (isTogetherOrder()) {
            if (outBizExtInfo != null) {

                if (outBizExtInfo.userRole == 1) {
                    totalPrice = isPaid() ? totalPay + getTogetherPrice() : realPay;
                    return AmountUtil.centsToYuanLong(totalPrice);
                } else if (outBizExtInfo.userRole == 2) {
                    totalPrice = isPaid() ? totalPay - getTogetherPrice() : realPay;
                    return AmountUtil.centsToYuanLong(totalPrice);
                }
            }
        }

        return getOrderMoneyByStatus();
    }

    /**
     * Returns an empty string unless ext info exists. A leader gets a formatted title only when
     * togetherPeople minus one is positive: togetherPeople 3 formats 2, and togetherPeople 1
     * leaves the title empty. Role 2 gets the fixed join title.
     */
    public String getTogetherTitle() {
        String title = "";
        if (outBizExtInfo != null) {
            if (outBizExtInfo.userRole == 1) {
                //团长若没有团员则不显示组团标题
                if (outBizExtInfo.togetherPeople - 1 > 0) {
                    title = String.format(AppHolder.getInstance().
                            getString(R.string.order_together_leader_title_format), outBizExtInfo.togetherPeople - 1);
                }
            } else if (outBizExtInfo.userRole == 2) {
                title = AppHolder.getInstance().getString(R.string.order_together_join_title);
            }
        }
        return title;
    }

    /**
     * Picks the amount by role: leaderPaymentPrice for role 1, followerPaidPrice for role 2, and 0
     * for any other role or when ext info is null. getTotalRealPayPrice and getTotalPrice add or
     * subtract this value.
     */
    public long getTogetherPrice() {
        long price = 0;

        if (outBizExtInfo != null) {
            if (outBizExtInfo.userRole == 1) {
                price = outBizExtInfo.leaderPaymentPrice;
            } else if (outBizExtInfo.userRole == 2) {
                price = outBizExtInfo.followerPaidPrice;
            }
        }

        return price;
    }

    /**
     * Formats the getTogetherPrice amount through AmountUtil, with or without a unit.
     */
    public String getTogetherPriceStr(boolean hasUnit) {

        String togetherPrice;

        if (hasUnit) {
            togetherPrice = AmountUtil.centsToYuanWithUnit(getTogetherPrice());
        } else {
            togetherPrice = AmountUtil.centsToYuanLong(getTogetherPrice());
        }

        return togetherPrice;
    }

    /**
     * Formats togetherPeople into one of two templates chosen by needTotal. It does not check
     * isTogetherOrder, so any order with ext info gets a label and one without gets an empty
     * string.
     */
    public String getTogetherLabel(boolean needTotal) {

        if (outBizExtInfo != null) {
            String format;

            if (needTotal) {
                format = AppHolder.getInstance().getString(R.string.order_together_total_format);
            } else {
                format = AppHolder.getInstance().getString(R.string.order_together_format);
            }
            return String.format(format, outBizExtInfo.togetherPeople);
        }

        return "";
    }

    /**
     * 组团订单的promotionName要带上人数（例如：2人团）
     */
    public String getTogetherPromotionNameWithPeopleNum() {

        // isTogetherOrder does not check outBizExtInfo, so a together-type order without ext info
        // returns an empty string here.
        if (isTogetherOrder() && outBizExtInfo != null) {
            return String.format(AppHolder.getInstance().
                    getString(R.string.order_together_promotion_name_format), outBizExtInfo.togetherPeople);
        }

        return "";
    }

    /**
     * 是否是线上订单
     */
    public boolean isFromOnLine() {
        // orderScene 2 is the only value treated as online.
        return orderScene == 2;
    }

    /**
     * 是否是组团订单
     */
    public boolean isTogetherOrder() {
        // Codes 102, 103 and 104 all count; 101 is checked separately by isGroupOrder.
        return outBizType == 102 || outBizType == 103 || outBizType == 104;
    }

    /**
     * 是否是拼团订单
     * outBizType ： 101
     */
    public boolean isGroupOrder() {
        return  outBizType == 101;
    }

    /**
     * 获取订单级别的活动
     */
    public OrderPromotionEntity getOrderLevelPromotion() {
        // Returns the first promotion in list order whose isOrderLevelPromotion is true. It
        // returns null when promotions is null or none match, so callers must handle null.
        if (promotions != null) {
            for (OrderPromotionEntity promotion : promotions) {
                if (promotion.isOrderLevelPromotion()) {
                    return promotion;
                }

            }
        }
        return null;
    }


    /**
     * 获取剩余欠款
     */
    private String getOrderLeftMoney() {

        return AmountUtil.centsToYuanLong(realPay);
    }

    /**
     * 获取订单总计数额
     */
    private String getOrderSumMoney() {


        return AmountUtil.centsToYuanLong(totalPay);
    }

    /**
     * 根据订单状态获取订单现在的总额
     *
     * @return 返回字符串，这样可以全部转化为字符串，方便处理
     */
    public String getOrderMoneyByStatus() {
        // Paid orders (states 32, 34, 40) show totalPay; any other state, including 99, shows
        // realPay.
        return isPaid() ? getOrderSumMoney() : getOrderLeftMoney();
    }

    /**
     * 根据订单判断是否是已经支付了
     */
    public boolean isPaid() {

        // 已支付、已发货、已完成
        return (orderState == 40 || orderState == 34 || orderState == 32);
    }

    /**
     * 订单状态（显示文本）
     */
    public String getOrderStatusStr() {

        // Starts at the awaiting-payment text, so a state with no case below also shows awaiting
        // payment.
        int orderStatusStringRes = R.string.order_status_wait_paied;

        switch (orderState) {
            case 30:
                orderStatusStringRes = R.string.order_status_wait_paied;
                break;
            case 31:
                orderStatusStringRes = R.string.order_status_wait_repay;
                break;
            case 40:
                orderStatusStringRes = R.string.order_status_completed;
                break;
            case 99:
                orderStatusStringRes = R.string.order_status_cancel;
                break;
            case 34:
                // State 34 reads as awaiting use for verify-ticket orders (type 12) and as
                // delivered otherwise.
                if (isVerifyTicketOrder()) {
                    orderStatusStringRes = R.string.order_status_wait_use;
                } else {
                    orderStatusStringRes = R.string.order_status_delivered;
                }
                break;
            case 32:
                // State 32 reads as awaiting delivery for online product orders (type 8) and as
                // paid otherwise.
                if (type == 8) {
                    orderStatusStringRes = R.string.order_status_wait_deliver;
                } else {
                    orderStatusStringRes = R.string.order_status_paied;
                }
                break;
            default:
        }

        Resources res = AppHolder.getInstance().getContext().getResources();

        String orderStatus = res.getString(orderStatusStringRes);

        String orderPayStatus = "";
        // 拼团订单追加拼团状态

        if (outBizType == 101) {
            // Group-buy orders add a second line for outBizState 1, 2 or 3; other states add
            // nothing.
            switch (outBizState) {
                case 1:
                    orderPayStatus = res.getString(R.string.order_group_waitting);
                    break;
                case 2:
                    orderPayStatus = res.getString(R.string.order_group_finish);
                    break;
                case 3:
                    orderPayStatus = res.getString(R.string.order_group_failure);
                    break;
                default:
                    break;
            }
        }
        // Clears the group line for state 30, so an unpaid group-buy order shows only its status.
        if (orderState == 30) {
            orderPayStatus = "";
        }

        StringBuilder sb = new StringBuilder();

        sb.append(orderStatus);
        // Example: orderState 40, outBizType 101 and outBizState 2 give the completed text, a
        // newline, then the group-finished text.
        if (!TextUtils.isEmpty(orderPayStatus)) {
            sb.append("\n").append(orderPayStatus);
        }

        return sb.toString();
    }

    /**
     * 获取订单数量总和
     */
    public int getOrderItemNumSum() {
        // Sums num across all items; a null list gives 0.
        int itemNumSum = 0;
        if (orderItems != null) {
            for (OrderItemEntity orderItem : orderItems) {
                itemNumSum += orderItem.num;
            }
        }
        return itemNumSum;
    }

    /**
     * 现金支付
     */
    public boolean isDirectPay() {
        // Tests the same code as isCashOrder; both check type 3.
        return type == 3;
    }

    /**
     * 普通商品订单
     */
    public boolean isGoodsOrder() {
        return type == 0;
    }

    /**
     * 充值规则
     *
     * @return true 为充规则
     */
    public boolean isRechargeRule() {
        // Only the first item decides, with itemType 9 marking a recharge rule; null or empty
        // items give false.
        if (orderItems != null && orderItems.size() > 0 && orderItems.get(0).itemType == 9) {
            return true;
        }
        return false;
    }

    /**
     * 开卡
     *
     * @return true 为开卡
     */
    public boolean isRechargeCard() {

        // itemType 4 on the first item marks card opening; null or empty items give false.
        if (orderItems != null && orderItems.size() > 0 && orderItems.get(0).itemType == 4) {
            return true;
        }
        return false;
    }

    /**
     * 卡充值单
     */
    public boolean isRechargeOrder() {
        return type == 2;
    }

    /**
     * 新卡订单
     *
     */
    public boolean isCreateCardOrder() {
        return type == 1;
    }

    /**
     * 核销订单
     */
    public boolean isVerifyTicketOrder() {
        return type == 12;
    }

    /**
     * 线上商品订单（美业商品订单）
     */
    public boolean isOnlineProductOrder() {
        return type == 8;
    }

    /**
     * 现金统计的收银记录
     */
    public boolean isCashOrder() {
        return type == 3;
    }

    /**
     * 创建权益订单
     */
    public boolean isMemberRightOrder() {
        return type == 5;
    }

    public boolean hasDebtOrder() {
        return hasDebt == 1 || orderState == 31;
    }

    /**
     * 是否是还款订单
     */
    public boolean isRepayOrder() {
        return outBizType == 106;
    }

    /**
     * 是否是包含组合支付项的订单
     */
    public boolean isCombinationPayOrder() {
        return partPaid4Combination == 1;
    }

    /**
     * 是否支持组合支付
     */
    public boolean isSupportCombinedPay() {
        return supportCombinedPay == 1;
    }

    /**
     * 是否是次卡订单
     */
    public boolean isCostCardOrder() {
        if (orderItems != null) {
            for (OrderItemEntity orderItem : orderItems) {
                // Any one item with a non-empty consumeAccountNo that is not subscribe-paid makes
                // this true; null or empty items give false.
                if (!TextUtils.isEmpty(orderItem.consumeAccountNo) && !orderItem.isSubscribePaid()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 充值卡的别名
     */
    public String getRechargeCardAlias() {
        // isRechargeCard confirms the list is non-null and non-empty before get(0) runs; other
        // orders return null.
        return isRechargeCard() ? orderItems.get(0).itemAlias : null;
    }

    /**
     * 若为充值规则，则返回账户编号
     */
    public String getRechargeAccountNo() {
        // isRechargeRule guards get(0) the same way; other orders return null.
        return isRechargeRule() ? orderItems.get(0).accountNo : null;
    }

    /**
     * 判断订单是否可修改 如果包含欠款、组合支付、还款，则不可修改
     */
    public boolean isOrderCanModify() {
        // Any one of these blocks modification: the debt flag or state 31, combination-payment
        // flag 1, or outBizType 106.
        return !hasDebtOrder() && !isCombinationPayOrder() && !isRepayOrder();
    }

    //订单正在退款中
    public boolean isReverseIng() {
        // reverseState 0 makes both this and isReverseSuccess false.
        return reverseState == 10;
    }

    //订单已退款
    public boolean isReverseSuccess() {
        return reverseState == 20;
    }

    /**
     * No-arg constructor for building the object outside a Parcel, as Gson does.
     */
    public OrderBaseEntity() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is a contract with the Parcel constructor below. Add a new field at the
        // same position in both, or later reads shift into the wrong fields.
        dest.writeString(this.orderNo);
        dest.writeString(this.reserveOrderNo);
        dest.writeInt(this.orderState);
        dest.writeInt(this.type);
        dest.writeString(this.cashierName);
        dest.writeLong(this.cashierId);
        dest.writeString(this.remark);
        dest.writeString(this.deptName);
        dest.writeLong(this.deptId);
        dest.writeLong(this.kdtId);
        dest.writeLong(this.originPrice);
        dest.writeLong(this.totalPay);
        dest.writeLong(this.reservePay);
        dest.writeLong(this.realPay);
        dest.writeLong(this.shipPay);
        dest.writeString(this.buyerMemo);
        dest.writeInt(this.fitFlag);
        dest.writeInt(this.outBizState);
        dest.writeInt(this.outBizType);
        dest.writeString(this.outBizNo);
        // Nested Parcelables are written inline; the reader must pass a matching class loader to
        // get them back.
        dest.writeParcelable(this.outBizExtInfo, flags);
        dest.writeLong(this.reserveTime);
        dest.writeLong(this.payTime);
        dest.writeLong(this.finishTime);
        dest.writeLong(this.createTime);
        dest.writeLong(this.expireTime);
        dest.writeLong(this.shipTime);
        dest.writeTypedList(this.orderItems);
        dest.writeTypedList(this.promotions);
        dest.writeParcelable(this.buyer, flags);
        dest.writeInt(this.orderScene);
        dest.writeLong(this.pointsPay);
        dest.writeInt(this.hasDebt);
        dest.writeLong(this.operatePrice);
        dest.writeInt(this.operateType);
        dest.writeInt(this.partPaid4Combination);
        dest.writeInt(this.reverseState);
        dest.writeLong(this.reverseTime);
    }

    /**
     * Reads in the exact order writeToParcel writes; protected so subclasses can chain to it.
     */
    protected OrderBaseEntity(Parcel in) {
        this.orderNo = in.readString();
        this.reserveOrderNo = in.readString();
        this.orderState = in.readInt();
        this.type = in.readInt();
        this.cashierName = in.readString();
        this.cashierId = in.readLong();
        this.remark = in.readString();
        this.deptName = in.readString();
        this.deptId = in.readLong();
        this.kdtId = in.readLong();
        this.originPrice = in.readLong();
        this.totalPay = in.readLong();
        this.reservePay = in.readLong();
        this.realPay = in.readLong();
        this.shipPay = in.readLong();
        this.buyerMemo = in.readString();
        this.fitFlag = in.readInt();
        this.outBizState = in.readInt();
        this.outBizType = in.readInt();
        this.outBizNo = in.readString();
        this.outBizExtInfo = in.readParcelable(OrderOutBizExtInfoEntity.class.getClassLoader());
        this.reserveTime = in.readLong();
        this.payTime = in.readLong();
        this.finishTime = in.readLong();
        this.createTime = in.readLong();
        this.expireTime = in.readLong();
        this.shipTime = in.readLong();
        // createTypedArrayList needs the element CREATOR that matches the writeTypedList call
        // above.
        this.orderItems = in.createTypedArrayList(OrderItemEntity.CREATOR);
        this.promotions = in.createTypedArrayList(OrderPromotionEntity.CREATOR);
        this.buyer = in.readParcelable(OrderBuyerEntity.class.getClassLoader());
        this.orderScene = in.readInt();
        this.pointsPay = in.readLong();
        this.hasDebt = in.readInt();
        this.operatePrice = in.readLong();
        this.operateType = in.readInt();
        this.partPaid4Combination = in.readInt();
        this.reverseState = in.readInt();
        this.reverseTime = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<OrderBaseEntity> CREATOR = new Creator<OrderBaseEntity>() {
        @Override
        public OrderBaseEntity createFromParcel(Parcel source) {
            return new OrderBaseEntity(source);
        }

        @Override
        public OrderBaseEntity[] newArray(int size) {
            return new OrderBaseEntity[size];
        }
    };
}
