package com.youzan.meiye.payapi.utils;

import com.youzan.meiye.payapi.util.PayChannelTypes;

/**
 * The pay way of a payment record by its channel type (and, for the table card, its pay way), for
 * the order models: the same channel codes as {@link PayChannelTypes}, which holds them.
 */
public final class PayWayUtils {

    /**
     * This class only holds static helpers and is never instantiated.
     */
    private PayWayUtils() {
    }

    /**
     * Each check only forwards to PayChannelTypes, so the channel codes are kept in one place.
     */
    public static boolean isCash(int channelType) {
        return PayChannelTypes.isCashChannel(channelType);
    }

    public static boolean isTableCard(int channelType) {
        return PayChannelTypes.isTableCardChannel(channelType);
    }

    public static boolean isSwipeCard(int channelType) {
        return PayChannelTypes.isSwipeCardChannel(channelType);
    }

    public static boolean isValueCard(int channelType) {
        return PayChannelTypes.isValueCardChannel(channelType);
    }

    public static boolean isAlipay(int channelType) {
        return PayChannelTypes.isAlipayChannel(channelType);
    }

    public static boolean isWeChat(int channelType) {
        return PayChannelTypes.isWeChatChannel(channelType);
    }

    /**
     * This takes a pay way (a long), not a channel type. The table card is the only check here
     * done by pay way.
     */
    public static boolean isTableCardPayWay(long payWay) {
        return PayChannelTypes.isTableCardPayWay(payWay);
    }
}
