/*
 * Shows one card's details and lets the user send the card or move it on or off the shelf.
 * GoodsCardDetailViewModel loads the card named by the "card_alias" argument. Each card it posts
 * is cached in cardDetail and written into the rows by renderCardDetail. The shelve button sends a
 * request through CardShelveViewModel. Its result is written back into the cached card, then the
 * status row and button label are updated and an RxBus event is posted. The card is loaded again
 * when the page becomes visible and on onReload, and the permission observer reapplies button
 * visibility whenever the permission keys change.
 */
package com.youzan.meiye.goods.ui.detail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.constraint.Group
import android.support.design.widget.CoordinatorLayout
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.fragment.onYzClick
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.constants.goods.GoodsEventNames
import com.youzan.meiye.core.widget.dialog.TipPopup
import com.youzan.meiye.core.widget.itemview.ItemTwoSideTextView
import com.youzan.meiye.goods.R
import com.youzan.meiye.goods.viewmodel.CardShelveViewModel
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity
import com.youzan.meiye.goodsapi.viewmodel.GoodsCardDetailViewModel
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.splitfragment.fragment.BaseSplitFragment

class GoodsCardDetailFragment : BaseSplitFragment() {

    private lateinit var mCardDetailViewModel: GoodsCardDetailViewModel

    private var tipDialog: TipPopup? = null

    private var cardDetail: CardDetailEntity? = null

    private var shelveViewModel: CardShelveViewModel? = null

    override fun getLayoutId(): Int = R.layout.goods_card_detail_fragment

    override fun initViews() {
        super.initViews()
        // Both view models come from ViewModelProviders for this fragment, with a factory given
        // the host activity. activity!! and requireActivity() throw if the fragment is not
        // attached.
        shelveViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(activity!!)).get(CardShelveViewModel::class.java)
        mCardDetailViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity())).get(GoodsCardDetailViewModel::class.java)
        shelveViewModel?.let { viewModel ->
            viewModel.shelveResult.observe(this, Observer { result ->
                if (cardDetail != null) {
                    // The result is stored into the cached card before isOnShelve is read on the
                    // next line, so the label and button follow the new state. A null result is
                    // stored as 0. Results that arrive before any card has loaded are ignored.
                    cardDetail?.onShelve = result ?: 0
                    updateShelveStatus(cardDetail?.isOnShelve ?: false)
                    // Tell other screens that this card's shelve state changed
                    RxBus.getInstance().post(Intent(GoodsEventNames.GoodsEvents.cardShelveAction).apply {
                        // Both extras are read from the cached card, so they carry whatever card
                        // was last loaded.
                        putExtra("CARD_ID", cardDetail?.id)
                        putExtra("CARD_TYPE", cardDetail?.cardType)
                    })
                }
            })
        }

        mCardDetailViewModel.cardDetail.observe(this, Observer {
            // The send button, the shelve button and the shelve observer all read this cache.
            // Until the first card is posted, they see null.
            cardDetail = it
            // The posted card is asserted non-null with !!, rendered, and then showContent() is
            // called.
            renderCardDetail(it!!)
            this@GoodsCardDetailFragment.showContent()
        })

        // Only the error event is used here. Retrying goes through onReload, which asks the view
        // model to reload.
        mCardDetailViewModel.netWorkErrorObserver().observe(this, Observer {
            onNetworkError()
        })

        // Button visibility depends on the account's permissions
        MeiyeAccount.get().store.getPermKeysLiveData().observe(this, Observer {
            updateActionButtons()
        })
    }

    override fun initListeners() {
        requireView().findViewById<CommonTitleLayout>(R.id.goods_detail_title_bar).setTitleOnclickListener(View.OnClickListener {
            showTipDialog(requireView().findViewById(R.id.goods_detail_title_bar), getString(R.string.goods_tips))
        })


        val sendCardBtn = requireView().findViewById<TextView>(R.id.send_card_btn)
        onYzClick(sendCardBtn) {
            val bundle = Bundle().apply {
                // A missing card or field is passed on as an empty string, so the send screen
                // always receives both keys.
                putString("card_alias", cardDetail?.cardAlias ?: "")
                putString("card_name", cardDetail?.cardName ?: "")
            }
            splitHelper.openFragment(GoodsSendCardFragment::class.java, bundle)
        }

        val shelveCardBtn = requireView().findViewById<TextView>(R.id.shelve_card_btn)
        // If this is tapped before a card has loaded, it sends a null alias and 1, because
        // isOnShelve == true is false for a null card.
        onYzClick(shelveCardBtn) {
            // 2 when the card is on the shelf, 1 otherwise
            shelveViewModel?.shelve(cardDetail?.cardAlias, if (cardDetail?.isOnShelve == true) 2 else 1)
        }
    }

    override fun initData() {
        // Visibility is set once here. Later changes to the permission keys reach
        // updateActionButtons through the observer set up in initViews.
        loadCardDetail()
        updateActionButtons()
    }

    private fun updateActionButtons() {
        PermissionManager.setVisibilityByPerm("", requireView().findViewById<TextView>(R.id.shelve_card_btn))
        PermissionManager.setVisibilityByPerm("", requireView().findViewById<TextView>(R.id.send_card_btn))
    }

    private fun loadCardDetail() {
        // requireArguments() throws when the fragment has no arguments. A missing alias falls back
        // to an empty string, which shows the empty state and sends no request.
        val cardAlias = requireArguments().getString("card_alias", "")
        if (TextUtils.isEmpty(cardAlias)) {
            showEmptyState()
        } else {
            mCardDetailViewModel.loadCardDetail(cardAlias)
        }
    }

    /**
     * The card is fetched again each time the page becomes visible to the user, in addition to the
     * fetch in initData.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            loadCardDetail()
        }
    }

    override fun onReload() {
        mCardDetailViewModel.reload()
    }

    private fun renderCardDetail(card: CardDetailEntity) {
        // The content scrolls back to the top, so a newly posted card is not shown part-way down.
        requireView().findViewById<CoordinatorLayout>(R.id.content_scroll_view).scrollTo(0, 0)
        requireView().findViewById<ItemTwoSideTextView>(R.id.goods_name).setInfo(card.cardName)
        // The placeholder is written first. The when below replaces it only for card types 1, 2
        // and 3, so any other type keeps the placeholder.
        requireView().findViewById<ItemTwoSideTextView>(R.id.goods_classify).setInfo(getString(R.string.no_data_flag))
        when (card.cardType) {
            1 -> requireView().findViewById<ItemTwoSideTextView>(R.id.goods_classify).setInfo(getString(R.string.goods_times_card))
            2 -> requireView().findViewById<ItemTwoSideTextView>(R.id.goods_classify).setInfo(getString(R.string.goods_discount_card))
            3 -> requireView().findViewById<ItemTwoSideTextView>(R.id.goods_classify).setInfo(getString(R.string.goods_store_card))
        }
        requireView().findViewById<ItemTwoSideTextView>(R.id.goods_check_price).setInfo(AmountUtil.centsToYuanWithUnit(card.cardPrice))
        // The gift row is shown only for a positive amount. Zero or a negative value sets the
        // placeholder and hides the whole group.
        if (card.prepaidGiftPrice > 0) {
            (requireView().findViewById<Group>(R.id.recharge_send_group)).visibility = View.VISIBLE
            requireView().findViewById<ItemTwoSideTextView>(R.id.goods_recharge_send).setInfo(AmountUtil.centsToYuanWithUnit(card.prepaidGiftPrice))
        } else {
            requireView().findViewById<ItemTwoSideTextView>(R.id.goods_recharge_send).setInfo(getString(R.string.no_data_flag))
            (requireView().findViewById<Group>(R.id.recharge_send_group)).visibility = View.GONE
        }
        // A termDays of 0 means the card never expires. Any other value, for example 30, is
        // formatted into goods_card_term_days.
        if (card.termDays == 0) {
            requireView().findViewById<ItemTwoSideTextView>(R.id.goods_term_day).setInfo(getString(R.string.goods_valid_forever))
        } else {
            requireView().findViewById<ItemTwoSideTextView>(R.id.goods_term_day).setInfo(getString(R.string.goods_card_term_days, card.termDays))
        }
        if (card.isSyncWx()) {
            requireView().findViewById<ItemTwoSideTextView>(R.id.goods_sync).setInfo(getString(R.string.goods_sync_weixin_yes))
        } else {
            requireView().findViewById<ItemTwoSideTextView>(R.id.goods_sync).setInfo(getString(R.string.goods_sync_weixin_no))
        }
        when {
            // "All departments" takes priority over the stored names. When not all are selected
            // and the name string is empty or null, the placeholder is shown.
            card.isSelectAllDept() -> requireView().findViewById<ItemTwoSideTextView>(R.id.goods_use_dept).setInfo(getString(R.string.goods_card_can_use_dept_all))
            else -> {
                val deptName = card.selectDeptName
                if (!TextUtils.isEmpty(deptName)) {
                    requireView().findViewById<ItemTwoSideTextView>(R.id.goods_use_dept).setInfo(deptName)
                } else {
                    requireView().findViewById<ItemTwoSideTextView>(R.id.goods_use_dept).setInfo(getString(R.string.no_data_flag))
                }
            }
        }

        if (card.isWapShow()) {
            requireView().findViewById<ItemTwoSideTextView>(R.id.goods_weixin).setInfo(R.string.goods_show)
        } else {
            requireView().findViewById<ItemTwoSideTextView>(R.id.goods_weixin).setInfo(R.string.goods_no_show)
        }
        // This goes through the same helper as the shelve-result observer, so both paths set the
        // same labels.
        updateShelveStatus(card.isOnShelve())
        requireView().findViewById<TextView>(R.id.goods_card_use_desc).text = card.description
        requireView().findViewById<TextView>(R.id.goods_card_bind_num).text = resources.getString(R.string.goods_card_bind_num, card.bindNumber)
    }

    private fun updateShelveStatus(isOnShelve: Boolean) {
        // The button shows the opposite action. A card on the shelf offers "off shelve", and a
        // card off the shelf offers "on shelve".
        val res: Int
        if (isOnShelve) {
            requireView().findViewById<ItemTwoSideTextView>(R.id.goods_status).setInfo(R.string.goods_saling)
            res = R.string.goods_operate_off_shelve
        } else {
            requireView().findViewById<ItemTwoSideTextView>(R.id.goods_status).setInfo(R.string.goods_noShelve)
            res = R.string.goods_operate_on_shelve
        }
        requireView().findViewById<TextView>(R.id.shelve_card_btn).text = getString(res)
    }

    private fun showTipDialog(view: View, tip: String) {
        // The popup is created on first use and then reused. Its anchor and message are set again
        // before each show.
        val popup = tipDialog ?: TipPopup(activity, false).also { tipDialog = it }
        popup.anchorView = view
        popup.setMessage(tip)
        popup.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
