/*
 * Static checks that sort channel type codes by fixed sets: value card 106 or 120, cash 201,
 * WeChat 102, 1 or 2, Alipay 103, 3 or 4, swipe card 130, 203 or 204, and table card 105. The sets
 * do not overlap, so a code passes at most one channel check. isTableCardPayWay tests a pay way
 * instead and is true only for 1.
 */
package com.youzan.meiye.payapi.util;

/**
 * 支付渠道类型
 *
 */
public class PayChannelTypes {

    public static boolean isValueCardChannel(int channelType) {
        return channelType == 106 || channelType == 120;
    }
    public static boolean isCashChannel(int channelType) {
        return channelType == 201;
    }
    public static boolean isWeChatChannel(int channelType) {
        return channelType == 102 || channelType == 1 ||
                channelType == 2;
    }
    public static boolean isAlipayChannel(int channelType) {
        return channelType == 103 || channelType == 3 ||
                channelType == 4;
    }
    public static boolean isSwipeCardChannel(int channelType) {
        return channelType == 130 ||
                channelType == 203 ||
                channelType == 204;
    }
    public static boolean isTableCardChannel(int channelType) {
        return channelType == 105;
    }
    public static boolean isTableCardPayWay(long payWay) {
        return payWay == 1L;
    }
}
