/*
 * Holds the default and custom pay channel lists from the channel query and prepares them for
 * display. mapNetData tags each entry with whether it came from the custom list. It also collapses
 * the Alipay and WeChat entries of the default list into one. Both lists round-trip through a
 * Parcel as typed lists of PaymentEntity.
 */
package com.youzan.meiye.payapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.payapi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @支付渠道
 * @see com.youzan.meiye.payapi.util.PayChannelTypes
 */
@Keep
public class PayChannelsEntity implements Parcelable {

    /**
     * 默认渠道列表
     */
    public List<PaymentEntity> defaultChannels;

    /**
     * 自定义渠道列表
     */
    public List<PaymentEntity> customizeChannels;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker and read back as null by createTypedArrayList, so
        // each list keeps its null or non-null state across a Parcel.
        dest.writeTypedList(defaultChannels);
        dest.writeTypedList(customizeChannels);
    }

    public PayChannelsEntity() {
    }

    protected PayChannelsEntity(Parcel in) {
        defaultChannels = in.createTypedArrayList(PaymentEntity.CREATOR);
        customizeChannels = in.createTypedArrayList(PaymentEntity.CREATOR);
    }

    public static final Parcelable.Creator<PayChannelsEntity> CREATOR = new Parcelable.Creator<PayChannelsEntity>() {
        public PayChannelsEntity createEntity(Parcel source) {
            return new PayChannelsEntity(source);
        }

        public PayChannelsEntity[] createEntityArray(int size) {
            return new PayChannelsEntity[size];
        }

        @Override
        public PayChannelsEntity createFromParcel(Parcel source) {
            return createEntity(source);
        }

        @Override
        public PayChannelsEntity[] newArray(int size) {
            return createEntityArray(size);
        }
    };

    /**
     * 对网络返回的列表做处理
     * 1. 标记自定义列表
     * 2. 合并默认列表中支付宝，微信
     */
    public static PayChannelsEntity mapNetData(PayChannelsEntity data) {
        // Null input is returned as null. Otherwise the same instance is changed in place and
        // returned.
        if (data != null) {
            if (data.customizeChannels != null) {
                for (PaymentEntity customizeChannel : data.customizeChannels) {
                    customizeChannel.isCustomize = true;
                }
            }
            if (data.defaultChannels != null) {
                List<PaymentEntity> needMergeChannels = new ArrayList<>();
                for (PaymentEntity defaultChannel : data.defaultChannels) {
                    defaultChannel.isCustomize = false;
                    if (defaultChannel.isAlipay() || defaultChannel.isWeChat()) {
                        needMergeChannels.add(defaultChannel);
                    }
                }
                // The first Alipay or WeChat entry in list order is kept and renamed to the
                // combined third-party title, and the rest are dropped. For example, defaults
                // [cash 201, WeChat 102, Alipay 103] end as [cash 201, WeChat 102 renamed]. The
                // kept entry keeps its own channelType.
                if (!needMergeChannels.isEmpty()) {
                    PaymentEntity first = needMergeChannels.remove(0);
                    first.channelName = AppHolder.getInstance().getString(R.string.payment_entity_third_sum_title);

                    // PaymentEntity does not override equals, so removeAll drops these exact
                    // instances by identity.
                    data.defaultChannels.removeAll(needMergeChannels);
                }
            }
        }

        return data;
    }
}
