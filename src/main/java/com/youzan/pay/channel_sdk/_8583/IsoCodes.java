/*
 * Maps a response code to its display text from a fixed table; a code not in the table gets a
 * generic failure text with the code appended.
 */
package com.youzan.pay.channel_sdk._8583;

import java.util.HashMap;
import java.util.Map;

/** Texts of the channel host's response codes and of the SDK's own negative codes. */
public final class IsoCodes {
    /**
     * Filled once in the static block and never changed after.
     */
    private static final Map<String, String> TEXTS = new HashMap<>();

    static {
        TEXTS.put("00", "承兑或交易成功");
        TEXTS.put("01", "请持卡人与发卡银行联系");
        TEXTS.put("03", "无效商户");
        TEXTS.put("05", "持卡人认证失败");
        TEXTS.put("12", "无效交易");
        TEXTS.put("13", "无效金额");
        TEXTS.put("14", "无效卡号");
        TEXTS.put("30", "报文格式错误");
        TEXTS.put("51", "余额不足");
        TEXTS.put("54", "过期的卡");
        TEXTS.put("55", "密码错");
        TEXTS.put("61", "超出金额限制");
        TEXTS.put("96", "系统故障");
        TEXTS.put("97", "终端未登记");
        TEXTS.put("A0", "MAC校验错，请重新签到");
        TEXTS.put("D1", "商户未登记");
        TEXTS.put("E2", "终端未开通");
        TEXTS.put("-19", "未收到主机应答");
    }

    private IsoCodes() {
    }

    public static String getDescription(String code) {
        String text = TEXTS.get(code);
        // For example "Z9" is not in the table and gives "交易失败(Z9)"; a null code gives
        // "交易失败(null)".
        return text != null ? text : "交易失败(" + code + ")";
    }
}
