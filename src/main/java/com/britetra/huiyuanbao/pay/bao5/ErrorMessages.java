/*
 * Maps a response code to its display text through one static table. The table holds the host's
 * two-character response codes and the terminal's own negative codes as strings. A code that isn't
 * in the table gets a generic failure text with the code in brackets.
 */
package com.britetra.huiyuanbao.pay.bao5;

import java.util.HashMap;
import java.util.Map;

/** Texts of the host's response codes (field 39) and of the terminal's own negative codes. */
public final class ErrorMessages {
    /**
     * Filled once by the static block when the class loads, and only read after that.
     */
    private static final Map<String, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put("00", "交易成功");
        MESSAGES.put("01", "请持卡人与发卡银行联系");
        MESSAGES.put("03", "无效商户");
        MESSAGES.put("04", "此卡被没收");
        MESSAGES.put("05", "持卡人认证失败");
        MESSAGES.put("12", "无效交易");
        MESSAGES.put("13", "无效金额");
        MESSAGES.put("14", "无效卡号");
        MESSAGES.put("22", "操作有误");
        MESSAGES.put("25", "原始交易不存在");
        MESSAGES.put("30", "报文格式错误");
        MESSAGES.put("40", "发卡行不支持的交易");
        MESSAGES.put("51", "余额不足");
        MESSAGES.put("54", "过期的卡");
        MESSAGES.put("55", "密码错");
        MESSAGES.put("58", "终端无效");
        MESSAGES.put("61", "超出金额限制");
        MESSAGES.put("64", "原始金额错误");
        MESSAGES.put("75", "密码错误次数超限");
        MESSAGES.put("94", "重复交易");
        MESSAGES.put("96", "系统故障");
        MESSAGES.put("97", "终端未登记");
        MESSAGES.put("98", "发卡行超时");
        MESSAGES.put("99", "PIN格式错");
        // Codes are matched exactly and case-sensitively, so "a0" would not find the "A0" entry.
        MESSAGES.put("A0", "MAC校验错，请重新签到");
        MESSAGES.put("K3", "终端密钥失效，请重新签到");
        // The terminal's own results use negative numbers written as strings, such as "-2", so
        // they can't collide with host codes like "00".
        MESSAGES.put("-2", "交易已取消");
        MESSAGES.put("-8", "商户号或终端号未设置");
        MESSAGES.put("-11", "连接主机失败");
        MESSAGES.put("-12", "交易异常");
        MESSAGES.put("-15", "交易超时");
        MESSAGES.put("-16", "原交易不存在");
        MESSAGES.put("-17", "终端MAC校验错");
        MESSAGES.put("-19", "未收到主机应答");
    }

    private ErrorMessages() {
    }

    public static String getMessage(String code) {
        String message = MESSAGES.get(code);
        // An unknown code such as "Z9" gives "交易失败(Z9)". A null code finds no entry and gives
        // "交易失败(null)".
        return message != null ? message : "交易失败(" + code + ")";
    }
}
