/*
 * Base for a member's rights list, where a subclass supplies the right type through getRightType.
 * That type builds the adapter and filters the view model, together with the member id from the
 * "YZ_UID" argument. It also tags the total count passed to an optional RightCountListener.
 * initViews builds the header and adapter and runs the first load, and initViewModel connects the
 * list, paging, count, error and permission live data. The adapter's use action follows the
 * business permission, checked after setup and again on every permission-key change.
 */
package com.youzan.meiye.member.ui.right

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.fragment.NestedScrollBaseListFragment
import com.youzan.meiye.core.widget.dialog.TipPopup
import com.youzan.meiye.member.R
import com.youzan.meiye.member.adapter.MemberRightListAdapter
import com.youzan.meiye.member.viewmodel.MemberRightListViewModel
import com.youzan.meiye.memberapi.model.MemberRightListEntity

abstract class MemberRightBaseListFragment : NestedScrollBaseListFragment(), MemberRightListAdapter.RightActionListener {

    /**
     * 顾客信息
     */
    protected var memberId: Long = 0L
        private set

    /**
     * 卡券列表
     */
    protected var rightAdapter: MemberRightListAdapter? = null
        private set

    private lateinit var mRightViewModel: MemberRightListViewModel

    abstract fun getRightType(): Int

    private var tipDialog: TipPopup? = null

    /**
     * Set from outside through setCountListener; while it is null, count changes are dropped.
     */
    private var countListener: RightCountListener? = null

    // stays true until setupViews has run
    private var initialized = true

    /**
     * Opens the usage-record page with the current member id under "YZ_UID" and the clicked entity
     * under "ENTITY".
     */
    override fun onDetailClick(entity: MemberRightListEntity) {
        val args = Bundle()
        args.putLong("YZ_UID", memberId)
        args.putParcelable("ENTITY", entity)
        navigator.openPage(MemberRightUsedRecordFragment::class.java, args)
    }

    /**
     * Does nothing here; as an override it stays open for subclasses.
     */
    override fun onUseClick(entity: MemberRightListEntity) {}

    override fun initViews() {
        val headerView = layoutInflater.inflate(R.layout.view_member_right_list_header, null)
        // Fixes the header at full width and 40dp high.
        val layoutParam: ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 40.0))
        headerView.layoutParams = layoutParam
        headerView.findViewById<View>(R.id.right_use_info_tip).setOnClickListener {
                showTipDialog(it!!, getString(R.string.member_right_use_info_tips))
            }
        recyclerView.layoutManager = LinearLayoutManager(context)
        rightAdapter = MemberRightListAdapter(getRightType(), ArrayList<MemberRightListEntity>())
        rightAdapter!!.setListener(this)
        setAdapter(rightAdapter, true)
        addHeaderView(headerView)
        // Load-more starts off and is turned on only by hasMoreLiveData.
        setLoadMoreEnabled(false)
        setRefreshEnabled(true)
        loadData()
        // Cleared only after the first load, so a visibility hint that arrives before initViews
        // does not load, while later visible hints do.
        initialized = false
        refreshViewByBizPerm()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !initialized) {
            loadData()
        }
    }

    override fun loadData() {
        // getLong without a default yields 0 when the argument is missing; the load itself goes
        // through updateFilter with the id and the right type.
        memberId = requireArguments().getLong("YZ_UID")
        mRightViewModel.updateFilter(memberId, getRightType())
    }

    fun onRefreshState(refreshing: Boolean) {}

    override fun initViewModel() {
        mRightViewModel = ViewModelProviders.of(this,
                BaseViewModel.ActivityViewModelFactory(requireActivity()))
                .get(MemberRightListViewModel::class.java)
        mRightViewModel.itemsLiveData.observe(this, Observer { t -> setItems(t) })
        mRightViewModel.moreItemsLiveData.observe(this, Observer { t -> appendItems(t) })
        // A null has-more value disables load-more here.
        mRightViewModel.hasMoreLiveData.observe(this, Observer { t -> setLoadMoreEnabled(t ?: false) })
        // Null totals are skipped; otherwise the count is reported with this fragment's right
        // type.
        mRightViewModel.totalCount.observe(this, Observer { t: Int? ->
            t?.let {
                countListener?.onCountChanged(getRightType(), it)
            }
        })
        mRightViewModel.netWorkErrorObserver().observe(this, Observer { showErrorView() })
        val accountManager = MeiyeAccount.get()
        // Re-checks the permission whenever the store's permission keys change; before initViews
        // the adapter is null, so the toggle has no effect.
        accountManager.getStore().getPermKeysLiveData().observe(this, Observer {
            refreshViewByBizPerm()
        })
    }

    // toggles the adapter's use action by the business permission
    private fun refreshViewByBizPerm() {
        PermissionManager.checkPerm("p_Co0", { rightAdapter?.setUseEnabled(true) },
                { rightAdapter?.setUseEnabled(false) })
    }

    override fun onLoadMore() {
        mRightViewModel.loadMore()
    }

    override fun onRefresh() {
        mRightViewModel.refresh()
    }

    fun setCountListener(listener: RightCountListener) {
        this.countListener = listener
    }

    protected fun getCountListener(): RightCountListener? {
        return this.countListener
    }

    /**
     * Creates the popup on first use and then reuses it, re-anchoring it and replacing its message
     * on every call.
     */
    private fun showTipDialog(view: View, content: String) {
        if (null == tipDialog) {
            tipDialog = TipPopup(activity, false)
        }
        tipDialog?.setAnchorView(view)
        tipDialog?.setMessage(content)
        tipDialog?.show()
    }

    /**
     * onCountChanged receives the right type and the total count from the totalCount observer.
     */
    interface RightCountListener {
        fun onCountChanged(rightType: Int, count: Int)

        fun onRefresh()
    }
}
