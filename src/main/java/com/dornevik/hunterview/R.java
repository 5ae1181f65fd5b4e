package com.dornevik.hunterview;

/**
 * Resource ids of the HunterView widget, taken from the app's resources.
 */
final class R {
    private R() {
    }

    static final class Styleable {
        static final int[] HunterView = com.youzan.meiyehd.R.styleable.HunterView;
        static final int HunterView_hvColumnNum = com.youzan.meiyehd.R.styleable.HunterView_hvColumnNum;
        static final int HunterView_hvBtnCancelVisible =
                com.youzan.meiyehd.R.styleable.HunterView_hvBtnCancelVisible;
    }

    static final class Layout {
        static final int view_hunter = com.youzan.meiyehd.R.layout.view_hunter;
        static final int view_hunter_item = com.youzan.meiyehd.R.layout.view_hunter_item;
    }

    static final class Id {
        static final int grid_view = com.youzan.meiyehd.R.id.grid_view;
        static final int btn_cancel = com.youzan.meiyehd.R.id.btn_cancel;
        static final int divider = com.youzan.meiyehd.R.id.divider;
        static final int hunter_item_icon = com.youzan.meiyehd.R.id.hunter_item_icon;
        static final int hunter_item_title = com.youzan.meiyehd.R.id.hunter_item_title;
    }
}
