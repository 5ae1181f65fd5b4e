/*
 * Plain pay-result record holding payment and order numbers, the collected amount, POS reference
 * fields and a pay status.
 */
package com.youzan.meiye.payapi.model;

import android.support.annotation.Keep;

/**
 * 支付结果信息
 *
 */
@Keep
public class PayInfoEntity {

    /**
     * 支付编号
     */
    public String payNo;

    /**
     * 云收银订单号
     */
    public String orderNo;

    /**
     * 收款金额
     */
    public long realPay;

    public String posSnCode;

    /**
     * 刷卡流水号
     */
    public String posReferenceNo;

    public String posVoucherNo;

    /**
     * 支付结果，30：成功
     */
    public int payStatus;

    /**
     * Only status 30 counts as success; any other value, including the default 0, does not.
     */
    public boolean isPaySuccess() {
        return payStatus == 30;
    }
}
