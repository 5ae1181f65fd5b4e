/*
 * Holds the sixteen text fields of a receipt and passes them through a Parcel. Each field is a
 * nullable String, written with writeString and read with readString in declaration order. The
 * Parcel constructor and writeToParcel must therefore list the fields identically. No validation
 * or formatting happens here, and values are stored exactly as set. Unlike PayResult it is not
 * Serializable, so the Parcel route is its only built-in way across components.
 */
package com.youzan.pay.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** What the receipt of a Sunmi cashier trade prints. */
public class PrintInfo implements Parcelable {
    private String batchNo;
    private String orderId;
    private String cardNumber;
    private String merchantId;
    private String terminateId;
    private String merchantName;
    /**
     * Kept as text and never parsed here; its unit and format are whatever the setter was given.
     */
    private String amount;
    private String reference;
    private String tellerNumber;
    private String transType;
    private String voucher;
    /**
     * Stored as given; nothing in this class parses or reformats the time.
     */
    private String tranTime;
    private String authCode;
    private String issuingBank;
    private String quiringBank;
    private String cardType;

    /**
     * Leaves every field null until setters fill them; null values survive the parcel round trip
     * as null.
     */
    public PrintInfo() {
    }

    /**
     * Reads the sixteen strings by position, batchNo first and cardType last, mirroring
     * writeToParcel.
     */
    protected PrintInfo(Parcel in) {
        batchNo = in.readString();
        orderId = in.readString();
        cardNumber = in.readString();
        merchantId = in.readString();
        terminateId = in.readString();
        merchantName = in.readString();
        amount = in.readString();
        reference = in.readString();
        tellerNumber = in.readString();
        transType = in.readString();
        voucher = in.readString();
        tranTime = in.readString();
        authCode = in.readString();
        issuingBank = in.readString();
        quiringBank = in.readString();
        cardType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout. For example, writing an extra string after orderId
        // without reading it at the same point would put that value into cardNumber and shift
        // every later field one place.
        dest.writeString(batchNo);
        dest.writeString(orderId);
        dest.writeString(cardNumber);
        dest.writeString(merchantId);
        dest.writeString(terminateId);
        dest.writeString(merchantName);
        dest.writeString(amount);
        dest.writeString(reference);
        dest.writeString(tellerNumber);
        dest.writeString(transType);
        dest.writeString(voucher);
        dest.writeString(tranTime);
        dest.writeString(authCode);
        dest.writeString(issuingBank);
        dest.writeString(quiringBank);
        dest.writeString(cardType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Required by Parcelable: Android finds this static field by name to recreate PrintInfo
     * objects, and newArray lets it build typed arrays of them.
     */
    public static final Creator<PrintInfo> CREATOR = new Creator<PrintInfo>() {
        @Override
        public PrintInfo createFromParcel(Parcel in) {
            return new PrintInfo(in);
        }

        @Override
        public PrintInfo[] newArray(int size) {
            return new PrintInfo[size];
        }
    };

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getTerminateId() {
        return terminateId;
    }

    public void setTerminateId(String terminateId) {
        this.terminateId = terminateId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getTellerNumber() {
        return tellerNumber;
    }

    public void setTellerNumber(String tellerNumber) {
        this.tellerNumber = tellerNumber;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public String getTranTime() {
        return tranTime;
    }

    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getIssuingBank() {
        return issuingBank;
    }

    public void setIssuingBank(String issuingBank) {
        this.issuingBank = issuingBank;
    }

    public String getQuiringBank() {
        return quiringBank;
    }

    public void setQuiringBank(String quiringBank) {
        this.quiringBank = quiringBank;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
