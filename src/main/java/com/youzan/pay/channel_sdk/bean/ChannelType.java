/*
 * Enumerates two payment channels. Each one bundles a numeric code, a short name, a Chinese
 * display label and a merchant code string, and only the display label can be read back.
 */
package com.youzan.pay.channel_sdk.bean;

public enum ChannelType {
    TL(33, "tonglian", "通联支付渠道", "90030002"),
    YM(32, "yiming", "一鸣支付渠道", "90030001");

    private int channelCode;
    private String channelName;
    private String displayName;
    private String merchantCode;

    ChannelType(int channelCode, String channelName, String displayText, String merchantCode) {
        this.channelCode = channelCode;
        this.channelName = channelName;
        this.displayName = displayText;
        this.merchantCode = merchantCode;
    }

    public String getDisplayName() {
        return displayName;
    }

}
