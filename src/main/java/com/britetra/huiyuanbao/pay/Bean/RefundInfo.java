package com.britetra.huiyuanbao.pay.Bean;

import java.io.Serializable;

/**
 * The card read for a refund, handed from the card screen to the refund input screen. The
 * original sale's batch, trace and reference numbers stay empty unless the caller knows them;
 * the refund input screen asks for the voucher and date.
 */
public class RefundInfo implements Serializable {
    /**
     * Each getInstance call replaces this with a new record, so no caller gets one filled by an
     * earlier read.
     */
    private static RefundInfo instance;

    /**
     * The record is Serializable, so a new field needs a serializable type or must be transient.
     */
    private String transactionId;
    private String cardNo;
    private int amount;
    private boolean needSignature;
    private String extraInfo;
    private String orderNo;
    private String track2;
    private String track3;
    private boolean swipe;
    private String cardSn;
    private String expiredDate;
    private GetCardType cardType;
    private String batchNo;
    private String transDate;
    private String traceNo;
    private String referenceNo;
    /**
     * Starts true, and no method here sets it.
     */
    private boolean debit = true;

    /** A fresh record for each card read. */
    public static synchronized RefundInfo getInstance() {
        instance = new RefundInfo();
        return instance;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * Returns the number given to setCardNo.
     */
    public String getBankNo() {
        return cardNo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isNeedSignature() {
        return needSignature;
    }

    public void setNeedSignature(boolean needSignature) {
        this.needSignature = needSignature;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getTrack3() {
        return track3;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public void setSwipe(boolean swipe) {
        this.swipe = swipe;
    }

    /** "SWIPE" for a swiped card, "IC" for a chip card. */
    public String getTradeType() {
        // swipe starts false, so a record reads "IC" until setSwipe(true) is called.
        return swipe ? "SWIPE" : "IC";
    }

    public void setCardSn(String cardSn) {
        this.cardSn = cardSn;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public GetCardType getCardType() {
        return cardType;
    }

    public void setCardType(GetCardType cardType) {
        this.cardType = cardType;
    }

    /**
     * No method here sets batchNo, transDate, traceNo or referenceNo, so they return null on a
     * fresh record.
     */
    public String getBatchNo() {
        return batchNo;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public boolean isDebit() {
        return debit;
    }
}
