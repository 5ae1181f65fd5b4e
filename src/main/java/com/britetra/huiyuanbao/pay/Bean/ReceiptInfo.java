/*
 * Carries the fields a transaction query shows: result, voucher number, time, type and the
 * original voucher. Two pairs of accessors are aliases, so different callers can fill and read the
 * same field by the name they use.
 */
package com.britetra.huiyuanbao.pay.Bean;

/** What a transaction query shows on the screen. */
public class ReceiptInfo {
    private String result;
    private String voucherNo;
    private String time;
    private String type;
    private String originalVoucher;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    /**
     * getVoucher and setVoucher read and write the same voucherNo field as getVoucherNo and
     * setVoucherNo.
     */
    public String getVoucher() {
        return voucherNo;
    }

    public void setVoucher(String voucher) {
        this.voucherNo = voucher;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * getTransType and setTransType are aliases of getType and setType over the one type field.
     */
    public String getTransType() {
        return type;
    }

    public void setTransType(String type) {
        this.type = type;
    }

    public String getOriginalVoucher() {
        return originalVoucher;
    }

    public void setOriginalVoucher(String originalVoucher) {
        this.originalVoucher = originalVoucher;
    }
}
