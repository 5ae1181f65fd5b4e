/*
 * Holds the result of one trade and carries it between Android components as a Parcelable.
 * writeToParcel writes every field in one fixed order, and the protected constructor, reached
 * through CREATOR, reads them back in that same order. Several setters and getters are aliases
 * over one field, so whichever alias is called last decides the stored value. Unset strings stay
 * null and an unset amount stays 0.0, and both survive the parcel round trip.
 */
package com.britetra.huiyuanbao.pay.bao5;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A trade's result as the caller gets it (the "result" extra of the screen's result). The screens
 * name some items in several ways (retCode / resultCode, cardNo / bankNo); each name fills one item.
 */
public class OnecommPayRet implements Parcelable {
    /**
     * Parcelled as one byte, 1 for true and 0 for false; on reading, any nonzero byte counts as
     * true.
     */
    private boolean success;
    private String retCode;
    private String retMsg;
    private String orderNum;
    /**
     * Written with writeDouble and read with readDouble, so the exact double value survives the
     * round trip; an amount never set arrives as 0.0.
     */
    private double amount;
    private String cardNo;
    private String terminalId;
    private String traceNo;
    private String tradeTime;
    private String cardIssuer;
    private String bankType;
    private String poundage;
    private String authCode;
    private String settleDate;
    private String additionalData;
    private String note;
    private String ref;
    private String balance;

    public OnecommPayRet() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added, removed or
     * moved in only one of the two shifts every later read, so later values land in the wrong
     * fields.
     */
    protected OnecommPayRet(Parcel in) {
        success = in.readByte() != 0;
        retCode = in.readString();
        retMsg = in.readString();
        orderNum = in.readString();
        amount = in.readDouble();
        cardNo = in.readString();
        terminalId = in.readString();
        traceNo = in.readString();
        tradeTime = in.readString();
        cardIssuer = in.readString();
        bankType = in.readString();
        poundage = in.readString();
        authCode = in.readString();
        settleDate = in.readString();
        additionalData = in.readString();
        note = in.readString();
        ref = in.readString();
        balance = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(retCode);
        dest.writeString(retMsg);
        dest.writeString(orderNum);
        dest.writeDouble(amount);
        dest.writeString(cardNo);
        dest.writeString(terminalId);
        dest.writeString(traceNo);
        dest.writeString(tradeTime);
        dest.writeString(cardIssuer);
        dest.writeString(bankType);
        dest.writeString(poundage);
        dest.writeString(authCode);
        dest.writeString(settleDate);
        dest.writeString(additionalData);
        dest.writeString(note);
        dest.writeString(ref);
        dest.writeString(balance);
    }

    @Override
    public int describeContents() {
        // Zero because every field is a primitive or a String, so no file descriptors are carried.
        return 0;
    }

    /**
     * Parcelable requires this public static field named CREATOR; the framework uses it to rebuild
     * objects from a Parcel through the protected constructor.
     */
    public static final Creator<OnecommPayRet> CREATOR = new Creator<OnecommPayRet>() {
        @Override
        public OnecommPayRet createFromParcel(Parcel in) {
            return new OnecommPayRet(in);
        }

        @Override
        public OnecommPayRet[] newArray(int size) {
            // Returns an array of nulls of the given size for the framework to fill.
            return new OnecommPayRet[size];
        }
    };

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    /**
     * Alias of setRetCode over the same field: after setRetCode("00") then setResultCode("05"),
     * both getRetCode and getResultCode return "05".
     */
    public void setResultCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getResultCode() {
        return retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    /**
     * Alias of setRetMsg; both message setters share retMsg, so the later call overwrites the
     * earlier one.
     */
    public void setResultMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String getResultMsg() {
        return retMsg;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Fills orderNum, the same field setOrderNum writes; getOrderNum returns whichever value was
     * set last.
     */
    public void setTransactionId(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * setCardNo, setBankNo and setCardNum all write cardNo, so the last of them called wins.
     */
    public void setBankNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardNum(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    /**
     * setTermNo, setTerminalId and setTerminalNo all write terminalId.
     */
    public void setTermNo(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setTerminalNo(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    /**
     * setTermSerNo, setTraceNo and setSerialNo all write traceNo; getTraceNo returns the last
     * value set.
     */
    public void setTermSerNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public void setSerialNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setCardIssuer(String cardIssuer) {
        this.cardIssuer = cardIssuer;
    }

    public String getCardIssuer() {
        return cardIssuer;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getBankType() {
        return bankType;
    }

    public void setPoundage(String poundage) {
        this.poundage = poundage;
    }

    public String getPoundage() {
        return poundage;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

    public String getSettleDate() {
        return settleDate;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }

    /**
     * Kept as a string exactly as given; nothing here parses or checks it, and null is allowed.
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }
}
