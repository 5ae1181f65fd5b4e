/*
 * Collects one trade's receipt items as strings in a map keyed by the item keys in ITEMS. lines()
 * then renders them in ITEMS order. Many setters are aliases: each writes one key, so whichever
 * alias is called last for a key wins. The card type is held apart and printed as its own line
 * right after the transaction-type slot. The reprint and last-query flags only feed isReprint.
 */
package com.britetra.huiyuanbao.pay.Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One trade as the receipt prints it. The screens name the same item in several ways (a sale's
 * card number is setCardNo, a refund's setBankNo); each name fills the one item it stands for.
 */
public class TransactionRecord {
    /** The items in receipt order: key and printed label. */
    private static final String[][] ITEMS = {
            {"merchantName", "商户名称"},
            {"merchantId", "商户编号"},
            {"terminalId", "终端编号"},
            {"operatorNo", "操作员号"},
            {"institution", "机构"},
            {"counterNo", "柜台号"},
            {"issuer", "发卡行"},
            {"acquirer", "收单行"},
            {"cardNo", "卡号"},
            {"account", "账号"},
            {"memberNo", "会员号"},
            {"expireDate", "有效期"},
            {"transType", "交易类型"},
            {"batchNo", "批次号"},
            {"voucherNo", "凭证号"},
            {"traceNo", "流水号"},
            {"originalVoucherNo", "原凭证号"},
            {"originalTraceNo", "原流水号"},
            {"authCode", "授权码"},
            {"referenceNo", "参考号"},
            {"originalReferenceNo", "原参考号"},
            {"transTime", "日期时间"},
            {"orderNo", "订单号"},
            {"tradeNo", "商户订单号"},
            {"originalOrderNo", "原订单号"},
            {"originalTradeNo", "原商户订单号"},
            {"originalAmount", "原金额"},
            {"voidAmount", "撤销金额"},
            {"amount", "金额"},
            {"cardSn", "卡序列号"},
            {"aid", "AID"},
            {"arqc", "ARQC"},
            {"tvr", "TVR"},
            {"tsi", "TSI"},
            {"atc", "ATC"},
    };

    /**
     * Every put call uses a key listed in ITEMS. A key outside ITEMS would be stored but never
     * printed by lines().
     */
    private final Map<String, String> values = new HashMap<>();
    private GetCardType cardType;
    private boolean lastQuery;
    private boolean reprint;

    /**
     * A null or empty value is stored as given; lines() skips both.
     */
    private void put(String key, String value) {
        values.put(key, value);
    }

    /**
     * Returns the raw stored value: an empty string if one was set, or null for a key never set.
     */
    public String get(String key) {
        return values.get(key);
    }

    /** The non-empty items in receipt order, each as "label: value". */
    public List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (String[] item : ITEMS) {
            // For example, setAmount("0.01") prints "金额: 0.01", while an unset or empty item adds
            // no line at all.
            String v = values.get(item[0]);
            if (v != null && !v.isEmpty()) {
                lines.add(item[1] + ": " + v);
            }
            // The card-type line depends only on cardType, so it appears even when transType is
            // empty. GetCardType.SWIPE gives "交易方式: 刷卡(S)".
            if ("transType".equals(item[0]) && cardType != null) {
                lines.add("交易方式: " + cardType.getLabel());
            }
        }
        return lines;
    }

    public void setMerchantName(String v) {
        put("merchantName", v);
    }

    public void setMerchantId(String v) {
        put("merchantId", v);
    }

    /**
     * setMerchantNo and setMerchantId both fill merchantId.
     */
    public void setMerchantNo(String v) {
        put("merchantId", v);
    }

    public void setTerminalId(String v) {
        put("terminalId", v);
    }

    /**
     * setTerminalNo and setTerminalId both fill terminalId.
     */
    public void setTerminalNo(String v) {
        put("terminalId", v);
    }

    public void setOperatorNo(String v) {
        put("operatorNo", v);
    }

    public void setInstitution(String v) {
        put("institution", v);
    }

    public void setCounterNo(String v) {
        put("counterNo", v);
    }

    public void setIssuer(String v) {
        put("issuer", v);
    }

    /**
     * setIssuer, setIssuerBank and setIssuingBank all fill the one issuer item.
     */
    public void setIssuerBank(String v) {
        put("issuer", v);
    }

    public void setIssuingBank(String v) {
        put("issuer", v);
    }

    public void setAcquirerBank(String v) {
        put("acquirer", v);
    }

    public void setAcquiringBank(String v) {
        put("acquirer", v);
    }

    public void setCardNo(String v) {
        put("cardNo", v);
    }

    /**
     * A refund's setBankNo fills the same cardNo item as a sale's setCardNo.
     */
    public void setBankNo(String v) {
        put("cardNo", v);
    }

    public void setAccount(String v) {
        put("account", v);
    }

    /**
     * setCardNumber fills memberNo, not cardNo; calling it with a bank card number prints that
     * number under the member number label.
     */
    public void setCardNumber(String v) {
        put("memberNo", v);
    }

    public void setMemberNo(String v) {
        put("memberNo", v);
    }

    /**
     * setNumber is a third alias of memberNo.
     */
    public void setNumber(String v) {
        put("memberNo", v);
    }

    public void setExpireDate(String v) {
        put("expireDate", v);
    }

    public void setExpiryDate(String v) {
        put("expireDate", v);
    }

    public void setTransType(String v) {
        put("transType", v);
    }

    /**
     * setTradeType fills transType, the slot after which the card-type line is printed.
     */
    public void setTradeType(String v) {
        put("transType", v);
    }

    public void setBatchNo(String v) {
        put("batchNo", v);
    }

    public void setVoucherNo(String v) {
        put("voucherNo", v);
    }

    public void setVoucher(String v) {
        put("voucherNo", v);
    }

    public void setTraceNo(String v) {
        put("traceNo", v);
    }

    /**
     * setSerialNo fills traceNo, not voucherNo.
     */
    public void setSerialNo(String v) {
        put("traceNo", v);
    }

    public void setOriginalVoucherNo(String v) {
        put("originalVoucherNo", v);
    }

    /**
     * setOriginalVoucher and setOriginalVoucherNo both fill originalVoucherNo.
     */
    public void setOriginalVoucher(String v) {
        put("originalVoucherNo", v);
    }

    public void setOriginalTraceNo(String v) {
        put("originalTraceNo", v);
    }

    public void setAuthCode(String v) {
        put("authCode", v);
    }

    public void setReferenceNo(String v) {
        put("referenceNo", v);
    }

    public void setRefNo(String v) {
        put("referenceNo", v);
    }

    public void setOriginalReferenceNo(String v) {
        put("originalReferenceNo", v);
    }

    public void setTransTime(String v) {
        put("transTime", v);
    }

    /**
     * setTradeTime, setDateTime, setTransDateTime and setTime all overwrite the one transTime
     * item.
     */
    public void setTradeTime(String v) {
        put("transTime", v);
    }

    public void setDateTime(String v) {
        put("transTime", v);
    }

    public void setTransDateTime(String v) {
        put("transTime", v);
    }

    public void setTime(String v) {
        put("transTime", v);
    }

    public void setOrderNo(String v) {
        put("orderNo", v);
    }

    /**
     * The WeChat and Alipay order numbers share the orderNo item, so a record prints only one of
     * them.
     */
    public void setWechatOrderNo(String v) {
        put("orderNo", v);
    }

    public void setAlipayOrderNo(String v) {
        put("orderNo", v);
    }

    public void setTradeNo(String v) {
        put("tradeNo", v);
    }

    /**
     * setMerchantOrderNo, setWechatMerchantOrderNo and setOutTradeNo all fill tradeNo, printed
     * with the merchant order label.
     */
    public void setMerchantOrderNo(String v) {
        put("tradeNo", v);
    }

    public void setWechatMerchantOrderNo(String v) {
        put("tradeNo", v);
    }

    public void setOutTradeNo(String v) {
        put("tradeNo", v);
    }

    public void setOriginalOrderNo(String v) {
        put("originalOrderNo", v);
    }

    /**
     * setOriginalPayNo fills originalOrderNo.
     */
    public void setOriginalPayNo(String v) {
        put("originalOrderNo", v);
    }

    public void setOriginalTradeNo(String v) {
        put("originalTradeNo", v);
    }

    public void setOriginalAmount(String v) {
        put("originalAmount", v);
    }

    /**
     * setRequestAmount fills originalAmount, not amount.
     */
    public void setRequestAmount(String v) {
        put("originalAmount", v);
    }

    public void setVoidAmount(String v) {
        put("voidAmount", v);
    }

    /**
     * setTransAmount fills voidAmount, not amount.
     */
    public void setTransAmount(String v) {
        put("voidAmount", v);
    }

    public void setAmount(String v) {
        put("amount", v);
    }

    public void setCardSn(String v) {
        put("cardSn", v);
    }

    public void setCardSerialNo(String v) {
        put("cardSn", v);
    }

    public void setAid(String v) {
        put("aid", v);
    }

    public void setArqc(String v) {
        put("arqc", v);
    }

    public void setTvr(String v) {
        put("tvr", v);
    }

    public void setTsi(String v) {
        put("tsi", v);
    }

    public void setAtc(String v) {
        put("atc", v);
    }

    /**
     * Held outside the values map because lines() prints it through GetCardType's label rather
     * than as a plain item.
     */
    public void setCardType(GetCardType cardType) {
        this.cardType = cardType;
    }

    public GetCardType getCardType() {
        return cardType;
    }

    /** The record came from a query of an earlier trade. */
    public void setLastQuery(boolean lastQuery) {
        this.lastQuery = lastQuery;
    }

    public boolean isLastQuery() {
        return lastQuery;
    }

    public void setReprint(boolean reprint) {
        this.reprint = reprint;
    }

    /** The receipt is printed again (a copy marked as such). */
    public boolean isReprint() {
        // Either flag makes this true, so setReprint(false) still leaves a last-query record
        // marked as a reprint.
        return reprint || lastQuery;
    }
}
