/*
 * Copies resource ids from the module's R class into nested holder classes grouped by resource
 * kind, so views can look them up under these names. Each value is read from R when its holder
 * class is first loaded.
 */
package com.youzan.meiye.ui;

/**
 * The ui module's resource ids under the names its views look them up by.
 */
public final class AppResources {

    /**
     * Not meant to be created; only the static fields of the nested classes are used.
     */
    private AppResources() {
    }

    public static final class LayoutRes {
        public static final int view_layout_certify_code = R.layout.view_layout_certify_code;
        public static final int layout_choice_item = R.layout.layout_choice_item;
        public static final int layout_input_remark = R.layout.layout_input_remark;
    }

    public static final class IdRes {
        public static final int verify_code_title = R.id.verify_code_title;
        public static final int verify_code_request_code = R.id.verify_code_request_code;
        public static final int verify_code_input_edt = R.id.verify_code_input_edt;
        public static final int tv_choice_title = R.id.tv_choice_title;
        public static final int tv_choice_content = R.id.tv_choice_content;
        public static final int tv_choice_hint = R.id.tv_choice_hint;
        public static final int img_choice_go = R.id.img_choice_go;
        public static final int tv_remark = R.id.tv_remark;
        public static final int et_remark = R.id.et_remark;
    }

    public static final class StyleableRes {
        /**
         * The int[] fields are the attribute-id arrays to hand to obtainStyledAttributes. The int
         * fields beside them are indexes into those arrays for TypedArray reads, not resource ids.
         */
        public static final int[] VerifyCodeView = R.styleable.VerifyCodeView;
        public static final int VerifyCodeView_verifyMinWidth = R.styleable.VerifyCodeView_verifyMinWidth;
        public static final int[] ChoiceItemView = R.styleable.ChoiceItemView;
        public static final int ChoiceItemView_choiceTitle = R.styleable.ChoiceItemView_choiceTitle;
        public static final int ChoiceItemView_choiceContent = R.styleable.ChoiceItemView_choiceContent;
        public static final int ChoiceItemView_showArrow = R.styleable.ChoiceItemView_showArrow;
        public static final int[] InputRemarkView = R.styleable.InputRemarkView;
        public static final int InputRemarkView_inputTitle = R.styleable.InputRemarkView_inputTitle;
        public static final int InputRemarkView_inputHint = R.styleable.InputRemarkView_inputHint;
    }

    public static final class DimenRes {
        /**
         * A dimension resource id; it still has to be resolved through Resources to get a size.
         */
        public static final int sp_14 = R.dimen.sp_14;
    }

    public static final class StringRes {
        public static final int base_verify_code_wait = R.string.base_verify_code_wait;
        public static final int base_verify_code_send = R.string.base_verify_code_send;
    }

    public static final class ColorRes {
        public static final int blue = R.color.blue;
        public static final int text_sub = R.color.text_sub;
    }
}
