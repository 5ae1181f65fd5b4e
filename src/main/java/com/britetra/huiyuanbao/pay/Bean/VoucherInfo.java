package com.britetra.huiyuanbao.pay.Bean;

/** A sale the terminal approved, kept by voucher (trace) number so it can be revoked. */
public class VoucherInfo {
    private String serialNo;
    private String date;
    private String amount;
    private String flag;

    public VoucherInfo() {
    }

    /**
     * Arguments in order: reference number, date (MMdd), amount and authorization code. serialNo
     * holds the reference number and flag holds the authorization code.
     */
    public VoucherInfo(String serialNo, String date, String amount, String flag) {
        this.serialNo = serialNo;
        this.date = date;
        this.amount = amount;
        this.flag = flag;
    }

    /** The sale's reference number (field 37, as received). */
    public String getSerialNo() {
        return serialNo;
    }

    /** The sale's date, MMdd. */
    public String getDate() {
        return date;
    }

    /** The amount in fen, 12 digits. */
    public String getAmount() {
        return amount;
    }

    /** The sale's authorization code (field 38, as received; "303030303030" when none). */
    public String getFlag() {
        return flag;
    }
}
