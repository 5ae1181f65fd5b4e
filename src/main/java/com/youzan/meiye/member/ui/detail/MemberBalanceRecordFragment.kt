/*
 * Lists the spending records of one prepaid account in a nested-scroll list with a header row.
 * MemberListPresenter loads the records and reports back through setLoading, showMembers and
 * showError. initViews builds the header, the adapter over mData and the click handling, then
 * reads uid and account from the arguments and starts the search. Later visibility changes reload
 * only when the uid in the arguments differs. Row clicks go to a booking or order detail screen,
 * guarded by permission flags that are re-read whenever the permission keys change.
 */
package com.youzan.meiye.member.ui.detail

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import com.youzan.meiye.core.widget.dialog.TipPopup
import com.youzan.meiye.member.R
import com.youzan.meiye.member.presenter.MemberListPresenter
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.router.Router
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher

@AutoLifePresenterClass
class MemberBalanceRecordFragment : NestedScrollBaseListFragment(), MemberListPresenter.MemberListView, HeaderClickDispatcher.ClickListener {

    @AutoLifePresenter
    private lateinit var mPresenter: MemberListPresenter

    /**
     * Binds rows from mData; onClick indexes mData by position, so both rely on the adapter
     * working on that same list.
     */
    private var adapter: RecordAdapter? = null
    private var tipDialog: TipPopup? = null
    private val mData = ArrayList<ValueEntity>()

    private var uid: Long = 0
    private var rechargeAccount: PrepayAccountEntity? = null
    /**
     * Stays true until initViews has loaded once, which keeps setUserVisibleHint from reloading
     * before the views exist.
     */
    private var firstLoad = true
    private var hasOrderPermission = false
    private var hasSubscribePermission = false

    override fun initViews() {
        val topView = layoutInflater.inflate(R.layout.view_member_balance_record_header, null)

        val originTv = topView.findViewById<TextView>(R.id.origin_tv)

        // Fixes the header to full width and 40dp high, converted to pixels for this context.
        topView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 40.0))

        originTv.setOnClickListener {
            showTip(originTv, getString(R.string.origin_money_tip))
        }
        adapter = RecordAdapter()

        setAdapter(adapter)
        addHeaderView(topView)
        setOnItemClickListener(this)
        loadArguments()
        // Cleared only after the first load has started, so the visibility hook cannot start a
        // second one.
        firstLoad = false
        checkPermissions()
    }

    /**
     * Called on first setup and on uid change. A missing YZ_UID becomes 0, and a missing account
     * leaves accountNo empty, which loadRecords handles.
     */
    fun loadArguments() {
        uid = requireArguments().getLong("YZ_UID")
        rechargeAccount = requireArguments().getParcelable("RECHARGE_ACCOUNT")
        loadRecords()
    }

    /**
     * Acts only when loading ends: shows the content, sets the empty-state image and text for an
     * empty list, and stops the pull-to-refresh spinner.
     */
    override fun setLoading(isLoading: Boolean) {
        if (!isLoading) {
            showContent()
            showEmptyView(R.mipmap.base_ic_no_order, R.string.no_data_at_list)
            setRefreshing(false)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reloads only after the first load and only for a new uid. Example: loaded uid 5 and
        // arguments now hold 7, so the list is cleared and reloaded; arguments still 5, nothing
        // happens.
        if (isVisibleToUser && !firstLoad && uid != requireArguments().getLong("YZ_UID")) { // 需要刷新
            adapter?.clearData()
            loadArguments()
        }
    }

    /**
     * The observer is tied to this fragment's lifecycle, and each permission-key emission
     * recomputes both flags read in onClick.
     */
    override fun initData() {
        mPresenter = MemberListPresenter()

        val accountManager = MeiyeAccount.get()
        accountManager.store.getPermKeysLiveData().observe(this, Observer<List<String>> {
            checkPermissions()
        })
    }

    /**
     * Runs in initViews and on every permission-key change, so onClick sees the latest result.
     */
    private fun checkPermissions() {
        hasOrderPermission = PermissionManager.checkPerm("")
        hasSubscribePermission = PermissionManager.checkPerm("")
    }

    /**
     * Without an account number no request is made, and an empty cleared list with load-more
     * disabled is shown instead.
     */
    fun loadFirstPage() {
        if (TextUtils.isEmpty(rechargeAccount?.accountNo)) {
            showMembers(ArrayList(), true, false)
        } else {
            mPresenter.loadNextPage()
        }
    }

    /**
     * Same guard as loadFirstPage, but starts a fresh search for uid and accountNo instead of
     * paging on.
     */
    fun loadRecords() {
        if (TextUtils.isEmpty(rechargeAccount?.accountNo)) {
            showMembers(ArrayList(), true, false)
        } else {
            mPresenter.search(uid, rechargeAccount?.accountNo, 2)
        }
    }

    /**
     * clear = true replaces the list, as on a fresh search; false appends, as for a later page.
     * Load-more follows the presenter's flag.
     */
    override fun showMembers(lists: List<ValueEntity>, clear: Boolean, enableLoadMore: Boolean) {
        if (clear) {
            setItems(lists)
        } else {
            appendItems(lists)
        }

        setLoadMoreEnabled(enableLoadMore)
    }

    override fun showError() {
        onNetworkError()
    }

    override fun onClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
        val entity = mData[position]

        val bundle = Bundle()
        // Records whose status is 10, 98 or 5 and whose orderNo passes the prefix check open the
        // booking detail with reserveNo. All others open the order detail.
        if (entity.orderNo.startsWith("") &&
                (entity.status == 10 || entity.status == 98 || entity.status == 5)) {
            if (hasSubscribePermission) {
                bundle.putString("reserveNo", entity.orderNo)
                Router.RouterBuilder(this)
                        .withBundle(bundle)
                        .build()
                        .navigate("//subscribe/subscribe_detail")
            } else {
                ToastUtil.show(R.string.member_detail_tip_no_permission_subscribe)
            }
        } else {
            if (hasOrderPermission) {
                // 进入订单详情
                val fragmentClass = FragmentClassProvider.getOrderDetailContainerFragment()
                // If no order-detail fragment class is provided, the click does nothing.
                if (fragmentClass != null) {
                    bundle.putString("orderNo", entity.orderNo)
                    bundle.putInt("come_from", 100)
                    AlphaMasterActivity.start(activity, fragmentClass.canonicalName, bundle)
                }
            } else {
                ToastUtil.show(R.string.member_detail_tip_no_permission_order)
            }
        }
    }

    /**
     * The popup is created once and reused; each call moves its anchor and replaces its message.
     */
    private fun showTip(view: View, tip: String) {
        if (tipDialog == null) {
            tipDialog = TipPopup(activity, false)
        }
        tipDialog?.setAnchorView(view)
        tipDialog?.setMessage(tip)
        tipDialog?.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Fills one row per ValueEntity. Amounts arrive in cents and go through AmountUtil for
     * display.
     */
    inner class RecordAdapter: TitanAdapter<ValueEntity>(R.layout.item_member_balance_record, mData) {
        override fun convert(holder: ViewHolder, position: Int, model: ValueEntity) {
            val createTimeTv = holder.getTextView(R.id.create_time_tv)
            val mItemNameTv = holder.getTextView(R.id.item_name_tv)
            val mOriginTv = holder.getTextView(R.id.origin_tv)
            val mGiftMoneyTv = holder.getTextView(R.id.gift_money_tv)
            val mBalanceTv = holder.getTextView(R.id.balance_tv)
            val mChannelInfoTv = holder.getTextView(R.id.channel_info_tv)
            val orderNoTv = holder.getTextView(R.id.order_no_tv)
            val seqNoTv = holder.getTextView(R.id.seq_no_tv)

            createTimeTv.text = DateUtil.formatTimeOrEmpty(model.createTime, "yyyy-MM-dd HH:mm:ss")
            mItemNameTv.text = model.skuName
            // Only a positive amount is shown, in the price colour; 0 or less shows the no-data
            // flag in normal text colour. Example: capitalTradeAmount 0 shows the flag.
            if (model.capitalTradeAmount > 0L) {
                mOriginTv.text = String.format(getString(R.string.amount_unit_prefix_negative), AmountUtil.centsToYuanLong(model.capitalTradeAmount))
                mOriginTv.setTextColor(ResourcesCompat.getColor(resources, R.color.text_price_color, null))
            } else {
                mOriginTv.text = getString(R.string.no_data_flag)
                mOriginTv.setTextColor(ResourcesCompat.getColor(resources, R.color.text_normal, null))
            }
            // Gift amount follows the same rule as the principal amount above.
            if (model.presentTradeAmount > 0L) {
                mGiftMoneyTv.text = String.format(getString(R.string.amount_unit_prefix_negative), AmountUtil.centsToYuanLong(model.presentTradeAmount))
                mGiftMoneyTv.setTextColor(ResourcesCompat.getColor(resources, R.color.text_price_color, null))
            } else {
                mGiftMoneyTv.text = getString(R.string.no_data_flag)
                mGiftMoneyTv.setTextColor(ResourcesCompat.getColor(resources, R.color.text_normal, null))
            }
            mBalanceTv.text = AmountUtil.centsToYuanWithUnit(model.balance)
            mChannelInfoTv.text = model.payDesc
            orderNoTv.text = model.tradeNo
            seqNoTv.text = model.seq
        }
    }

}
