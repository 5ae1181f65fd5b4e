/*
 * Builds number-input dialogs for choosing how many of an item to use. The input is capped by a
 * fixed ceiling and, when a remaining-rights record limits it, by the count still usable. Both
 * methods take the unlimited branch when remain is null or marked unlimited. Otherwise they derive
 * the cap and a styled subtitle from remain before handing everything to
 * NumberInputDialog.Builder.
 */
package com.youzan.meiye.kaidan.keyboard

import android.content.Context
import android.support.v4.content.ContextCompat
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.base.utils.HtmlUtils
import com.youzan.meiye.business.order.model.OrderItemRightRemain
import com.youzan.meiye.core.widget.dialog.NumberInputDialog
import com.youzan.meiye.kaidan.R
import rx.functions.Action1
import kotlin.math.min

object NumberKeyboardFactory {
    fun createNumberKeyboard(context: Context, hintValue: String, remain: OrderItemRightRemain?, listener: Action1<String>):NumberInputDialog {

        // With no limit the cap is 999 and the tip title reuses the hint string; only this branch
        // sets a fixed 55 dp width.
        return if (remain == null || remain.isUnlimit) {
            val maxTipStr: String = context.getString(R.string.kaidan_numberkeyboard_item_num_max_toast)
            NumberInputDialog.Builder(context, listener).setMaxValue(999.toString(), 0).setHint(context.getString(R.string.combination_card_operate_num_hint_tip), hintValue).setTip(context.getString(R.string.combination_card_operate_num_hint_tip), maxTipStr).setSubmitText(context.getString(R.string.huaka_goods_card_dialog_submit_txt)).setWidth(DensityUtil.dp2px(context, 55.0)).setTextColor(ContextCompat.getColor(context, com.youzan.meiye.core.R.color.text_sub)).build()
        } else {
            // The cap is the smaller of 999 and the usable count: 5 usable gives 5, and 1500
            // usable gives 999.
            var max = min(999, remain.canUsedNumber)

            // A numeric limit puts the usable count into the highlighted subtitle; otherwise the
            // subtitle names the right without a count.
            val tvSub:CharSequence  =if (remain.isNumLimit) HtmlUtils.fromHtml(context.getString(R.string.kaidan_keyboard_num_sub_tip, remain.rightEntityName, HtmlUtils.getColorString(R.color.theme_positive), remain.canUsedNumber.toString()))
            else HtmlUtils.fromHtml(context.getString(R.string.kaidan_keyboard_num_sub_tip_limit, remain.rightEntityName, HtmlUtils.getColorString(R.color.theme_positive)))

            val maxTipStr: String = context.getString(R.string.kaidan_keyboard_num_max_tip, max.toString())
            NumberInputDialog.Builder(context, listener).setMaxValue(max.toString(), 0).setHint(context.getString(R.string.combination_card_operate_num_hint_tip), hintValue).setTip(tvSub, maxTipStr).setSubmitText(context.getString(R.string.huaka_goods_card_dialog_submit_txt)).setTextColor(ContextCompat.getColor(context, com.youzan.meiye.core.R.color.text_sub)).build()
        }
    }
    fun createLimitedNumberKeyboard(context: Context, hintValue: String, remain: OrderItemRightRemain?, listener: Action1<String>): NumberInputDialog {
        return if (remain == null || remain.isUnlimit) {
            // This variant uses a ceiling of 12 and sets no submit text or text colour in either
            // branch.
            val maxNum = 12
            val tvSub: CharSequence = HtmlUtils.fromHtml(context.getString(R.string.kaika_keyboard_num_sub_tip, HtmlUtils.getColorString(R.color.theme_positive), maxNum.toString()))
            val maxTipStr: String = context.getString(R.string.kaidan_keyboard_num_max_tip, maxNum.toString())
            NumberInputDialog.Builder(context, listener).setMaxValue(maxNum.toString(), 0).setHint(context.getString(R.string.combination_card_operate_num_hint_tip), hintValue).setTip(tvSub, maxTipStr).build()
        } else {
            // For example, 20 usable gives a cap of 12, while 3 usable gives 3. The subtitle still
            // shows the full usable count, with no isNumLimit check as in the method above.
            var max = min(12, remain.canUsedNumber)

            val tvSub = HtmlUtils.fromHtml(context.getString(R.string.kaidan_keyboard_num_sub_tip, remain.rightEntityName, HtmlUtils.getColorString(R.color.theme_positive), remain.canUsedNumber.toString()))
            val maxTipStr = context.getString(R.string.kaidan_keyboard_num_max_tip, max.toString())
            NumberInputDialog.Builder(context, listener).setMaxValue(max.toString(), 0).setHint(context.getString(R.string.combination_card_operate_num_hint_tip), hintValue).setTip(tvSub, maxTipStr).build()
        }
    }


}
