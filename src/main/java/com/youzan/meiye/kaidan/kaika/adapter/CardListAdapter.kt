/*
 * Binds each CardDetailEntity to a card row. The row's background image loads from bgImg and falls
 * back to a drawable for the card type if loading fails. A QR button opens KaiKaCardDialogFragment
 * for the card alias and logs a click. The validity, gift and price texts are derived from the
 * card's fields, with amounts in cents formatted through AmountUtil.
 */
package com.youzan.meiye.kaidan.kaika.adapter

import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.kaika.ui.KaiKaCardDialogFragment
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.yzimg.SimpleImageLoadListener
import com.youzan.yzimg.YzImgView

class CardListAdapter(private val activity: FragmentActivity) : TitanAdapter<CardDetailEntity>(R.layout.item_kaika_card_list, ArrayList()) {

    override fun convert(holder: ViewHolder?, position: Int, item: CardDetailEntity?) {
        // A null item or holder leaves the row unbound.
        item?:return
        holder?:return

        val context = holder.convertView?.context
        val bgView = holder.getView<YzImgView>(R.id.bg_view)
        val cardTitleView = holder.getView<TextView>(R.id.card_title)
        val cardPeroidView = holder.getView<TextView>(R.id.card_sub_title)
        val cardSendInfo = holder.getView<TextView>(R.id.card_send_tag)
        val cardPriceDescView = holder.getView<TextView>(R.id.goods_unit)
        val cardPriceView = holder.getView<TextView>(R.id.goods_price)

        // Fallback background per card type when the image fails to load
        fun backgroundForType(type: Int): Int {
            // Card types 1, 2 and 3 get their own drawables; any other type returns 0, and
            // setBackgroundResource(0) clears the background.
            val resources = when (type) {
                1 -> R.drawable.bg_times_card_new
                2 -> R.drawable.bg_discount_card_new
                3 -> R.drawable.bg_store_card_new
                else -> return 0
            }
            return resources
        }

        bgView.loadUrlWithListener(item.bgImg, object : SimpleImageLoadListener() {
            override fun onComplete() {

            }

            override fun onFailure(e: Throwable?) {
                bgView.setBackgroundResource(backgroundForType(item.cardType))
            }
        })

        val shareView = holder.getView<ImageView>(R.id.send_qr_code)
        shareView?.setOnClickListener {
            // The dialog is skipped on a finishing activity, yet the click is still tracked.
            if (!activity.isFinishing) {
                KaiKaCardDialogFragment.show(activity, item.cardAlias, true)
            }
            AnalyticsFacade.getInstance().trackViewClick(cardTitleView, "p_kaika_qr_code")
        }

        cardTitleView?.text = item.cardName

        // A termDays of 30 gives the valid-days string with 30, while 0 or less gives the
        // valid-forever string.
        cardPeroidView?.text = item.termDays.takeIf { it > 0 }?.let { context?.getString(R.string.goods_card_valid_days, it) }
                ?: context?.getString(R.string.goods_valid_forever)


        // The gift tag shows only for a positive prepaidGiftPrice, though its text is set either
        // way.
        cardSendInfo?.visibility = if (item.prepaidGiftPrice > 0) View.VISIBLE else View.GONE
        cardSendInfo?.text = context?.getString(R.string.goods_card_gift_send2,
                AmountUtil.centsToYuanTrimmed(item.prepaidGiftPrice))

        // The unit label hides only when cardPrice is exactly 0, matching the free text chosen
        // below.
        cardPriceDescView?.visibility = if (item.cardPrice == 0L) View.GONE else View.VISIBLE

        // A cardPrice of 1990 cents goes through centsToYuanTrimmed, while a price of 0 shows the
        // free-card string.
        cardPriceView?.text = item.cardPrice.takeIf { it > 0 }?.let { AmountUtil.centsToYuanTrimmed(it) }
                ?: context?.getString(R.string.banka_list_card_free)

    }
}
