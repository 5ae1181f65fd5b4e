/*
 * Shows one card's details in a dialog. The card alias and a show-QR flag travel in the arguments
 * set by show; initView checks the alias and asks GoodsCardDetailViewModel to load the card, and
 * the cardDetail observer renders it. Rendering fills an optional QR block, the validity line and
 * a sectioned rights list built by buildRightsList for CardRightListAdapter. A null card or a
 * network error from the view model shows the error view, whose retry in onErrorClick loads the
 * same alias again. mCardDetailViewModel is lateinit and set only in initView, so onErrorClick
 * relies on initView having assigned it first.
 */
package com.youzan.meiye.kaidan.kaika.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.constraint.Group
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.utils.QrCodeUtils
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity
import com.youzan.meiye.goodsapi.model.card.CardRightEntity
import com.youzan.meiye.goodsapi.viewmodel.GoodsCardDetailViewModel
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.kaika.adapter.CardRightListAdapter
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.recyclerview.model.HeaderWrapEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.TitanRecyclerView

class KaiKaCardDialogFragment : BaseDialogFragment() {

    private lateinit var mCardDetailViewModel: GoodsCardDetailViewModel
    /**
     * One adapter instance lives as long as the dialog; each render attaches it to the rights list
     * again and hands it a freshly built list through setData.
     */
    private val rightsAdapter = CardRightListAdapter()

    companion object {

        // Builds the dialog with its arguments and shows it. A null showQrCode is stored as false,
        // while a null alias is stored as it is and rejected later by initView.
        fun show(activity: FragmentActivity, cardAlias: String?, showQrCode: Boolean?) {
            val dialog = KaiKaCardDialogFragment()
            val arguments = Bundle()
            arguments.putString("card_entity_alias", cardAlias)
            arguments.putBoolean("show_qr_code", showQrCode ?: false)
            dialog.setArguments(arguments)
            dialog.showDialog(activity)
        }

    }

    override fun isHeightWrapContent(): Boolean {
        return true
    }

    override fun getWidthRatio(): Float {
        return 0.3f
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_card_info
    }

    override fun initView() {
        val cardAlias = arguments?.getString("card_entity_alias")
        // Without an alias there is nothing to load, so the dialog reports the argument error and
        // closes instead of sending a request.
        if (cardAlias.isNullOrEmpty()) {
            ToastUtil.show(R.string.intent_error)
            dismissSafely()
            return
        }

        requireView().findViewById<ImageButton>(R.id.close_btn).onYzClickWithTrigger {
            onCloseClick()
        }

        mCardDetailViewModel = getViewModel(GoodsCardDetailViewModel::class.java)
        // hideErrorView runs first so that a successful retry clears an earlier error, and a null
        // card is treated like a failed load.
        mCardDetailViewModel.cardDetail.observe(this, Observer<CardDetailEntity> {
            hideErrorView()
            if (it != null) {
                showCardDetail(it)
            } else {
                showNetworkError()
            }
        })
        mCardDetailViewModel.netWorkErrorObserver().observe(this, Observer<String> {
            showNetworkError()
        })

        mCardDetailViewModel.loadCardDetail(cardAlias)
    }

    /**
     * Retry path of the error view: it reads the alias from the arguments again, falling back to
     * an empty string, and repeats the same load, whose result arrives through the cardDetail
     * observer.
     */
    override fun onErrorClick() {
        super.onErrorClick()
        val cardAlias = arguments?.getString("card_entity_alias") ?: ""
        mCardDetailViewModel.loadCardDetail(cardAlias)
    }


    private fun showCardDetail(card: CardDetailEntity) {
        // The QR flag comes from the arguments, not from the card, so the same card can render
        // either way; when it is false the QR group and gift tag are hidden and the title switches
        // to the short detail title.
        val showQrCode = arguments?.getBoolean("show_qr_code", false) ?: false
        if (showQrCode) {
            requireView().findViewById<Group>(R.id.qr_code_group).visibility = View.VISIBLE
            showQrCode(card.cardName, card.qrUrlBase64, card.prepaidGiftPrice)
        } else {
            requireView().findViewById<Group>(R.id.qr_code_group).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.qr_code_sub_tag).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.qr_code_title).text = getString(R.string.card_detail_title_short)
        }

        showTermDays(card.termDays)

        // The adapter is attached only once a card has arrived, so the list stays empty until
        // then; the list has no paging, hence setHasMore(false).
        requireView().findViewById<TitanRecyclerView>(R.id.rights_rv).adapter = rightsAdapter
        requireView().findViewById<TitanRecyclerView>(R.id.rights_rv).setHasMore(false)
        requireView().findViewById<TitanRecyclerView>(R.id.rights_rv).setHasFixedSize(false)
        rightsAdapter.setData(buildRightsList(card))
    }

    private fun showTermDays(termDays: Int) {
        // A term of 0 shows the no-end-date text; any other value goes to
        // DateUtil.startOfDayOffsetMillis, and the result is shown as yyyy/MM/dd inside the range
        // format string.
        if (termDays == 0) {
            requireView().findViewById<TextView>(R.id.tv_card_term_days).text = getString(R.string.kaidan_term_date_forever)
        } else {
            val endDate = DateUtil.startOfDayOffsetMillis(termDays)
            requireView().findViewById<TextView>(R.id.tv_card_term_days).text = String.format(
                    getString(R.string.kaidan_term_date_range_format),
                    DateUtil.formatTime(endDate, "yyyy/MM/dd")
            )
        }
    }

    private fun showQrCode(title: String, qrUrl: String, prepaidGiftPrice: Long) {
        requireView().findViewById<TextView>(R.id.qr_code_title).text = title
        requireView().findViewById<ImageView>(R.id.qr_code_view).setImageBitmap(
                QrCodeUtils.base64ToBitmap(qrUrl)
        )

        // The gift tag appears only for a positive prepaid gift price, formatted by
        // AmountUtil.centsToYuanTrimmed; a price of 0 or below hides it.
        if (prepaidGiftPrice > 0) {
            requireView().findViewById<TextView>(R.id.qr_code_sub_tag).also {
                it.visibility = View.VISIBLE
                it.text = String.format(
                        getString(R.string.goods_card_gift_send2),
                        AmountUtil.centsToYuanTrimmed(prepaidGiftPrice)
                )
            }
        } else {
            requireView().findViewById<TextView>(R.id.qr_code_sub_tag).visibility = View.GONE
        }
    }


    /**
     * Flattens the card's rights into header and item rows. A card whose accounts are
     * distinguished gives a capital section and then a bonus section, any other card a single
     * normal section, and gift rights are appended in both cases. Each header is added only at
     * index 0 of its list, so a null or empty list adds no header. Example: two capital rights, an
     * empty bonus list and one gift right give header, item, item, header, item.
     */
    private fun buildRightsList(card: CardDetailEntity): ArrayList<HeaderWrapEntity<CardRightEntity>> {
        return ArrayList<HeaderWrapEntity<CardRightEntity>>().also {
            if (card.isDistinguishAccount()) {
                card.capitalAccountRightList?.forEachIndexed { index, entity ->
                    if (index == 0) {
                        it.add(HeaderWrapEntity(true, null, getString(R.string.right_type_card_capital)))
                    }
                    it.add(HeaderWrapEntity(false, entity))
                }
                card.bonusAccountRightList?.forEachIndexed { index, entity ->
                    if (index == 0) {
                        it.add(HeaderWrapEntity(true, null, getString(R.string.right_type_card_present)))
                    }
                    it.add(HeaderWrapEntity(false, entity))
                }
            } else {
                card.normalRightsList?.forEachIndexed { index, entity ->
                    if (index == 0) {
                        it.add(HeaderWrapEntity(true, null, getString(R.string.right_type_card_normal)))
                    }
                    it.add(HeaderWrapEntity(false, entity))
                }
            }

            card.giftRightsList?.let { giftRights ->
                if (giftRights.isNotEmpty()) {
                    giftRights.forEachIndexed { index, entity ->
                        if (index == 0) {
                            it.add(HeaderWrapEntity(true, null, getString(R.string.right_type_card_gift)))
                        }
                        it.add(HeaderWrapEntity(false, entity))
                    }
                }
            }
        }
    }
}
