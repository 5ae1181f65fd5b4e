package com.youzan.meiye.subscribe;

/** The subscribe screens' resources under the names their code uses (SubscribeStringRes.x is R.string.x, SubscribeLayoutRes R.layout). */
public final class SubscribeResources {
    /**
     * This class only holds constants and is never instantiated.
     */
    private SubscribeResources() {
    }

    public static final class SubscribeStringRes {
        /**
         * Each field is the R id itself, so it must follow the resource's name in R.
         */
        public static final int subscribe_arrive_at_empty_toast = R.string.subscribe_arrive_at_empty_toast;
        public static final int subscribe_goods_item_empty_toast = R.string.subscribe_goods_item_empty_toast;
    }

    public static final class SubscribeLayoutRes {
        public static final int add_time_module_fragment = R.layout.add_time_module_fragment;
    }
}
