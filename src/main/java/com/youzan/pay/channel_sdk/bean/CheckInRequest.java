/*
 * Holds the merchant number, terminal number and channel type that YouzanPOSImpl.checkIn reads
 * from ChannelConfig and passes to PayService.
 */
package com.youzan.pay.channel_sdk.bean;

/** A terminal's sign-in at its channel. */
public class CheckInRequest {
    private final String mchId;
    private final String termId;
    private final ChannelType channelType;

    /**
     * No value is checked here; nulls are passed on as they are.
     */
    public CheckInRequest(String mchId, String termId, ChannelType channelType) {
        this.mchId = mchId;
        this.termId = termId;
        this.channelType = channelType;
    }

    public String getMchId() {
        return mchId;
    }

    public String getTermId() {
        return termId;
    }

    public ChannelType getChannelType() {
        return channelType;
    }
}
