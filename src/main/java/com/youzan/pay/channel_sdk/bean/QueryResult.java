/*
 * Carries the outcome of a transaction query as a Java-serializable value: result code, voucher,
 * time, result, type, card number, serial number and print details. Fields are filled through
 * setters. Only serialNum has a getter, so toString is how the other fields are read.
 */
package com.youzan.pay.channel_sdk.bean;

import java.io.Serializable;

public class QueryResult implements Serializable {

    /**
     * 查询结果码
     */
    private String queryCode;
    /**
     * 订单流水号
     */
    private String voucher;
    /**
     * 交易时间
     */
    private String time;
    /**
     * 交易结果
     */
    private String result;
    /**
     * 交易类型
     */
    private String type;
    /**
     * 支付的卡号
     */
    private String cardNum;
    /**
     * 订单识别号
     */
    private String serialNum;

    /**
     * PrintInfo must itself be Serializable. Otherwise serializing a QueryResult that holds a
     * non-null printInfo throws NotSerializableException.
     */
    private PrintInfo printInfo;

    public String getSerialNum() {
        return serialNum;
    }

    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setQueryCode(String queryCode) {
        this.queryCode = queryCode;
    }

    @Override
    public String toString() {
        // Builds one line with each string field in quotes. Null fields appear as the text null,
        // and printInfo is rendered through its own toString.
        return "QueryResult{queryCode='" + queryCode + "', voucher='" + voucher + "', time='" + time + "', result='" + result + "', type='"
                + type + "', cardNum='" + cardNum + "', serialNum='" + serialNum + "', printInfo=" + printInfo + "}";
    }
}
