/*
 * Shows a dialog where the user picks one member right item for a customer. It reads a right list
 * entity and a uid from its arguments, fills in the member-price summary, and loads categories
 * through a view model. It then selects the first category, which loads that category's items.
 * Category taps, swipe refresh and scrolling to the end call the view model, and its LiveData
 * results replace or add to the adapters' data. The choice goes back through a listener that only
 * the companion's show sets, and the dialog closes after a pick.
 */
package com.youzan.meiye.member.ui.right

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.member.R
import com.youzan.meiye.member.adapter.MemberRightCategoryAdapter
import com.youzan.meiye.member.adapter.MemberRightItemAdapter
import com.youzan.meiye.memberapi.model.MemberRightCategoryEntity
import com.youzan.meiye.memberapi.model.MemberRightItemListEntity
import com.youzan.meiye.memberapi.model.MemberRightListEntity
import com.youzan.meiye.memberapi.viewmodel.right.MemberRightItemListViewModel
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.meiye.ui.recyclerview.scroll.LoadMoreScrollListener
import com.youzan.meiye.ui.swiperefresh.YZSwipeRefreshLayout
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.TitanRecyclerView

/**
 *  权益选择弹出框
 */
class MemberRightDialog : BaseDialogFragment(),
    SwipeRefreshLayout.OnRefreshListener, LoadMoreScrollListener.OnLoadMoreListener {

    /**
     * Category chips along the top; the entry whose id is passed to setSelectedId is drawn as the
     * current one.
     */
    private val categoryAdapter = MemberRightCategoryAdapter(ArrayList())
    private val rightAdapter = MemberRightItemAdapter(ArrayList())
    /**
     * Both come from the arguments in initView; a uid of 0 counts as missing and sends initView to
     * the parameter-error branch.
     */
    private var rightListEntity: MemberRightListEntity? = null
    private var uid: Long = 0L
    private var listener: OnItemSelectedListener? = null

    /**
     * Stays null until observeViewModel runs, so every earlier viewModel?. call does nothing.
     */
    private var viewModel: MemberRightItemListViewModel? = null

    override fun getLayoutResId() = R.layout.dialog_member_right_level_item_choose

    override fun initView() {
        // show() hands the listener to this instance only: one the system recreates (a rotation)
        // has none, so it closes rather than drop the item picked in it.
        if (listener == null) {
            dismissDialog()
            return
        }
        // Turns off closing by the back key, so the dialog closes through the title's left button
        // or a pick.
        setCancelable(false)
        rightListEntity = arguments?.getParcelable("MEMBER_RIGHT_LIST_ENTITY")
        // getLong already falls back to 0, and the elvis covers a null arguments bundle; both then
        // fail the uid > 0 check below.
        uid = arguments?.getLong("YZ_UID", 0L) ?: 0L
        rightListEntity?.let { rightListEntity ->
            if (uid > 0L) {
                // Has to run before loadCategories below, because it assigns viewModel; without it
                // the load call is silently skipped.
                observeViewModel()
                requireView().findViewById<CommonTitleLayout>(R.id.right_choose_title_bar).apply {
                    setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
                        override fun onLeftClick() {
                            dismiss()
                        }
                    })
                }
                bindRightInfo(rightListEntity)
                requireView().findViewById<TitanRecyclerView>(R.id.category_trv).apply {
                    layoutManager = LinearLayoutManager(this@MemberRightDialog.context, LinearLayoutManager.HORIZONTAL, false)
                    setHasMore(false)
                    setHasFixedSize(true)
                    // A null item at the tapped position is ignored.
                    setOnItemClickListener { _, _, position, _ ->
                        categoryAdapter.getItem(position)?.let { selectCategory(it) }
                    }
                    adapter = categoryAdapter
                }
                requireView().findViewById<YZSwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(this)
                requireView().findViewById<TitanRecyclerView>(R.id.right_trv).apply {
                    // The scroll listener asks canLoadMore before calling onLoadMore, so paging
                    // stops once the adapter reports no more.
                    addOnScrollListener(LoadMoreScrollListener(this@MemberRightDialog))
                    addItemDecoration(
                        DividerItemDecoration(
                            requireContext(),
                            0,
                            1,
                            ContextCompat.getColor(requireContext(), com.youzan.meiye.core.R.color.line_list_split_color)
                        )
                    )
                    setHasMore(false)
                    setHasFixedSize(true)
                    adapter = rightAdapter
                }
                // Picking an item hands it to the caller and closes the dialog.
                rightAdapter.setListener(object : MemberRightItemAdapter.OnUseClickListener {
                    override fun onUseClick(entity: MemberRightItemListEntity) {
                        listener?.onItemSelected(entity)
                        dismiss()
                    }
                })
                rightAdapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.item_member_right_item_empty_view, null))
                // Starts the load chain: the categories observer selects the first category, and
                // that loads its items.
                viewModel?.loadCategories(rightListEntity.deptId, uid, rightListEntity.subRightsType)
            } else {
                ToastUtil.show(R.string.params_error)
                dismiss()
            }
        } ?: kotlin.run {
            ToastUtil.show(R.string.params_error)
            dismiss()
        }
    }

    /**
     * A retry reloads the categories, so the selection goes back to the first category.
     */
    override fun onErrorClick() {
        super.onErrorClick()
        rightListEntity?.let {
            viewModel?.loadCategories(it.deptId, uid, it.subRightsType)
        }
    }

    /**
     * Used for both full and appended results, so any error view or refresh spinner is cleared
     * once data arrives.
     */
    private fun finishRefresh() {
        hideErrorView()
        requireView().findViewById<YZSwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
    }

    private fun bindRightInfo(rightListEntity: MemberRightListEntity) {
        // Only a member-price right gets a summary row. Its use button passes null to the listener
        // instead of an item.
        if (rightListEntity.hasMemberPriceAll()) {
            requireView().findViewById<TextView>(R.id.right_use_btn).setOnClickListener {
                listener?.onItemSelected(null)
                this.dismiss()
            }
            requireView().findViewById<TextView>(R.id.right_name_tv).text = rightListEntity.rightName
            // The first flag that is set wins, checked in the order time card, discount card,
            // product, service; any other type shows the placeholder.
            requireView().findViewById<TextView>(R.id.right_tip_tv).text = when {
                rightListEntity.isMemberPriceTimeCardRightType -> {
                    // 时效卡提示
                    getString(R.string.member_right_exclude_time_card_tips)
                }
                rightListEntity.isMemberPriceDiscountCardRightType -> {
                    // 折扣卡提示
                    getString(R.string.member_right_exclude_discount_card_tips)
                }
                rightListEntity.isMemberPriceProductRightType -> {
                    // 商品提示
                    getString(R.string.member_right_exclude_product_tips)
                }
                rightListEntity.isMemberPriceServiceRightType -> {
                    // 服务提示
                    getString(R.string.member_right_exclude_service_tips)
                }
                else -> {
                    // 其他提示
                    getString(R.string.no_data_flag)
                }

            }
            // rightValue is formatted with StringUtils.formatNumber and put into the
            // card_discount_args template.
            requireView().findViewById<TextView>(R.id.right_value_tv).text = String.format(AppHolder.getInstance().getString(R.string.card_discount_args), StringUtils.formatNumber(rightListEntity.rightValue))
            requireView().findViewById<LinearLayout>(R.id.member_price_right_layout).visibility = View.VISIBLE
        } else {
            // Without a member-price right, every field shows the placeholder and the summary
            // layout is hidden.
            requireView().findViewById<TextView>(R.id.right_name_tv).text = getString(R.string.no_data_flag)
            requireView().findViewById<TextView>(R.id.right_value_tv).text = getString(R.string.no_data_flag)
            requireView().findViewById<TextView>(R.id.right_tip_tv).text = getString(R.string.no_data_flag)
            requireView().findViewById<LinearLayout>(R.id.member_price_right_layout).visibility = View.GONE
        }
    }

    override fun onRefresh() {
        viewModel?.refresh()
    }

    override fun onLoadMore() {
        viewModel?.loadMore()
    }

    override fun canLoadMore(): Boolean {
        // Mirrors the flag that the hasMoreLiveData observer sets on the adapter.
        return rightAdapter.hasMore()
    }

    override fun isCancelableOnTouchOutside(): Boolean = true

    private fun observeViewModel() {
        viewModel = getViewModel(MemberRightItemListViewModel::class.java)
        //是否能加载更多
        viewModel?.hasMoreLiveData?.observe(this, Observer {
            // A null value counts as no more pages.
            rightAdapter.setHasMore(it ?: false)
        })
        //刷新
        viewModel?.itemsLiveData?.observe(this, Observer {
            finishRefresh()
            // A fresh page replaces the list: it is cleared first so old items don't stay on top.
            rightAdapter.clear()
            rightAdapter.setData(it ?: ArrayList())
        })
        //加载更多
        viewModel?.moreItemsLiveData?.observe(this, Observer {
            finishRefresh()
            // A following page is added after the rows already shown.
            rightAdapter.addData(it ?: ArrayList())
        })

        // 联网错误
        viewModel?.netWorkErrorObserver()?.observe(this, Observer {
            showNetworkError()
        })

        //联网加载筛选数据成功
        viewModel?.categories?.observe(this, Observer {
            // The list is replaced on each emission. A null or empty list leaves nothing selected
            // and no items loaded.
            categoryAdapter.clear()
            categoryAdapter.setData(it)
            if (!it.isNullOrEmpty()) {
                selectCategory(it[0])
            }
        })

        //错误处理
        viewModel?.errorMessage?.observe(this, Observer {
            showNetworkError()
        })
    }

    /**
     * Does nothing without a right list entity. Otherwise it highlights the category and then
     * loads its items for the same dept, uid and sub-rights type.
     */
    fun selectCategory(category: MemberRightCategoryEntity) {
        val entity = rightListEntity ?: return
        categoryAdapter.setSelectedId(category.categoryId)
        viewModel?.loadRightItems(entity.deptId, uid, category.categoryId, entity.subRightsType)
    }

    interface OnItemSelectedListener {
        /**
         * A null entity means the member-price right's own use button was pressed, not a list
         * item.
         */
        fun onItemSelected(entity: MemberRightItemListEntity?)
    }

    companion object {
        /**
         * Only entry point that sets the listener. The listener is a plain field, not in the
         * arguments bundle: a dialog recreated by the system closes itself (see initView).
         */
        fun show(activity: FragmentActivity, uid: Long, rightListEntity: MemberRightListEntity, listener: OnItemSelectedListener) {
            val bundle = Bundle()
            bundle.putParcelable("MEMBER_RIGHT_LIST_ENTITY", rightListEntity)
            bundle.putLong("YZ_UID", uid)

            val dialog = MemberRightDialog()
            dialog.arguments = bundle
            // Set after the arguments and before showing, so initView sees a listener and doesn't
            // close at once.
            dialog.listener = listener
            dialog.show(activity)
        }
    }
}
