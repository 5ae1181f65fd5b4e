package com.youzan.meiye.core;

/**
 * The core module's resource ids under the names the screens look them up by.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class color {
        public static final int line_list_split_color = R.color.line_list_split_color;
    }

    public static final class StringResources {
        public static final int app_name = R.string.app_name;
        public static final int cancel = R.string.cancel;
        public static final int camera_none = R.string.camera_none;
        public static final int permission_denied_notice = R.string.permission_denied_notice;
        public static final int permission_setting = R.string.permission_setting;
    }
}
