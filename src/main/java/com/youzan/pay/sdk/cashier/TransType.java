package com.youzan.pay.sdk.cashier;

/** transType of the Sunmi cashier's result broadcast (sunmi.payment.L3.RESULT), as the app asks for the trades. */
public final class TransType {
    /**
     * Compared with the broadcast's transType, so the numbers must stay as they are.
     */
    public static final int PAY = 0;
    public static final int REFUND_TODAY = 1;
    public static final int QUERY = 2;
    public static final int PRINT = 3;
    public static final int CHECK_IN = 4;

    private TransType() {
    }
}
