/*
 * Shows the chosen member's prepaid accounts in a paged two-column grid, below a header whose QR
 * entry opens the recharge QR code dialog. initView asks for the recharge rule, and the rule
 * observer sets hasMemberAccount. Only when that is on does refreshData load accounts for
 * selectedMember, which is fed by the car share view model held by the parent fragment. Tapping an
 * account sends it to the recharge share view model, which is shared with the parent too. Accounts
 * that cannot be recharged need a confirmation first.
 */
package com.youzan.meiye.kaidan.recharge

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.youzan.meiye.business.pay.viewmodel.MemberPrepayAccountViewModel
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.core.helper.AmountFormatter
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.viewmodel.car.CarShareViewModel
import com.youzan.meiye.kaidan.viewmodel.recharge.RechargeShareViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.orderapi.viewmodel.RechargeRuleViewModel
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.ui.recyclerview.decoration.GridSpacingItemDecoration
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher

/**
 *
 * function:充值
 *
 */
class RechargeMasterFragment : BaseListFragment(), HeaderClickDispatcher.ClickListener {
    /**
     * Binds one account per grid cell: name, total balance, and a detail line built from capital
     * and present balance. Fields are read with safe calls, so a null item is still handed to the
     * formatters.
     */
    internal class RechargeAccountAdapter : TitanAdapter<PrepayAccountEntity>(
            R.layout.item_kaidan_recharge_account,
            mutableListOf()
    ) {
        override fun convert(holder: ViewHolder, position: Int, item: PrepayAccountEntity?) {
            super.convert(holder, position, item)
            val titleView = holder.getView(R.id.recharge_account_title) as TextView
            val moneyView = holder.getView(R.id.recharge_account_money_tv) as TextView
            val detailView = holder.getView(R.id.recharge_account_money_detail_tv) as TextView
            titleView.text = AmountFormatter.orNoDataText(item?.accountName)
            moneyView.text = AmountFormatter.formatYuan(item?.totalBalance, false)
            detailView.text = detailView.context.getString(
                    R.string.recharge_member_account_money_detail,
                    AmountFormatter.formatYuan(item?.capitalBalance),
                    AmountFormatter.formatYuan(item?.presentBalance)
            )
        }
    }

    private lateinit var mRechargeViewModel: RechargeRuleViewModel
    private lateinit var mAccountListViewModel: MemberPrepayAccountViewModel
    /**
     * Both share view models are taken from the parent fragment, so siblings under the same parent
     * see the same instances. The fragment must be nested in a parent, or the !! throws.
     */
    private lateinit var mRechargeShareViewModel: RechargeShareViewModel
    private lateinit var mCarShareViewModel: CarShareViewModel

    /**
     * 会员沉淀金账户开关是否打开
     */
    private var hasMemberAccount = false

    /**
     * 选中会员
     */
    private var selectedMember: MemberListEntity? = null

    /**
     * Created once and kept across refreshes; clearItems empties it when there is no valid member.
     */
    private val accountAdapter = RechargeAccountAdapter()

    override fun initViewModel() {
        mRechargeViewModel = getViewModel(RechargeRuleViewModel::class.java)
        with(mRechargeViewModel) {
            // A null rule means the request failed. The value 1 turns the account switch on, and
            // any other value shows the add-card empty view.
            rechargeRuleLiveData.observe(this@RechargeMasterFragment, Observer {
                hideLoading()
                if (it == null) {
                    showNetworkError()
                } else {
                    hasMemberAccount = it == 1
                    if (!hasMemberAccount) {
                        showEmptyView(R.mipmap.base_ic_about, R.string.recharge_main_add_card_tips)
                    } else {
                        // Forced, because the member may already have been stored while the switch
                        // was still off. Without the force, the same-uid check would return before
                        // any accounts load.
                        updateSelectedMember(selectedMember, true)
                    }
                }
            })
        }
        // The first page replaces the list, later pages are appended, and a null hasMore counts as
        // false.
        mAccountListViewModel = getViewModel(MemberPrepayAccountViewModel::class.java).apply {
            itemsLiveData.observe(this@RechargeMasterFragment, Observer { list ->
                setItems(list)
            })

            moreItemsLiveData.observe(this@RechargeMasterFragment, Observer { list ->
                appendItems(list)
            })

            hasMoreLiveData.observe(this@RechargeMasterFragment, Observer {
                setHasMore(it ?: false)
            })

            netWorkErrorObserver().observe(this@RechargeMasterFragment, Observer {
                showNetworkError()
            })
        }
        mRechargeShareViewModel = getFragmentViewModel(
                RechargeShareViewModel::class.java,
                parentFragment!!
        )
        mCarShareViewModel = getFragmentViewModel(CarShareViewModel::class.java, parentFragment!!)
        // Each member pushed by the parent goes through updateSelectedMember, which ignores a
        // repeat of the current uid.
        mCarShareViewModel.getMemberLiveData().observe(this, Observer {
            updateSelectedMember(it)
        })
    }

    // The list with the QR code entry above it.
    override fun getLayoutId(): Int = R.layout.layout_kaidan_top_list

    override fun setupView() {
        super.setupView()
        val headerView = LayoutInflater.from(context)
                .inflate(R.layout.recharge_master_layout, null)
        headerView.findViewById<View>(R.id.recharge_qr_title).setOnClickListener {
            // Needs a fragment manager, or the !! throws.
            RechargeQrCodeFragment.show(fragmentManager!!)
            AnalyticsFacade.getInstance().trackViewClick(it, "p_recharge_qr_code")
        }
        // The header goes into the container above the list, not into the adapter, so grid
        // positions stay aligned with account items.
        requireView().findViewById<android.view.ViewGroup>(R.id.list_top_container).addView(headerView)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        refreshData()
    }

    override fun initView() {
        requireView().setBackgroundResource(R.color.white)
        getRecyclerView().setPadding(
                requireContext().resources.getDimensionPixelSize(R.dimen.dp_8),
                0,
                requireContext().resources.getDimensionPixelSize(R.dimen.dp_8),
                0
        )
        // Two columns; the dp_8 side padding set above matches the spacing decoration.
        getRecyclerView().setLayoutManager(GridLayoutManager(context, 2))
        setRefreshEnabled(true)
        setOnItemClickListener(this)
        getRecyclerView().addItemDecoration(
                GridSpacingItemDecoration(
                        2,
                        requireContext().resources.getDimensionPixelSize(R.dimen.dp_8),
                        true
                )
        )
        setAdapter(accountAdapter)
        // Needs initViewModel to have run first, because mRechargeViewModel is lateinit and the
        // observer of this result is registered there.
        mRechargeViewModel.loadRechargeRule()
    }

    /**
     * 是否有效会员
     */
    private fun isValidMember(member: MemberListEntity?): Boolean {
        // For example, a member with yzUid 0 is invalid even when isMember() is true.
        return member != null && member.yzUid > 0 && member.isMember()
    }

    /**
     * 选中指定用户
     */
    private fun updateSelectedMember(member: MemberListEntity?, forceUpdate: Boolean = false) {
        // An invalid or null member clears both the selection and the shown accounts.
        if (!isValidMember(member)) {
            selectedMember = null
            accountAdapter.clearItems()
            showEmptyView(R.mipmap.ic_default_head, R.string.recharge_member_empty_tip)
            return
        }
        // A repeat of the same uid without force does nothing. For example, reselecting uid 42
        // while 42 is selected returns here with no reload.
        if (!forceUpdate
                && selectedMember != null
                && member!!.yzUid == selectedMember!!.yzUid
        ) {
            return
        }
        selectedMember = member
        refreshData()
    }

    private fun refreshData() {
        // While the switch is off, a refresh asks for the rule again instead of accounts. The rule
        // observer then loads accounts once the rule comes back as 1.
        if (!hasMemberAccount) {
            mRechargeViewModel.loadRechargeRule()
            return
        }
        if (selectedMember != null) {
            mAccountListViewModel.loadForMember(selectedMember!!.yzUid)
        } else {
            // The switch is on but no member is chosen, so the list is emptied and the prompt to
            // pick a member is shown.
            accountAdapter.clearItems()
            hideLoading()
            showEmptyView(R.mipmap.ic_default_head, R.string.recharge_member_empty_tip)
        }
    }

    override fun onRefresh() {
        refreshData()
    }

    override fun onLoadMore() {
        mAccountListViewModel.loadMore()
    }

    fun onLoadFinished(pageKey: Boolean) {
        hideLoading()
    }

    /**
     * A rechargeable account is sent on directly. Any other case, including a null item, shows a
     * confirm dialog: its positive button sends the same account, and its negative button does
     * nothing more.
     */
    override fun onClick(recyclerView: RecyclerView, view: View, position: Int, itemId: Long) {
        val account = accountAdapter.getItem(position)
        if (account != null && account.isCanRecharge()) {
            mRechargeShareViewModel.updateAccount(account)
        } else {
            DialogUtil.showConfirmDialog(requireContext(), null, getString(R.string.recharge_account_recharge_enable_false),
                    getString(R.string.positive), getString(R.string.cancel),
                    DialogInterface.OnClickListener { _, _ ->
                        mRechargeShareViewModel.updateAccount(account)
                    },
                    DialogInterface.OnClickListener { _, _ ->
                    }, true
            )
        }
    }
}
