package com.youzan.meiye.pay;

import com.youzan.meiye.core.BackEndTestSupport;

import org.junit.Before;

/**
 * The started app with the back end of {@link BackEndTestSupport} (the picture store's host sent
 * there too) and a signed-in store.
 */
public abstract class PayTestSupport extends BackEndTestSupport {

    /** A paid order of a walk-in buyer, with one service and a signature asked for. */
    protected static final String PAID = "{\"orderNo\":\"E2\",\"type\":0,\"orderState\":40,\"realPay\":8800,\"toPayAmount\":0,"
            + "\"buyer\":{\"name\":\"张三\"},\"orderItems\":[{\"itemName\":\"洗剪吹\",\"num\":1,\"realPay\":8800}],"
            + "\"extInfo\":{\"buyerSignature\":{\"signedState\":1}}}";

    /**
     * Runs before each test's own setup, so every answer and page it sets up sees a signed-in
     * store.
     */
    @Before
    public void signInStore() {
        openStore();
    }
}
