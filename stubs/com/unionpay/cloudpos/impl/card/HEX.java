package com.unionpay.cloudpos.impl.card;

import com.landicorp.android.eptapi.utils.BytesUtil;

/** Stand-in for the UnionPay CloudPOS SDK's hex helper, which can't be had here: hex text to bytes. */
public final class HEX {
    private HEX() {
    }

    public static byte[] hexToBytes(String hex) {
        return BytesUtil.hexString2Bytes(hex);
    }
}
