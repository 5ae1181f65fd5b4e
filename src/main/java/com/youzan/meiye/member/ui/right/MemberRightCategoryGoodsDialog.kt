/*
 * Shows a dialog listing the goods that fall under one category right, fetched through a view
 * model, and hands the goods the user picks back to a listener. The companion show() packs the
 * category, right, user and source ids into the fragment arguments. initView reads them back,
 * rejects a missing set, wires the title bar, the view-model observers and the list, then calls
 * onErrorClick to start loading. When the goods LiveData emits, the adapter is refilled and the
 * empty tip toggled. Tapping an item's use button reports that item and dismisses the dialog.
 */
package com.youzan.meiye.member.ui.right

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.MemberRightItemListEntity
import com.youzan.meiye.memberapi.viewmodel.right.MemberRightCategoryGoodsViewModel
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import kotlinx.android.synthetic.main.dialog_member_right_choose_base.*

/**
 * 分类权益的商品列表
 */
class MemberRightCategoryGoodsDialog : BaseDialogFragment() {
    // Assigned only after the argument check in initView passes, which is also the only path that
    // sets all four ids, so the non-null guard in onErrorClick keeps calls away from an unassigned
    // view model.
    private lateinit var viewModel: MemberRightCategoryGoodsViewModel
    private lateinit var adapter: TitanAdapter<MemberRightItemListEntity>
    private var listener: OnRightChosenListener? = null
    // The four ids come from the arguments written by show() and are passed together to loadGoods.
    private var categoryId: Long? = null
    private var rightId: Long? = null
    private var yzUid: Long? = null
    private var sourceId: String? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_member_right_choose_base
    }

    override fun isCancelableOnTouchOutside(): Boolean {
        return true
    }

    override fun initView() {
        // Bundle.getLong yields 0 for a missing key, so these three ids are null only when
        // arguments itself is null; only sourceId can be null on its own.
        categoryId = arguments?.getLong("EXTRA_CATEGORY_ID")
        rightId = arguments?.getLong("EXTRA_RIGHT_ID")
        yzUid = arguments?.getLong("EXTRA_YZ_UID")
        sourceId = arguments?.getString("EXTRA_SOURCE_ID")

        if (categoryId == null || rightId == null || sourceId == null || yzUid == null) {
            ToastUtil.show(R.string.params_error)
            dismissDialog()
            return
        }

        // Turns off cancelling by outside touch for this dialog; the back arrow in the title bar
        // is the way to close it.
        setOutCancel(false)
        right_choose_title_bar.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onTitleLeftClick() {
                dismissDialog()
            }
        })
        viewModel = getViewModel(MemberRightCategoryGoodsViewModel::class.java)
        // A null list and an empty list both count as size 0 and show the no-data tip; any item
        // hides the error view.
        viewModel.goods.observe(this, Observer { list ->
            adapter.setData(list)
            if ((list?.size ?: 0) > 0) {
                hideErrorView()
            } else {
                showErrorTip(getString(R.string.no_data))
            }
        })
        // Any network error emitted by the view model replaces the list with the network error
        // view.
        viewModel.netWorkErrorObserver().observe(this, Observer {
            showNetworkError()
        })
        adapter = createAdapter()
        right_trv.setAdapter(adapter)

        right_trv.addItemDecoration(DividerItemDecoration(requireContext(),
                0, 1,
                ContextCompat.getColor(requireContext(), R.color.line_list_split_color)))
        right_trv.setHasMore(false)
        right_trv.setHasFixedSize(true)

        // Runs the first load as soon as the view is ready.
        onErrorClick()
    }

    override fun onErrorClick() {
        // As well as the first load from initView, this runs whenever the base class fires its
        // error-click hook, so it also serves as the retry for the error views.
        if (categoryId != null && rightId != null && sourceId != null && yzUid != null) {
            viewModel.loadGoods(categoryId!!, rightId!!, sourceId!!, yzUid!!)
        }
    }

    private fun createAdapter(): TitanAdapter<MemberRightItemListEntity> {
        return object : TitanAdapter<MemberRightItemListEntity>(R.layout.item_member_category_goods_choose,
                ArrayList<MemberRightItemListEntity>()) {
            override fun onBindItem(holder: ViewHolder, position: Int, item: MemberRightItemListEntity?) {
                if (item != null) {
                    val goodsNameTv = holder.getTextView(R.id.goods_name_tv)
                    val goodsPriceTv = holder.getTextView(R.id.goods_price_tv)
                    val promotionTv = holder.getTextView(R.id.promotion_tv)
                    val useRightBtn = holder.getTextView(R.id.use_right_btn)

                    goodsNameTv.text = StringUtils.safeText(item.itemName)
                    val priceRangeMin = item.priceRangeMin
                    val priceRangeMax = item.priceRangeMax
                    //min与max不同，显示范围
                    goodsPriceTv.text = StringBuilder().apply {
                        // Prices are in cents, so min 1000 and max 2500 give the two formatted
                        // amounts joined by " - "; equal values show only the max.
                        if (priceRangeMin != priceRangeMax) {
                            append(AmountUtil.formatCentsWithUnit(priceRangeMin)).append(" - ")
                        }
                        append(AmountUtil.formatCentsWithUnit(priceRangeMax))
                    }.toString()
                    // Fills the discount template with rightValue formatted by StringUtils.
                    promotionTv.text = AppHolder.getInstance().context.getString(R.string.card_discount_args,
                        StringUtils.formatValue(item.rightValue))
                    // The listener is read when the button is clicked, so a listener assigned
                    // after the dialog is shown is still reached.
                    useRightBtn.setOnClickListener {
                        listener?.onRightChosen(item)
                        dismissDialog()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Every id is required here, matching the null check in initView.
         */
        fun show(activity: FragmentActivity, categoryId: Long,
                 rightId: Long, sourceId: String, yzUid: Long,
                 listener: OnRightChosenListener) {
            val bundle = Bundle()
            bundle.putLong("EXTRA_CATEGORY_ID", categoryId)
            bundle.putLong("EXTRA_RIGHT_ID", rightId)
            bundle.putLong("EXTRA_YZ_UID", yzUid)
            bundle.putString("EXTRA_SOURCE_ID", sourceId)
            val dialog = MemberRightCategoryGoodsDialog().apply { arguments = bundle }
            dialog.showDialog(activity)
            // Set after showDialog; this works because clicks read the field lazily.
            dialog.listener = listener
        }
    }

    interface OnRightChosenListener {
        fun onRightChosen(item: MemberRightItemListEntity)
    }
}
