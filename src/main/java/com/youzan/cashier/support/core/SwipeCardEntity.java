/*
 * Plain holder for one card-swipe transaction's order, amount, result and receipt setting, read
 * and written through getters and setters. @Keep stops code shrinking from removing or renaming
 * it, so its members stay as named.
 */
package com.youzan.cashier.support.core;

import android.support.annotation.Keep;

@Keep
public class SwipeCardEntity {
	/**
	 * Held as a long while amountYuan and the other money fields are free-form strings; nothing
	 * here keeps them consistent.
	 */
	private long amount;
    private String orderNum;
    private String amountYuan;
    private String number;
    private String totalMoney;
    private String discountWay;
    private String discountMoney;

    private String refrenceNo; //交易流水
    private int ErrorCode; //错误码
    private String ErrorMsg; //错误消息
    /**
     * Boxed, so it can be set to null; true holds only until a setter call.
     */
    private Boolean isAutoPrintReceipt = true;//默认自动打印
	private int transType; //交易类型
    private int paymentType; //具体支付方式
    private long transId; //交易id

	public SwipeCardEntity() {
	}

	/**
	 * Takes amount as an int, widened to long; the reference number, error fields, types and
	 * transId keep their defaults (null or 0), and the receipt flag stays true.
	 */
	public SwipeCardEntity(int amount,String orderNum,String amountYuan,String number,String totalMoney,String discountWay,String discountMoney){
		this.amount=amount;
		this.orderNum=orderNum;
		this.amountYuan=amountYuan;
		this.number=number;
		this.totalMoney=totalMoney;
		this.discountWay=discountWay;
		this.discountMoney=discountMoney;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getAmountYuan() {
		return amountYuan;
	}

	public void setAmountYuan(String amountYuan) {
		this.amountYuan = amountYuan;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getDiscountWay() {
		return discountWay;
	}

	public void setDiscountWay(String discountWay) {
		this.discountWay = discountWay;
	}

	public String getDiscountMoney() {
		return discountMoney;
	}

	public void setDiscountMoney(String discountMoney) {
		this.discountMoney = discountMoney;
	}

    public String getRefrenceNo() {
        return refrenceNo;
    }

    public void setRefrenceNo(String refrenceNo) {
        this.refrenceNo = refrenceNo;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    /**
     * Returns the stored box, which is null after setAutoPrintReceipt(null); unboxing it then
     * throws NullPointerException.
     */
    public Boolean getAutoPrintReceipt() {
        return isAutoPrintReceipt;
    }

    /**
     * 是否自动打印扣款订单凭条
     * @param autoPrintReceipt  是否自动打印
     */
    public void setAutoPrintReceipt(Boolean autoPrintReceipt) {
        isAutoPrintReceipt = autoPrintReceipt;
    }

	public int getTransType() {
		return transType;
	}

	public void setTransType(int transType) {
		this.transType = transType;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public long getTransId() {
		return transId;
	}

	public void setTransId(long transId) {
		this.transId = transId;
	}
}
