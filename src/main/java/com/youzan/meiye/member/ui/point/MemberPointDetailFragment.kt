/*
 * Shows one member's point summary and a paged log of point changes, both fed by
 * MemberPointViewModel. initViewModel binds the model's live data to the screen: the summary
 * object fills four balance views, item lists replace or extend the list, and empty, has-more and
 * network-error events switch the list's state. Loading starts from loadUserPoints, which reads
 * the member id from the "YZ_UID" argument and stores it so loadData can repeat the request.
 * Paging and pull-to-refresh go straight to the model. The lateinit view model must be set by
 * initViewModel before any load runs.
 */
package com.youzan.meiye.member.ui.point

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.content.res.ResourcesCompat
import android.widget.TextView
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.core.widget.income.BalanceTextView
import com.youzan.meiye.member.R
import com.youzan.meiye.member.viewmodel.MemberPointViewModel
import com.youzan.meiye.memberapi.model.MemberPointLogEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

class MemberPointDetailFragment : BaseListFragment() {

    /**
     * Zero until loadUserPoints accepts a positive id; loadData passes whatever is stored here.
     */
    private var memberId: Long = 0
    private lateinit var memberPointViewModel: MemberPointViewModel

    override fun initViews() {
        setAdapter(adapter, true)
        setupTitleBar()
        recyclerView.setPadding(
            resources.getDimensionPixelSize(R.dimen.dp_16),
            0,
            resources.getDimensionPixelSize(R.dimen.dp_16),
            0
        )
        // The adapter getter builds a new adapter with an empty list on every read, so it is read
        // only once, here.
        // The summary and the log are both loaded through loadPointInfo. The same call runs again
        // on each visibility hint.
        loadUserPoints()
    }

    /**
     * Adds the point summary layout as the list header, then makes the title bar's back action
     * leave the page; the fragment's view must already exist, since it is dereferenced with !!.
     */
    private fun setupTitleBar() {
        val headerView = layoutInflater.inflate(R.layout.view_member_point_detail_top, null)
        addHeaderView(headerView)
        view!!.findViewById<CommonTitleLayout>(R.id.member_point_title_bar)
            .setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener {
                override fun onTitleBack() {
                    navigator.goBack(null)
                }
            })
    }

    /**
     * Each read returns a fresh adapter whose rows show a log entry's signed value, operator,
     * reason and creation time.
     */
    private val adapter: TitanAdapter<MemberPointLogEntity>
        get() = object : TitanAdapter<MemberPointLogEntity>(
            R.layout.item_member_point_log_detail,
            ArrayList()
        ) {
            override fun bindItem(holder: ViewHolder, position: Int, t: MemberPointLogEntity?) {
                // A null entry leaves the row's views as they were.
                if (null == t) return
                val point = holder.findView<TextView>(R.id.point_tv)
                val operator = holder.findView<TextView>(R.id.point_operator_tv)
                val reason = holder.findView<TextView>(R.id.point_opera_reason_tv)
                val date = holder.findView<TextView>(R.id.point_opera_date_tv)

                point.text = t.logValueWithPrefix
                // Additions use the tip color and all other entries the price color.
                point.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        if (t.isPlus) R.color.text_tip_color else R.color.text_price_color, null
                    )
                )

                // A missing operator name falls back to the no_data_flag string.
                operator.text = t.operatorName ?: getString(R.string.no_data_flag)

                reason.text = t.reasonStr

                // Shown to the second, in 24-hour form, through formatTimeOrEmpty.
                date.text =
                    DateUtil.formatTimeOrEmpty(t.createdAt, "yyyy-MM-dd HH:mm:ss")
            }
        }


    /**
     * Reloads each time the page becomes visible; hiding it does nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            loadUserPoints()
        }
    }

    private fun loadUserPoints() {
        // A missing argument yields -1, so an absent id and a zero or negative one all take the
        // error branch. For -1, a toast is shown and the page closes without sending any request.
        val pId = requireArguments().getLong("YZ_UID", -1L)
        if (pId > 0) {
            memberId = pId
            memberPointViewModel.loadPointInfo(pId)
        } else {
            ToastUtil.show(R.string.params_error)
            navigator.goBack(null)
        }
    }

    /**
     * Repeats the request with the stored id and does not read the arguments again.
     */
    override fun loadData() {
        memberPointViewModel.loadPointInfo(memberId)
    }

    fun onRefreshState(refreshing: Boolean) {
    }

    override fun initViewModel() {
        // of(this, ...) keeps the model in this fragment's store, and the factory is given the
        // host activity.
        memberPointViewModel = ViewModelProviders.of(
            this, BaseViewModel.ActivityViewModelFactory(requireActivity())
        ).get(MemberPointViewModel::class.java)
        // Null summaries are ignored; each total is converted with toString before it is shown.
        memberPointViewModel.pointInfoData.observe(this, Observer { t ->
            t?.run {
                view!!.findViewById<BalanceTextView>(R.id.total_point_btv).setBalanceAmountText(this.totalPoints.toString())
                view!!.findViewById<BalanceTextView>(R.id.can_use_point_btv).setBalanceAmountText(this.currentPoints.toString())
                view!!.findViewById<BalanceTextView>(R.id.point_used_btv).setBalanceAmountText(this.totalUsedPoints.toString())
                view!!.findViewById<BalanceTextView>(R.id.point_out_date_btv).setBalanceAmountText(this.totalExpiredPoints.toString())
            }
        })
        // Any emission, whatever its value, switches to the empty view.
        memberPointViewModel.emptyData.observe(this, Observer {
            showEmptyView()
        })
        // A null value is treated as true, so load-more stays enabled.
        memberPointViewModel.hasMoreLiveData.observe(this, Observer<Boolean> { t ->
            setLoadMoreEnabled(t ?: true)
        })
        // itemsLiveData replaces the whole list, while moreItemsLiveData below appends one page.
        memberPointViewModel.itemsLiveData.observe(this, Observer<List<MemberPointLogEntity>> { t ->
            setItems(t)
        })
        memberPointViewModel.moreItemsLiveData.observe(this, Observer<List<MemberPointLogEntity>> { t ->
            appendItems(t)
        })
        // The error message is ignored; only the generic network error state is shown.
        memberPointViewModel.netWorkErrorObserver().observe(this, Observer<String> {showNetworkError() })
    }

    /**
     * Paging and refresh go only through the model, and their results come back through the
     * observers in initViewModel.
     */
    override fun onLoadMore() {
        memberPointViewModel.loadMore()
    }

    override fun onRefresh() {
        memberPointViewModel.refresh()
    }
}
