/*
 * Serializable set of receipt text for a channel sale, each field a String reached through plain
 * getters and setters. It travels inside PayResult's parcel via writeSerializable, so its fields
 * and serialVersionUID decide whether an object written by one build reads back in another.
 * Nothing here checks or formats the values, and toString shows only four of them.
 */
package com.youzan.pay.channel_sdk.bean;

import java.io.Serializable;

/** What the receipt of a channel sale prints. */
public class PrintInfo implements Serializable {
    /**
     * Pinned to 1L so that older serialized objects stay readable after compatible field changes;
     * changing it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String issuerBank;
    private String cardNo;
    /**
     * SwipeManager puts the four characters after the track 2 separator into EXPIRED_DATE of its
     * card info; nothing here requires that form.
     */
    private String expiredDate;
    private String merchantNo;
    /**
     * Held as text here, while PayResult keeps its amount as a double; nothing ties the two
     * together.
     */
    private String amount;
    private String referenceNo;
    private String tradeTypeCode;
    private String tradeTypeName;
    private String acquirerBank;
    private String tradeTime;
    private String authCode;
    private String remark;
    private String extraRemark;
    private String terminalNo;
    private String batchNo;
    /**
     * SwipeManager has a getter of the same name that returns the reply's field 61 as hex.
     */
    private String field61;
    private String field63;
    /**
     * SwipeManager.getMac returns the reply's field 64 as hex.
     */
    private String mac;
    /**
     * SwipeManager.getTwoBytes returns the reply's field 39, the response code, as hex.
     */
    private String twoBytes;
    /**
     * Held apart from terminalNo; setting one leaves the other unchanged.
     */
    private String termId;
    /**
     * Held apart from merchantNo; setting one leaves the other unchanged.
     */
    private String mchId;

    public String getIssuerBank() {
        return issuerBank;
    }

    public void setIssuerBank(String issuerBank) {
        this.issuerBank = issuerBank;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public String getTradeTypeCode() {
        return tradeTypeCode;
    }

    public void setTradeTypeCode(String tradeTypeCode) {
        this.tradeTypeCode = tradeTypeCode;
    }

    public String getTradeTypeName() {
        return tradeTypeName;
    }

    public void setTradeTypeName(String tradeTypeName) {
        this.tradeTypeName = tradeTypeName;
    }

    public String getAcquirerBank() {
        return acquirerBank;
    }

    public void setAcquirerBank(String acquirerBank) {
        this.acquirerBank = acquirerBank;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExtraRemark() {
        return extraRemark;
    }

    public void setExtraRemark(String extraRemark) {
        this.extraRemark = extraRemark;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getField61() {
        return field61;
    }

    public void setField61(String field61) {
        this.field61 = field61;
    }

    public String getField63() {
        return field63;
    }

    public void setField63(String field63) {
        this.field63 = field63;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getTwoBytes() {
        return twoBytes;
    }

    public void setTwoBytes(String twoBytes) {
        this.twoBytes = twoBytes;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    @Override
    public String toString() {
        // Shows only cardNo, amount, referenceNo and tradeTime; null fields print as "null".
        return "PrintInfo{cardNo=" + cardNo + ", amount=" + amount + ", referenceNo=" + referenceNo + ", tradeTime=" + tradeTime + "}";
    }
}
