/*
 * Parcelable result of a channel card sale, passed between components as an intent extra. A Parcel
 * holds no field names, so the Parcel constructor and writeToParcel must handle the fields in the
 * same order. printInfo travels as a Serializable inside the parcel. Several getters are aliases
 * that return the same field under a second name.
 */
package com.youzan.pay.channel_sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A channel card sale's result, handed back as the "result" extra. getType is "消费" for a sale. */
public class PayResult implements Parcelable {
    private String retCode;
    private String retMsg;
    private String orderNum;
    private String traceNo;
    /**
     * Written with writeDouble and read with readDouble, so the exact binary value survives the
     * parcel.
     */
    private double amount;
    private String cardNo;
    private String additionalResponse;
    private String voucherNo;
    private String tradeTime;
    private String serialNo;
    private String terminalId;
    private String responseData;
    /**
     * This default applies only to objects made with the no-arg constructor; an object rebuilt
     * from a Parcel takes whatever was written, including null.
     */
    private String type = "消费";
    /**
     * Written with writeSerializable, so PrintInfo must stay Serializable for parceling to work.
     */
    private PrintInfo printInfo;

    public PayResult() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added, removed or swapped on only
     * one side shifts every later read onto the wrong value.
     */
    protected PayResult(Parcel in) {
        retCode = in.readString();
        retMsg = in.readString();
        orderNum = in.readString();
        traceNo = in.readString();
        amount = in.readDouble();
        cardNo = in.readString();
        additionalResponse = in.readString();
        voucherNo = in.readString();
        tradeTime = in.readString();
        serialNo = in.readString();
        terminalId = in.readString();
        responseData = in.readString();
        type = in.readString();
        // The last read, matching the last write; a null that was written comes back as null and
        // casts without error.
        printInfo = (PrintInfo) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(retCode);
        dest.writeString(retMsg);
        dest.writeString(orderNum);
        dest.writeString(traceNo);
        dest.writeDouble(amount);
        dest.writeString(cardNo);
        dest.writeString(additionalResponse);
        dest.writeString(voucherNo);
        dest.writeString(tradeTime);
        dest.writeString(serialNo);
        dest.writeString(terminalId);
        dest.writeString(responseData);
        dest.writeString(type);
        dest.writeSerializable(printInfo);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild a PayResult; createFromParcel goes
     * through the protected Parcel constructor.
     */
    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel in) {
            return new PayResult(in);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public String getTraceNo() {
        return traceNo;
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

    public String getCardNo() {
        return cardNo;
    }

    /**
     * Alias of getCardNo; both return the same field.
     */
    public String getCardNum() {
        return cardNo;
    }

    public void setAdditionalResponse(String additionalResponse) {
        this.additionalResponse = additionalResponse;
    }

    public String getAdditionalResponse() {
        return additionalResponse;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    /**
     * Alias of getVoucherNo.
     */
    public String getVoucher() {
        return voucherNo;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    /**
     * Alias of getTradeTime.
     */
    public String getTime() {
        return tradeTime;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    /**
     * Alias of getSerialNo.
     */
    public String getSerialNum() {
        return serialNo;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public PrintInfo getPrintInfo() {
        return printInfo;
    }

    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }
}
