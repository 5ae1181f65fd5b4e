package com.britetra.huiyuanbao.pay.Bean;

/**
 * Posted when a trade's result has been reported to the notify server: success tells whether the
 * server took the report, code is the trade's response code.
 */
public class PaymentEvent {
    private final boolean success;
    private final String code;
    private final String message;

    /**
     * success is about the report, not the trade: it can be true while code is a failure code.
     */
    public PaymentEvent(boolean success, String code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    /**
     * Another name for getCode; getRetMsg likewise reads message.
     */
    public String getRetCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getRetMsg() {
        return message;
    }
}
