package com.youzan.pay.channel_sdk;

/** The channel SDK's resources by the names its code uses (resource names carry "pay_sdk_"). */
public final class R {
    private R() {
    }

    public static final class Ids {
        public static final int goback = com.youzan.meiyehd.R.id.goback;
        public static final int trade_amount = com.youzan.meiyehd.R.id.trade_amount;
        public static final int mount = com.youzan.meiyehd.R.id.mount;
        public static final int showMoney = com.youzan.meiyehd.R.id.showMoney;
        public static final int discountStyle = com.youzan.meiyehd.R.id.discountStyle;
        public static final int discountMoney = com.youzan.meiyehd.R.id.discountMoney;
        public static final int orderNumText = com.youzan.meiyehd.R.id.orderNumText;
        public static final int msg = com.youzan.meiyehd.R.id.msg;
    }

    public static final class Layouts {
        public static final int trade_swipe_card = com.youzan.meiyehd.R.layout.pay_sdk_trade_swipe_card;
        public static final int trade_dialog_tips = com.youzan.meiyehd.R.layout.pay_sdk_trade_dialog_tips;
    }
}
