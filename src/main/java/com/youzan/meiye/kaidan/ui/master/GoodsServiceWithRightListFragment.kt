/*
 * Lists the services a member holds rights to, grouped under sticky headers, below a header view
 * of the member's account figures, and turns a tapped service into an order choice. Loading runs
 * when the fragment becomes visible, on retry and on refresh. loadMemberData resets the figures
 * and asks the view model, which is shared through the parent fragment, for rights and member
 * detail. observeViewModel routes the results to bindRights and bindMemberDetail, and routes
 * network errors to the failed state. The adapter groups each row by comparing it with the row
 * before, so bindRights rebuilds the header decoration after every new list.
 */
package com.youzan.meiye.kaidan.ui.master

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import com.youzan.meiye.base.event.EventBus
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.activity.AlphaMasterActivity
import com.youzan.meiye.core.CouponNavigator
import com.youzan.meiye.core.constants.action.choice.OrderChoiceActions
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.core.util.MEActivityUtil
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsServiceWithRight
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.viewmodel.MemberGoodsWithRightViewModel
import com.youzan.meiye.memberapi.model.MemberDetailEntity
import com.youzan.meiye.ui.recyclerview.decoration.RecyclerViewItemDecoration
import com.youzan.meiye.ui.toast.Toaster
import com.youzan.router.Navigator
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.titan.internal.ItemClickSupport
import com.youzan.yzimg.YzImgView
import kotlinx.android.synthetic.main.member_goods_with_right_title_layout.*

class GoodsServiceWithRightListFragment : BaseListFragment() {


    // Scoped to the parent fragment in initViewModel, and lateinit, so initViewModel has to run
    // before observeViewModel and loadMemberData use it.
    private lateinit var goodsViewModel: MemberGoodsWithRightViewModel
    private val adapter = GoodsRightAdapter()
    // Built over the same adapter, so the decoration takes its header ids and header views from
    // GoodsRightAdapter.
    private val headersDecoration = StickyRecyclerHeadersDecoration(adapter)
    // Read again from the arguments on every load, and 0 when the argument is absent.
    private var memberId: Long = 0

    // The whole list arrives in one response and bindRights sets hasMore to false, so load-more
    // only stops the spinner.
    override fun onLoadMore() {
        hideLoading()
    }

    fun showEmptyView(empty: Boolean) {

    }

    // Each time the page becomes visible, the figures and rights are reloaded for the member id
    // currently in the arguments.
    override fun onVisibleChanged(isVisibleToUser: Boolean) {
        super.onVisibleChanged(isVisibleToUser)
        if (isVisibleToUser) {
            loadMemberData()
        }
    }

    override fun initView() {
        super.initView()
        // The member figures layout becomes the list's header view, and the synthetic view
        // properties used below and in bindMemberDetail refer to views inside it.
        addHeaderView(LayoutInflater.from(context).inflate(R.layout.member_goods_with_right_title_layout, null))

        member_repay_price.setOnClickListener {
            // With no repay page from CouponNavigator the tap is ignored. Otherwise the page opens
            // with the member id from the arguments, 0 if absent, under YZ_UID.
            val couponPage = CouponNavigator.getRepayActivityClass() ?: return@setOnClickListener
            val b = Bundle()
            b.putLong("YZ_UID", requireArgs().getLong("order_member_id_params", 0L))
            AlphaMasterActivity.start(requireContext() as Activity, couponPage.canonicalName, b)
        }

    }

    override fun initViews() {
        getRecyclerView().setLayoutManager(LinearLayoutManager(context))
        getRecyclerView().addItemDecoration(RecyclerViewItemDecoration(context, RecyclerView.HORIZONTAL, 1,
                ContextCompat.getColor(requireContext(), R.color.line_list_split_color)))

        getRecyclerView().addItemDecoration(headersDecoration)
        setAdapter(adapter)
        setOnItemClickListener(createItemClickListener())

        // Observing starts after the adapter is set, so any value the shared view model already
        // holds reaches bindRights with the list ready.
        observeViewModel()

        updateRepayVisibility()
    }

    /**
     * 初始化ViewModel
     */
    override fun initViewModel() {
        // Scoped to parentFragment, not to this fragment, so the instance is shared with other
        // fragments under the same parent. parentFragment!! throws if this fragment is not nested.
        goodsViewModel = ViewModelProviders.of(parentFragment!!, BaseViewModel.Factory(activity as Activity)).get(MemberGoodsWithRightViewModel::class.java)
    }

    // Leaves the failed state set by the network error observer and reloads both rights and member
    // detail.
    override fun onRetry() {
        super.onRetry()
        hideLoading()
        loadMemberData()
    }

    // Refresh does the same full reload as becoming visible.
    override fun onRefresh() {
        loadMemberData()
    }

    private inner class GoodsRightAdapter : QuickAdapter<MeiyeGoodsServiceWithRight>(R.layout.item_order_goods, ArrayList()), StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

        /**
         * Maps each row position to the position of the first row of its group, which serves as
         * that row's header id.
         */
        private val headerPositions = SparseIntArray()
        /**
         * The first row of the group that the most recently queried position fell in.
         */
        private var currentHeaderPosition = 0

        /**
         * A new group starts when headTitle differs from the previous row's. Out-of-range
         * positions or empty data return -1. Example: rows with titles X, X, Y queried at 0, 1, 2
         * give ids 0, 0, 2, so the first two rows share one header.
         */
        override fun getHeaderId(position: Int): Long {
            if (getData().size == 0 || position > getData().size - 1) return -1
            val rightEntity = getData()[position]
            val prerightEntity = if (position - 1 >= 0) getData()[position - 1] else null

            if (rightEntity.headTitle != prerightEntity?.headTitle) {
                currentHeaderPosition = position
            } else if (rightEntity.isShareCardRight) {
                if (rightEntity.sourceId != prerightEntity?.sourceId) {
                    currentHeaderPosition = position
                }
            }

            // Each position's header is cached on first query until the rows are cleared. The result
            // depends on currentHeaderPosition, which is carried over from the last call, so
            // reliable results need positions to be queried in ascending order.
            if (headerPositions.indexOfKey(position) < 0) {
                headerPositions.put(position, currentHeaderPosition)
            }

            // Every row of a group gets the same id, the group's first position, and the
            // decoration shows one header for rows whose ids match.
            return headerPositions.get(position).toLong()
        }

        // Emptying the rows drops their cached header positions, so new rights are grouped anew.
        override fun clearData() {
            headerPositions.clear()
            super.clearData()
        }

        override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return createHeadHolder(parent)
        }

        override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            // The cast relies on onCreateHeaderViewHolder, which creates only HeadHolder
            // instances.
            bindHeader(holder as HeadHolder?, position)
        }

        fun bindHeader(holder: HeadHolder?, position: Int) {
            // Positions outside the data leave the holder showing whatever it showed before.
            if (getData().size == 0 || position > getData().size - 1) return

            val rightEntity = getData()[position]
            holder?.titleView?.text = rightEntity.headTitle

            // Share-card rights show the shared card's remaining times in the header, while other
            // rights hide that line.
            if (rightEntity.isShareCardRight) {
                holder?.timeView?.visibility = View.VISIBLE
                holder?.timeView?.text = String.format(getString(R.string.member_right_left_share_time), rightEntity.totalRemainTimes)
            } else {
                holder?.timeView?.visibility = View.GONE
            }
        }

        /**
         * Fills one row from the right's servingItemVO. If servingItemVO is null, the name is
         * empty and the price falls back to 0 through the elvis defaults below.
         */
        override fun convert(holder: AutoViewHolder?, position: Int, data: MeiyeGoodsServiceWithRight?) {
            if (data == null) return
            val goods = data.servingItemVO
            val itemHolder = holder!!
            val goodsImg = itemHolder.getView<View>(R.id.goods_img) as YzImgView
            val goNext = itemHolder.getView<View>(R.id.img_go) as ImageView
            val goodsNameView = itemHolder.getView<View>(R.id.goods_name_tv) as TextView
            val goodsHintLeftView = itemHolder.getView<View>(R.id.goods_hint_left_tv) as TextView
            val goodsHintRightTv = itemHolder.getView<View>(R.id.goods_hint_right_tv) as TextView

            // Only the first picture's small image is shown.
            val url: String = if (goods?.goodsPictureList?.isNotEmpty() == true) goods.goodsPictureList[0].smallImageUrl else ""
            goodsImg.load(url)

            goodsNameView.text = goods?.title

            // The price is the amount unit, a space, then one price or a range. Example: min 1000
            // and max 2000 give the unit, the formatted 1000, " - ", then the formatted 2000.
            // Equal min and max give only the formatted max.
            val sb = StringBuilder(getString(R.string.amount_unit) + " ")
            if (goods?.priceRangeMax != goods?.priceRangeMin) {
                sb.append(AmountUtil.format(goods?.priceRangeMin ?: 0L) + " - ")
            }
            sb.append(AmountUtil.format(goods?.priceRangeMax ?: 0L))
            goodsHintLeftView.text = sb.toString()

            // INVISIBLE rather than GONE keeps the arrow's space in the row layout when the goods
            // has no SKUs.
            goNext.visibility = if (goods?.isHasSku == true) View.VISIBLE else View.INVISIBLE

            // Share-card rights carry their count in the header instead. Other rights show either
            // the unlimited text or their remaining count.
            if (data.isShareCardRight) {
                goodsHintRightTv.visibility = View.GONE
            } else {
                goodsHintRightTv.visibility = View.VISIBLE
                goodsHintRightTv.text = if (data.isUnlimitedTimeCard())
                    getString(R.string.card_right_unlimited_time) else getString(R.string.member_goods_right_remain_count, data.totalRemainTimes)
            }
        }


        fun createHeadHolder(parent: ViewGroup): HeadHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_goods_head, parent, false)
            return HeadHolder(view)
        }


        /**
         * Holds the title and remaining-times views of item_order_goods_head.
         */
        inner class HeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById<View>(R.id.title_tv) as TextView
            val timeView: TextView = itemView.findViewById<View>(R.id.left_time_info_tv) as TextView
        }


    }

    /**
     * 绑定用户信息
     */
    private fun bindMemberDetail(memberDetail: MemberDetailEntity?) {
        // Loading is hidden even for a null detail. In that case balance, total cost and trade
        // count keep the no-data flag set by loadMemberData.
        hideLoading()
        if (memberDetail == null) return

        member_balance_price.setBalanceAmountText(AmountUtil.format(memberDetail.accountBalance))

        member_cost_total_price.setBalanceAmountText(AmountUtil.format(memberDetail.totalCost))

        member_cost_count.setBalanceAmountText(memberDetail.tradeCount)

        balance_view_member_points.setBalanceAmountText(memberDetail.currentPoints)

        val arrearsStatic = memberDetail.debtStatistic

        // Without debt statistics, the repay and repaid figures show the no-data flag instead of
        // amounts.
        member_repay_price.setBalanceAmountText(if (arrearsStatic != null) AmountUtil.format(arrearsStatic.pendingPayAmount) else getString(R.string.no_data_flag))
        member_repaid_price.setBalanceAmountText(if (arrearsStatic != null) AmountUtil.format(arrearsStatic.repaidAmount) else getString(R.string.no_data_flag))
    }

    /**
     * 开单项选择回调
     */
    private fun createItemClickListener(): ItemClickSupport.OnItemClickListener {
        return object : ItemClickSupport.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int, id: Long) {
                // Routes the tapped row's right to onRightClicked, which decides between the SKU
                // dialog and a direct order item.
                val right = adapter.getItem(position)
                onRightClicked(right)
            }
        }
    }

    /**
     * 点击Item事件
     */
    private fun onRightClicked(right: MeiyeGoodsServiceWithRight?) {
        val goods = right?.servingItemVO
        // Goods with SKUs open the choice dialog so the user can pick one. Other goods are turned
        // into an order item directly. A right without servingItemVO has no goods to order, so a
        // tap on it does nothing.
        if (goods?.isHasSku == true) {
            val params = Bundle()
            params.putInt("choice_type", 5)
            params.putInt("choice_new_sku_itemtype_params", goods.itemType)
            params.putLong("choice_new_sku_goodsid_params", goods.goodsId)
            // The item type and goods id are passed as extras to the //order/choice_dialog route.
            Navigator.Builder(requireContext()).withExtras(params).build().navigate("//order/choice_dialog")
        } else if (goods != null) {
            chooseSku(goods)
        }
    }

    /**
     * 确定商品并发送通知
     */
    private fun chooseSku(goods: MeiyeGoodsService) {
        // The mapped order item is posted only when its skuId is positive. A null result or a
        // skuId of 0 shows choice_sku_error instead.
        val result = com.youzan.meiye.business.order.OrderItemMapper.fromGoods(goods)
        if ((result?.skuId ?: 0L) > 0L) {
            val intent = Intent(OrderChoiceActions.ACTION_CHOICE_RESULT_GOODS)
            intent.putExtra("choice_result_goods", result as Parcelable)
            // Receivers of ACTION_CHOICE_RESULT_GOODS on the EventBus get the item as a Parcelable
            // under choice_result_goods.
            EventBus.getInstance().post(intent)
        } else {
            Toaster.show(R.string.choice_sku_error)
        }
    }

    /**
     * 展示服务权益信息
     */
    private fun bindRights(rights: List<MeiyeGoodsServiceWithRight>?) {
        hideLoading()
        // The rows are replaced, not appended, and clearData also drops the cached header groups,
        // so grouping starts again from position 0.
        adapter.clearData()
        adapter.setHasMore(false)
        adapter.addData(rights)
        adapter.notifyDataSetChanged()
        // Clears the decoration's cached header views so the headers are rebuilt for the new rows.
        headersDecoration.invalidateHeaders()
        showContent()
    }

    /**
     * 加载会员详情
     */
    private fun loadMemberData() {
        // Debt info visibility is rechecked on every load, not only in initViews.
        updateRepayVisibility()
        memberId = requireArgs().getLong("order_member_id_params", 0L)
        // A missing or non-positive id posts ACTION_EXIT_CHOICE, then the method still goes on
        // with that id.
        if (memberId <= 0) {
            // 没有传递用户id
            EventBus.getInstance().post(Intent(OrderChoiceActions.ACTION_EXIT_CHOICE))
        }
        // Three figures are reset to the no-data flag before the requests, so values from an
        // earlier load don't stay until bindMemberDetail runs.
        val noDataFlag = getString(R.string.no_data_flag)
        member_balance_price.setBalanceAmountText(noDataFlag)
        member_cost_total_price.setBalanceAmountText(noDataFlag)
        member_cost_count.setBalanceAmountText(noDataFlag)
        adapter.clearData()

        // The two requests are independent, and their results return through the LiveData observed
        // in observeViewModel in whatever order they finish.
        goodsViewModel.loadGoodsRights(memberId)
        goodsViewModel.loadMemberDetail(memberId)
    }

    /**
     * 控制会员欠费统计显示
     */
    private fun updateRepayVisibility() {
        // GONE removes the repay group from the layout entirely when debt info is not to be shown.
        member_repay_info_group.visibility = if (MEActivityUtil.isDebtInfoVisible()) View.VISIBLE else View.GONE
    }

    /**
     * 监听权益卡和用户详情
     */
    private fun observeViewModel() {
        // Observers use this fragment as the lifecycle owner, so updates from the longer-lived
        // shared view model stop once this page is destroyed.
        goodsViewModel.goodsRights.observe(this, Observer<List<MeiyeGoodsServiceWithRight>> { bindRights(it) })
        goodsViewModel.memberDetail.observe(this, Observer<MemberDetailEntity> { bindMemberDetail(it) })
        // The error message itself is dropped. Only the failed state is shown, and onRetry reloads
        // from there.
        goodsViewModel.netWorkErrorObserver().observe(this, Observer<String> { showLoadFailed() })
    }
}
