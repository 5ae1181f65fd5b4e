/*
 * Gives the bank-card screens fixed names for resource ids from the app's generated R class.
 * Screen code refers to these holder constants rather than R directly, so renaming a resource
 * needs only this file changed. Each nested holder groups one resource kind. Layouts, strings and
 * the drawable map to R names carrying a "bankcard_" prefix, while view ids keep the same name as
 * in R.id.
 */
package com.britetra.huiyuanbao.pay;

import com.youzan.meiyehd.R;

/** The bank-card screens' resources by the names their code uses (resource names carry "bankcard_"). */
public final class AppResources {
    /**
     * Only the nested holders' static constants are used, so no instance is ever made.
     */
    private AppResources() {
    }

    /**
     * Layout ids for setContentView. Each code name maps to R.layout.bankcard_ plus the same name;
     * for example, activity_trade_result becomes R.layout.bankcard_activity_trade_result, which
     * TradeResult loads.
     */
    public static final class LayoutIds {
        public static final int activity_last_query = R.layout.bankcard_activity_last_query;
        public static final int activity_money_input = R.layout.bankcard_activity_money_input;
        public static final int activity_query_result = R.layout.bankcard_activity_query_result;
        public static final int activity_refund_input = R.layout.bankcard_activity_refund_input;
        public static final int activity_revoke = R.layout.bankcard_activity_revoke;
        public static final int activity_revoke_result = R.layout.bankcard_activity_revoke_result;
        public static final int activity_serial_query = R.layout.bankcard_activity_serial_query;
        public static final int dialog_tips = R.layout.bankcard_dialog_tips;
        public static final int lib_a8_activity_trade = R.layout.bankcard_lib_a8_activity_trade;
        public static final int sign_activity = R.layout.bankcard_sign_activity;
        public static final int activity_trade_result = R.layout.bankcard_activity_trade_result;
    }

    /**
     * View ids for findViewById, each copied from the R.id entry of exactly the same name. Adding
     * a view to a bank-card layout means adding a matching constant here before screen code can
     * name it.
     */
    public static final class ViewIds {
        public static final int activity_refund_input = R.id.activity_refund_input;
        public static final int balance = R.id.balance;
        public static final int bank = R.id.bank;
        public static final int cardNum = R.id.cardNum;
        public static final int clear_button = R.id.clear_button;
        public static final int confirm2 = R.id.confirm2;
        public static final int discountMoney = R.id.discountMoney;
        public static final int discountStyle = R.id.discountStyle;
        public static final int goback = R.id.goback;
        public static final int layout_voucher = R.id.layout_voucher;
        public static final int mount = R.id.mount;
        public static final int msg = R.id.msg;
        public static final int orderNumText = R.id.orderNumText;
        /**
         * password1 to password6 are six separate ids, so a screen reaching all of them needs all
         * six constants.
         */
        public static final int password1 = R.id.password1;
        public static final int password2 = R.id.password2;
        public static final int password3 = R.id.password3;
        public static final int password4 = R.id.password4;
        public static final int password5 = R.id.password5;
        public static final int password6 = R.id.password6;
        public static final int query_result = R.id.query_result;
        public static final int query_time = R.id.query_time;
        public static final int query_voucher = R.id.query_voucher;
        public static final int refund_date = R.id.refund_date;
        public static final int refund_money = R.id.refund_money;
        public static final int refund_voucher = R.id.refund_voucher;
        public static final int result_acquiringbank = R.id.result_acquiringbank;
        public static final int result_batch = R.id.result_batch;
        public static final int result_cardnumber = R.id.result_cardnumber;
        public static final int result_date = R.id.result_date;
        public static final int result_issuingbank = R.id.result_issuingbank;
        public static final int result_merchantname = R.id.result_merchantname;
        public static final int result_merchantnumber = R.id.result_merchantnumber;
        public static final int result_reference = R.id.result_reference;
        public static final int result_terminal = R.id.result_terminal;
        public static final int result_tradetype = R.id.result_tradetype;
        public static final int result_voucher = R.id.result_voucher;
        public static final int revokeMoney = R.id.revokeMoney;
        public static final int save_button = R.id.save_button;
        public static final int serial_query_result = R.id.serial_query_result;
        public static final int serial_query_time = R.id.serial_query_time;
        public static final int serial_query_voucher = R.id.serial_query_voucher;
        public static final int serial_type_result = R.id.serial_type_result;
        public static final int showMoney = R.id.showMoney;
        public static final int showresult = R.id.showresult;
        public static final int signature_pad = R.id.signature_pad;
        public static final int tip_money = R.id.tip_money;
        public static final int title_back = R.id.title_back;
        public static final int title_name = R.id.title_name;
        public static final int trade_amount = R.id.trade_amount;
        public static final int trade_exit = R.id.trade_exit;
        public static final int trade_explain = R.id.trade_explain;
        public static final int trade_mima = R.id.trade_mima;
        public static final int trade_mima_confirm = R.id.trade_mima_confirm;
        public static final int trade_mima_delete = R.id.trade_mima_delete;
        public static final int trade_mima_layout = R.id.trade_mima_layout;
        public static final int trade_tips = R.id.trade_tips;
        public static final int type_result = R.id.type_result;
        public static final int voucher = R.id.voucher;
        public static final int zhuanzhang_confirm = R.id.zhuanzhang_confirm;
        public static final int zhuanzhang_edittext = R.id.zhuanzhang_edittext;
        public static final int zhuanzhang_exit = R.id.zhuanzhang_exit;
        /**
         * trade_result_type and trade_result_photo are the text and image views that TradeResult
         * fills.
         */
        public static final int trade_result_type = R.id.trade_result_type;
        public static final int trade_result_photo = R.id.trade_result_photo;
    }

    /** Drawables the title bar shows. */
    public static final class ViewIdsExtra {
        /**
         * Holds the same drawable id as Drawables.left below, so either name reaches
         * R.drawable.bankcard_left.
         */
        public static final int left = R.drawable.bankcard_left;
    }

    /**
     * Drawable ids. TradeResult passes Drawables.left to the title bar as its left image.
     */
    public static final class Drawables {
        public static final int left = R.drawable.bankcard_left;
    }

    /**
     * String ids mapped to the R.string entries with the "bankcard_" prefix; the code name is the
     * part after the prefix.
     */
    public static final class StringIds {
        public static final int bind = R.string.bankcard_bind;
        public static final int serialQuery = R.string.bankcard_serialQuery;
        public static final int title_activity_revoke_result = R.string.bankcard_title_activity_revoke_result;
        public static final int turntobind = R.string.bankcard_turntobind;
        public static final int turntoother = R.string.bankcard_turntoother;
    }

    /**
     * Another holder of string ids, following the same prefix mapping as StringIds.
     */
    public static final class Strings {
        public static final int title_activity_last_query = R.string.bankcard_title_activity_last_query;
    }
}
