/*
 * Holds one payment record as public fields with no logic: channel and pay-way codes, several
 * order numbers, the paid amount as an int, raw long timestamps, match details and payer identity.
 * @Keep keeps shrinking tools from removing or renaming the class and its fields.
 */
package com.youzan.meiye.core.model.pay;

import android.support.annotation.Keep;

@Keep
public class PayTaikaDetail {
    /**
     * 支付宝交易流水号
     */
    public String payOrderNo;
    /**
     * 渠道名称
     */
    public String channelName;
    /**
     * 渠道类型
     */
    public int channelType;
    /**
     * 付款方式
     */
    public int payWay;
    /**
     * 寄存订单号
     */
    public String saleOrderNo;
    /**
     * 交易订单号
     */
    public String orderNo;
    /**
     * 收款账单号
     */
    public String orderBillNo;
    /**
     * 实付金额
     */
    public int realPay;

    /**
     * 创建时间 , 原始时间戳
     */
    public long createdAt;


    /**
     * 更新时间, 原始时间戳
     */
    public long updatedAt;

    /**
     * 支付时间, 原始时间戳
     */
    public long payAt;

    public long matchedAt;

    public String matchOrderNo;

    public String matchOpName;

    public long matchOpId;

    public String mobile;

    public String nickName;

    public String openId;

    public long yzUid;

    public long kdtId;

    /**
     * 拓展信息json字符串
     */
    public String extPayInfo;

    /**
     * 二维码状态
     */
    public int qrStatus;
}
