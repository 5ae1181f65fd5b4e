/*
 * Lists the recharge records of one prepaid account and opens an order detail page when a record
 * is tapped. loadData reads the member id and the account from the page bundle and calls
 * onRefresh, which asks MemberListPresenter for page 1; onLoadMore asks it for later pages. The
 * presenter answers through showMembers, which replaces or appends rows, and through showError. A
 * permission flag gates the record tap and is refreshed whenever the account's permission keys
 * change. initView performs the first load and clears firstLoad; after that, a visibility change
 * reloads only if the member id has changed.
 */
package com.youzan.meiye.member.ui.detail

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.annotations.AutoLifePresenter
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.core.FragmentClassProvider
import com.youzan.meiye.core.activity.AlphaMasterActivity
import com.youzan.meiye.core.fragment.NestedScrollBaseListFragment
import com.youzan.meiye.core.model.income.ValueEntity
import com.youzan.meiye.member.R
import com.youzan.meiye.member.presenter.MemberListPresenter
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.ItemClickSupport

/**
 * Description：会员充值记录
 * 点击可查看充值详情
 */
@AutoLifePresenterClass
class MemberRechargeRecordFragment : NestedScrollBaseListFragment(), MemberListPresenter.MemberListView, ItemClickSupport.OnItemClickListener {

    @AutoLifePresenter
    private lateinit var presenter: MemberListPresenter

    private var recordAdapter: RecordAdapter? = null
    /**
     * Member id of the last loaded data, compared on each visibility change.
     */
    private var accountUid = 0L
    private var rechargeAccount: PrepayAccountEntity? = null
    private var hasPermission = false

    /**
     * Backing list handed to RecordAdapter and read by position in onItemClick.
     */
    private var records = ArrayList<ValueEntity>()
    private var firstLoad = true //首次加载,回调到可见时不用刷新

    override fun initData() {
        presenter = MemberListPresenter()

        // Each emission of permission keys runs the check again, so hasPermission follows the
        // current account.
        MeiyeAccount.get().store.getPermKeysLiveData().observe(this, Observer {
            queryPermission()
        })
    }

    /**
     * 检查是否有业务权限
     */
    private fun queryPermission() {
        hasPermission = PermissionManager.checkPerm("")
    }

    override fun initView() {
        val view = layoutInflater.inflate(R.layout.view_member_recharge_record_header, null)
        // Gives the header full width and a fixed height of 40 dp.
        view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 40.0))
        recordAdapter = RecordAdapter()

        setAdapter(recordAdapter)
        addHeaderView(view)
        setOnItemClickListener(this)

        loadData()

        // Cleared only after the first load, so setUserVisibleHint does not load again before the
        // view is ready.
        firstLoad = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Example: with records loaded for member 7, becoming visible with YZ_UID 9 clears the
        // rows and reloads, while YZ_UID still 7 does nothing.
        if (isVisibleToUser && !firstLoad && accountUid != getPageBundle().getLong("YZ_UID")) {
            recordAdapter?.clearData()
            loadData()
        }
    }

    /**
     * When loading ends, the empty view is set up and load-more is switched off; show being true
     * does nothing here.
     */
    override fun setLoading(show: Boolean) {
        if (!show) {
            refreshViewVisibility()
            showEmptyView(R.mipmap.base_ic_no_order, R.string.no_data_at_list)
            setLoadMoreEnabled(false)
        }
    }

    override fun loadData() {
        accountUid = getPageBundle().getLong("YZ_UID")
        rechargeAccount = getPageBundle().getParcelable("RECHARGE_ACCOUNT")

        onRefresh()
    }

    override fun onLoadMore() {
        // Without an account number there is nothing to query, so an empty final page is shown
        // instead of calling the presenter.
        if (TextUtils.isEmpty(rechargeAccount?.accountNo)) {
            showMembers(ArrayList(), true, false)
        } else {
            presenter.loadNextPage()
        }
    }

    override fun onRefresh() {
        if (TextUtils.isEmpty(rechargeAccount?.accountNo)) {
            showMembers(ArrayList(), true, false)
        } else {
            // Page numbering starts at 1, and loadNextPage continues from this search.
            presenter.search(accountUid, rechargeAccount?.accountNo, 1)
        }

    }

    /**
     * With refresh true the list is replaced; with false a page is appended. hasMore controls
     * further paging.
     */
    override fun showMembers(lists: List<ValueEntity>, refresh: Boolean, hasMore: Boolean) {
        if (refresh) {
            setItems(lists)
        } else {
            appendItems(lists)
        }
        setHasMore(hasMore)
    }

    override fun showError() {
        showNetworkError()
    }

    /**
     * Without permission only a toast appears. With permission, the record's order number is
     * passed on, and if no order detail fragment class is provided the tap does nothing.
     */
    override fun onItemClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
        if (!hasPermission) {
            ToastUtil.show(R.string.member_detail_tip_no_permission_order)
            return
        }
        val record = records[position]

        val orderDetailFragment = FragmentClassProvider.getOrderDetailContainerFragment()
        if (orderDetailFragment != null) {
            val bundle = Bundle()
            bundle.putString("orderNo", record.orderNo)
            bundle.putInt("come_from", 100)
            AlphaMasterActivity.start(activity, orderDetailFragment.canonicalName, bundle)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class RecordAdapter : TitanAdapter<ValueEntity>(R.layout.item_member_recharge_record, records) {
        override fun bindItem(holder: ViewHolder, position: Int, model: ValueEntity) {
            val timeTv = holder.getTextView(R.id.recharge_time_tv)
            val typeTv = holder.getTextView(R.id.type_tv)
            val itemNameTv = holder.getTextView(R.id.item_name_tv)
            val amountTv = holder.getTextView(R.id.amount_tv)
            val balanceTv = holder.getTextView(R.id.balance_tv)
            val channelTv = holder.getTextView(R.id.channel_info_tv)
            val tradeNoTv = holder.getTextView(R.id.order_no_tv)
            val seqNoTv = holder.getTextView(R.id.seq_no_tv)

            timeTv.text = DateUtil.formatTimeOrEmpty(model.createTime, "yyyy-MM-dd HH:mm:ss")
            // Business types 1 and 5 map to their own labels; any other value shows the no-data
            // string.
            typeTv.text = when (model.unifyRechargeBizType) {
                1 -> getString(R.string.order_detail_item_recharge)
                5 -> getString(R.string.goods_recharge_send)
                else -> getString(R.string.no_data_flag)
            }
            itemNameTv.text = model.skuName
            // The amount is formatted without a unit and placed into a positive-amount template,
            // while the balance uses the form with the unit.
            amountTv.text = String.format(getString(R.string.amount_unit_prefix_positive), AmountUtil.toYuanByFen(model.money))
            balanceTv.text = AmountUtil.toYuanByFenWithUnit(model.balance)
            channelTv.text = model.payDesc
            tradeNoTv.text = model.tradeNo
            seqNoTv.text = model.seq
        }
    }
}
