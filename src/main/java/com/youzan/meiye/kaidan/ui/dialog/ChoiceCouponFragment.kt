/*
 * Shows a dialog that lets the user pick a coupon for an order amount and department, choose no
 * coupon, or switch to a dialog for adding a coupon. show() builds the fragment and sets its
 * fields before it is shown. initView then wires clicks, the list and the view model, and requests
 * coupons only when the amount is positive. Observed LiveData drives the adapter: a first page
 * replaces the list, with the current selection placed in front. Later pages are appended, hasMore
 * toggles paging, and errors stop the refresh spinner. A choice goes back through the callback
 * before the dialog dismisses.
 */
package com.youzan.meiye.kaidan.ui.dialog

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.widget.coupon.CouponCallback
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.meiye.orderapi.coupon.viewmodel.CouponListViewModel
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.meiye.ui.recyclerview.scroll.LoadMoreScrollListener
import com.youzan.meiye.ui.swiperefresh.YZSwipeRefreshLayout
import com.youzan.titan.TitanAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher

class ChoiceCouponFragment : BaseDialogFragment(), LoadMoreScrollListener.OnLoadMoreListener, HeaderClickDispatcher.ClickListener {
    companion object {
        // Replaces any dialog already shown under the same tag.
        fun show(activity: FragmentActivity?, amount: Long, selectedOrderDeptId: Long, callback: CouponCallback?, selectedCoupon: CouponInfo?) {
            // With a null activity nothing is created or shown.
            activity?.also {
                val dialog = ChoiceCouponFragment()
                // These fields are plain properties rather than arguments, so they must be set
                // here before show() makes initView read them.
                dialog.sumAmount = amount
                dialog.selectedOrderDeptId = selectedOrderDeptId
                dialog.couponSelectListener = callback
                dialog.selectedCoupon = selectedCoupon
                val transaction = it.supportFragmentManager.beginTransaction()
                val prev = it.supportFragmentManager.findFragmentByTag("ChoiceCouponFragment")
                if (prev != null) {
                    transaction.remove(prev)
                }
                dialog.show(transaction, "ChoiceCouponFragment")
            }
        }
    }

    private lateinit var loadMoreScoller: LoadMoreScrollListener

    private lateinit var couponInfoAdapter: CouponInfoAdapter

    private lateinit var mCouponListViewModel: CouponListViewModel

    private var sumAmount = 0L

    private var selectedOrderDeptId = 0L

    private var couponSelectListener: CouponCallback? = null

    private var selectedCoupon: CouponInfo? = null

    /**
     * Paging stays off until the first page has reached the adapter, so scrolling an empty list
     * never calls loadMore.
     */
    override fun canLoadMore(): Boolean {
        return couponInfoAdapter.hasData()
    }

    override fun getLayoutResId(): Int {
        return R.layout.choice_coupon_fragment
    }

    /**
     * Order matters: the adapter and view model are lateinit, so they must exist before the
     * observers use them and before the request. With sumAmount 0 nothing is requested and the
     * list stays empty.
     */
    override fun initView() {
        initClickListener()
        initRecyclerView()
        initViewModel()
        observeViewModel()
        if (sumAmount > 0) {
            requestCoupons(sumAmount)
        }
    }

    private fun requestCoupons(amount: Long) {
        mCouponListViewModel.load(amount, selectedOrderDeptId)
    }

    private fun initClickListener() {
        requireView().also {
            // Reports a null coupon so the caller clears its selection.
            it.findViewById<TextView>(R.id.coupon_no_choice).setOnClickListener {
                couponSelectListener?.onCouponSelected(null)
                dismiss()
            }
            it.findViewById<TextView>(R.id.coupon_add).setOnClickListener {
                // The same callback is passed on, so a coupon added in the next dialog reaches the
                // same caller.
                dismiss()
                CouponAddDialog.show(activity, couponSelectListener)
            }
            it.findViewById<YZSwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
                requireView().findViewById<YZSwipeRefreshLayout>(R.id.swipe_refresh_layout).setRefreshing(true)
                // Unlike initView, a pull-to-refresh requests even when sumAmount is 0.
                requestCoupons(sumAmount)
            }

            it.findViewById<CommonTitleLayout>(R.id.title_bar).setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
                override fun onLeftClick() {
                    dismiss()
                }
            })
        }
    }

    private fun observeViewModel() {
        mCouponListViewModel.hasMoreLiveData.observe(this, Observer {
            // A null value counts as no more pages.
            requireView().findViewById<TitanRecyclerView>(R.id.tianrecycerview).setHasMore(it == true)
        })
        mCouponListViewModel.itemsLiveData.observe(this, Observer {
            // The spinner is stopped here and on network error, so every finished load ends the
            // refresh.
            requireView().findViewById<YZSwipeRefreshLayout>(R.id.swipe_refresh_layout).setRefreshing(false)
            val list: MutableList<CouponInfo> = ArrayList()
            // the currently selected coupon is always listed first
            if (selectedCoupon != null) {
                list.add(0, selectedCoupon!!)
            }
            // A null page leaves only the selected coupon, if any, in the list.
            it?.also { list.addAll(it) }
            couponInfoAdapter.setData(list)
        })
        mCouponListViewModel.moreItemsLiveData.observe(this, Observer {
            // Appends after the existing rows, and a null page is ignored.
            it?.also { couponInfoAdapter.addData(it) }
        })
        mCouponListViewModel.netWorkErrorObserver().observe(this, Observer {
            requireView().findViewById<YZSwipeRefreshLayout>(R.id.swipe_refresh_layout).setRefreshing(false)
        })
    }

    private fun initViewModel() {
        // Throws if the fragment has no activity, and the view model is created through the
        // factory with that activity.
        mCouponListViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(activity!!))
                .get(CouponListViewModel::class.java)
    }

    private fun initRecyclerView() {
        loadMoreScoller = LoadMoreScrollListener(this)
        couponInfoAdapter = CouponInfoAdapter()
        requireView().findViewById<TitanRecyclerView>(R.id.tianrecycerview).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<TitanRecyclerView>(R.id.tianrecycerview).adapter = couponInfoAdapter
        requireView().findViewById<TitanRecyclerView>(R.id.tianrecycerview).addItemDecoration(DividerItemDecoration(context, 0, 1, ContextCompat.getColor(context!!, R.color.line_list_split_color)))
        requireView().findViewById<TitanRecyclerView>(R.id.tianrecycerview).setOnItemClickListener(this)
        requireView().findViewById<TitanRecyclerView>(R.id.tianrecycerview).addOnScrollListener(loadMoreScoller)
    }

    override fun onClick(recyclerView: RecyclerView?, view: View?, position: Int, clickId: Long) {
        // getItem may yield null; then the tap is ignored and the dialog stays open.
        val couponInfo = couponInfoAdapter.getItem(position)
        if (couponInfo != null) {
            couponSelectListener?.onCouponSelected(couponInfo)
            dismiss()
        }
    }

    override fun onLoadMore() {
        mCouponListViewModel.loadMore()
    }

    private class CouponInfoAdapter : TitanAdapter<CouponInfo>(R.layout.coupon_info_item, ArrayList()) {
        override fun convert(holder: ViewHolder, position: Int, couponInfo: CouponInfo?) {

            val context = holder.itemView.context
            // A null coupon or null selectDeptIds counts as empty and gets the all-items range
            // text.
            val isProductLimitEmpty = couponInfo?.selectDeptIds?.isEmpty() ?: true
            val rangeDesc = if (!isProductLimitEmpty) {
                context.getString(R.string.coupon_use_desc_consume)
            } else {
                context.getString(R.string.coupon_use_desc_all)
            }

            // Amounts are in cents. For example, leastConsume 0 with value 500 takes the first
            // branch and formats only the value, while leastConsume 10000 with value 500 fills
            // both amounts into coupon_use_rule1.
            var couponDesc = if ((couponInfo?.leastConsume ?: 0L) <= 0L) {
                val couponItemDesc = AmountUtil.centsToYuanTrimmed(couponInfo?.value ?: 0L)
                context.getString(R.string.coupon_use_rule2, couponItemDesc)
            } else {
                val leastsConsume = AmountUtil.centsToYuanTrimmed(couponInfo?.leastConsume ?: 0L)
                val couponItemDesc = AmountUtil.centsToYuanTrimmed(couponInfo?.value ?: 0L)
                context.getString(R.string.coupon_use_rule1, leastsConsume, couponItemDesc)
            }
            // Coupons of type 100 get an extra clause joined with a full-width comma.
            if (couponInfo?.couponType == 100) {
                couponDesc += "，" + context.getString(R.string.coupon_desc_with_consume)
            }

            // A null or 0 validEnd shows the no-expiry text. Any other value is formatted as
            // yyyy-MM-dd into the expiry string.
            val endTimeDesc = if ((couponInfo?.validEnd ?: 0L) == 0L) {
                context.getString(R.string.coupon_forever_time)
            } else {
                val endTime = DateUtil.formatTimeOrEmpty(couponInfo?.validEnd ?: 0L, "yyyy-MM-dd")
                context.getString(R.string.coupon_expired_time, endTime)
            }

            holder.getTextView(R.id.coupon_name).text = couponInfo?.name ?: ""
            holder.getTextView(R.id.coupon_range).text = rangeDesc ?: ""
            holder.getTextView(R.id.coupon_info_txt).text = couponDesc ?: ""
            holder.getTextView(R.id.coupoon_term_info).text = endTimeDesc ?: ""
        }
    }
}
