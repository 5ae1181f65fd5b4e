/*
 * Mirrors selected R constants of the core module in nested holder classes, so that
 * AppResources.id.member_name_et has the same value as R.id.member_name_et. Each field is copied
 * when its holder class is first loaded, and the outer class is never instantiated. Adding a name
 * means adding the resource and a matching field here.
 */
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

    public static final class drawable {
        public static final int ic_man = R.drawable.ic_man;
        public static final int ic_woman = R.drawable.ic_woman;
    }

    public static final class id {
        public static final int avatar_iv = R.id.avatar_iv;
        public static final int member_avatar_iv = R.id.member_avatar_iv;
        public static final int member_info_layout = R.id.member_info_layout;
        public static final int member_level_tv = R.id.member_level_tv;
        public static final int member_mobile_tv = R.id.member_mobile_tv;
        public static final int member_name_et = R.id.member_name_et;
        public static final int member_name_tv = R.id.member_name_tv;
        public static final int member_phone_et = R.id.member_phone_et;
        public static final int member_record_last_title_tv = R.id.member_record_last_title_tv;
        public static final int member_record_last_tv = R.id.member_record_last_tv;
        public static final int member_remove_btn = R.id.member_remove_btn;
        public static final int member_search_et = R.id.member_search_et;
        public static final int sex_boy_rb = R.id.sex_boy_rb;
        public static final int sex_girl_rb = R.id.sex_girl_rb;
        public static final int sex_rg = R.id.sex_rg;
    }

    public static final class layout {
        public static final int view_layout_member_edit_input = R.layout.view_layout_member_edit_input;
        public static final int view_layout_member_edit_search = R.layout.view_layout_member_edit_search;
    }

    public static final class styleable {
        /**
         * This copies the array reference, not its contents, so it is the same int[] as
         * R.styleable.MemberEditSearchLayout, and writing into it would change R's array too. The
         * next field is an index into this array, not a resource id.
         */
        public static final int[] MemberEditSearchLayout = R.styleable.MemberEditSearchLayout;
        public static final int MemberEditSearchLayout_loadLastTrade = R.styleable.MemberEditSearchLayout_loadLastTrade;
    }

    /**
     * This is the one holder whose name differs from the R class it copies (string), so callers
     * must ask for StringResources here.
     */
    public static final class StringResources {
        public static final int app_name = R.string.app_name;
        public static final int cancel = R.string.cancel;
        public static final int camera_none = R.string.camera_none;
        public static final int permission_denied_notice = R.string.permission_denied_notice;
        public static final int permission_setting = R.string.permission_setting;
    }
}
