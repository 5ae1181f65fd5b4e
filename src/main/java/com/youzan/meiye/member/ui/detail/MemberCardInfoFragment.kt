/*
 * Shows one member card's details: a card view whose background and title depend on the card type,
 * a rebuilt list of label/value rows, and the usage guide text. A card reaches the screen in one
 * of two ways. It can come through a view model shared with the parent fragment, where a LiveData
 * observer draws only non-null values. It can also come from a direct call to setCardDetail. Both
 * paths end in showEntity, which writes straight into the layout's synthetic views, so the
 * fragment's view must already exist when either runs.
 */
package com.youzan.meiye.member.ui.detail

import android.arch.lifecycle.Observer
import android.text.TextUtils

import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.core.widget.itemview.ItemTwoSideTextView
import com.youzan.meiye.goodsapi.model.card.MemberCardDetailEntity
import com.youzan.meiye.goodsapi.viewmodel.MemberCardDetailViewModel
import com.youzan.meiye.member.R
import com.youzan.splitfragment.fragment.BaseSplitFragment
import kotlinx.android.synthetic.main.fragment_member_card_info.*

class MemberCardInfoFragment : BaseSplitFragment() {
    // The layout supplies card_view, card_base_info_container and card_use_guide_tv, which the
    // binding methods below write to.
    override fun getLayoutResId(): Int {
        return R.layout.fragment_member_card_info
    }

    private lateinit var cardDetailViewModel: MemberCardDetailViewModel

    override fun initViewModel() {
        // parentFragment!! throws if this fragment is not nested inside another fragment, so it
        // can only be hosted as a child.
        cardDetailViewModel = obtainSharedViewModel(MemberCardDetailViewModel::class.java, parentFragment!!)

        // Null values are ignored, so the card already drawn stays on screen until a non-null
        // detail arrives.
        cardDetailViewModel.memberCardDetail.observe(this, Observer { resource ->
            if (resource != null) {
                showEntity(resource)
            }
        })
    }

    override fun initViews() {
    }

    /** A card its page loaded itself (the older card detail, member.ui.MemberCardDetailFragment). */
    fun setCardDetail(cardEntity: MemberCardDetailEntity) {
        showEntity(cardEntity)
    }

    // Each call replaces everything drawn before: the title is reset, the rows are cleared and
    // rebuilt, and the guide text is overwritten.
    private fun showEntity(cardEntity: MemberCardDetailEntity) {
        // fill card title
        bindCardTitle(cardEntity)

        // fill card detail info
        bindInfoRows(cardEntity)

        // fill card use guide info
        card_use_guide_tv.text = cardEntity.description
    }

    private fun bindCardTitle(cardEntity: MemberCardDetailEntity) {
        // time stays empty when createAt is zero or negative, so the card then shows its type
        // title with a blank term line; otherwise the date is formatted as yyyy-MM-dd into the
        // card_detail_term_prefix template.
        var time = ""
        if (cardEntity.createAt > 0) {
            time = String.format(getString(R.string.card_detail_term_prefix),
                    DateUtil.formatTimestampText(cardEntity.createAt.toString(), "yyyy-MM-dd"))
        }
        // Types 1 to 4 each pick their own background and title; any other value falls back to the
        // discount-card background with the unknown-card title.
        when (cardEntity.cardType) {
            1 -> {
                card_view.setCardBg(R.drawable.times_card_selected_bg)
                card_view.setTitles(getString(R.string.goods_times_card), time)
            }
            2 -> {
                card_view.setCardBg(R.drawable.discount_card_selected_bg)
                card_view.setTitles(getString(R.string.goods_discount_card), time)
            }
            3 -> {
                card_view.setCardBg(R.drawable.store_card_selected_bg)
                card_view.setTitles(getString(R.string.goods_store_card), time)
            }
            4 -> {
                card_view.setCardBg(R.drawable.combination_card_selected_bg)
                card_view.setTitles(getString(R.string.goods_combination_card), time)
            }
            else -> {
                card_view.setCardBg(R.drawable.discount_card_selected_bg)
                card_view.setTitles(getString(R.string.goods_unknown_card), time)
            }
        }
    }

    private fun bindInfoRows(cardEntity: MemberCardDetailEntity) {
        // Type 4 shows a placeholder for shelf status and WeChat display instead of the entity's
        // flags.
        val combination = cardEntity.cardType == 4

        val linearLayout = card_base_info_container
        // Clearing first keeps repeated showEntity calls from stacking duplicate rows.
        linearLayout.removeAllViews()

        // 卡名称
        val nameInfoView = ItemTwoSideTextView(linearLayout.context)
        nameInfoView.setTitleResAndInfo(R.string.card_detail_title_name, cardEntity.cardName)
        linearLayout.addView(nameInfoView)

        // 卡编号
        val numberInfoView = ItemTwoSideTextView(linearLayout.context)
        numberInfoView.setTitleResAndInfo(R.string.card_detail_title_no, cardEntity.cardNo)
        linearLayout.addView(numberInfoView)

        // 上架
        val shelveInfoView = ItemTwoSideTextView(linearLayout.context)
        if (combination) {
            shelveInfoView.setTitleAndInfoRes(R.string.card_detail_title_status, R.string.no_data_flag)
        } else {
            shelveInfoView.setTitleAndInfoRes(R.string.card_detail_title_status,
                    if (cardEntity.isOnShelve) R.string.sale_ing else R.string.sale_stop)
        }
        linearLayout.addView(shelveInfoView)

        // 微信展示
        val wxInfoView = ItemTwoSideTextView(linearLayout.context)
        if (combination) {
            wxInfoView.setTitleAndInfoRes(R.string.card_detail_title_wx, R.string.no_data_flag)
        } else {
            wxInfoView.setTitleAndInfoRes(R.string.card_detail_title_wx,
                    if (cardEntity.isWapShow) R.string.goods_show else R.string.goods_no_show)
        }
        linearLayout.addView(wxInfoView)

        // 卡价格
        val priceInfoView = ItemTwoSideTextView(linearLayout.context)
        // cardPrice is passed through centsToYuanLong and then placed into the amount_unit_prefix
        // template.
        priceInfoView.setTitleResAndInfo(R.string.card_detail_title_price, getString(
                R.string.amount_unit_prefix,
                AmountUtil.centsToYuanLong(cardEntity.cardPrice)))
        linearLayout.addView(priceInfoView)

        // 充送优惠 (0元不展示）
        if (cardEntity.prepaidGiftPrice > 0) {
            val preferInfoView = ItemTwoSideTextView(linearLayout.context)
            preferInfoView.setTitleResAndInfo(R.string.goods_recharge_send, AmountUtil.centsToYuanWithUnit(cardEntity.prepaidGiftPrice))
            linearLayout.addView(preferInfoView)
        }

        // 适用门店
        val deptInfoView = ItemTwoSideTextView(linearLayout.context)
        // The all-stores flag wins over any stored name; only when it is false does a null or
        // empty name become the no-data placeholder.
        var selectDeptName = cardEntity.selectDeptName
        if (cardEntity.isSelectAllDept) {
            selectDeptName = getString(R.string.goods_card_can_use_dept_all)
        } else if (TextUtils.isEmpty(selectDeptName)) {
            selectDeptName = getString(R.string.no_data_flag)
        }
        deptInfoView.setTitleResAndInfo(R.string.goods_card_can_use_dept, selectDeptName)
        linearLayout.addView(deptInfoView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
