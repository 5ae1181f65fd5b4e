/*
 * Lists the prepaid accounts of the member chosen for a recharge and lets the user pick one. The
 * member arrives from RechargeShareDataViewModel, scoped to the parent fragment so sibling
 * fragments share it. Each new member resets the selection and hands its yzUid to
 * MemberPrepayAccountViewModel, whose LiveData streams fill, extend and page the list. A picked
 * account is written back to the shared view model, and selectedAccount drives the highlight in
 * AccountAdapter.
 */
package com.youzan.meiye.kaidan.ui.recharge

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.viewmodel.rechargeRule.RechargeShareDataViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.payapi.viewmodel.MemberPrepayAccountViewModel
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.meiye.ui.recyclerview.decoration.SpaceItemDecoration
import com.youzan.router.Navigator
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.TitanViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher

import java.util.ArrayList

class RechargeAccountListFragment : BaseListFragment(), HeaderClickDispatcher.ClickListener {

    private lateinit var mRechargeShareViewModel: RechargeShareDataViewModel
    /**
     * Member whose accounts are listed; null until applyMember receives one.
     */
    private var selectedMember: MemberListEntity? = null
    /**
     * Read by the adapter to highlight the row with the same accountNo.
     */
    private var selectedAccount: PrepayAccountEntity? = null
    private lateinit var mAccountListViewModel: MemberPrepayAccountViewModel
    private val adapter = AccountAdapter()

    /**
     * Without a member there is nothing to page, so it re-runs the null branch of applyMember to
     * clear the list and show the empty tip.
     */
    override fun onLoadMore() {
        if (selectedMember == null) {
            applyMember(selectedMember)
        } else {
            mAccountListViewModel.loadMore()
        }
    }


    /**
     * Same fallback as onLoadMore when no member is set.
     */
    override fun onRefresh() {
        if (selectedMember == null) {
            applyMember(selectedMember)
        } else {
            mAccountListViewModel.refresh()
        }
    }

    private fun setEmptyState(empty: Boolean) {
        hideEmptyView()
    }

    /**
     * Rechargeable accounts are selected at once; others need confirming, and cancel leaves the
     * selection as it was.
     */
    override fun onClick(recyclerView: RecyclerView, itemView: View, position: Int, vType: Long) {
        val item = adapter.getItem(position)
        if (item != null) {
            if (item.isCanRecharge) {
                applyAccount(item)
            } else {
                DialogUtil.showConfirmDialog(context,
                        null,
                        getString(R.string.recharge_account_recharge_enable_false),
                        getString(R.string.positive),
                        getString(R.string.cancel),
                        DialogInterface.OnClickListener { di, _ -> applyAccount(item) },
                        EmptyClickListener,
                        true)
            }
        }
    }

    override fun initViewModel() {
        // parentFragment!! requires a parent fragment; scoping to it shares the member and account
        // with sibling fragments under the same parent.
        mRechargeShareViewModel = ViewModelProviders.of(parentFragment!!, BaseViewModel.Factory(activity as Activity))
                .get(RechargeShareDataViewModel::class.java)
        mRechargeShareViewModel.getMembers().observe(this, Observer { applyMember(it) })
        // Both the chosen account and the account result replace the selection and redraw the rows
        // to move the highlight.
        mRechargeShareViewModel.getAccount().observe(this, Observer {
            selectedAccount = it
            adapter.notifyDataSetChanged()
        })
        mRechargeShareViewModel.getAccountResult().observe(this, Observer {
            selectedAccount = it
            adapter.notifyDataSetChanged()
        })
        // Scoped to this fragment, this view model handles paging of the current member's
        // accounts.
        mAccountListViewModel = ViewModelProviders.of(this, BaseViewModel.Factory(activity as Activity))
                .get(MemberPrepayAccountViewModel::class.java)
        mAccountListViewModel.netWorkErrorObserver().observe(this, Observer { showNetworkError() })
        mAccountListViewModel.itemsLiveData.observe(this, Observer { setItems(it) })
        mAccountListViewModel.moreItemsLiveData.observe(this, Observer { appendItems(it) })
        // A null hasMore is treated as no further pages.
        mAccountListViewModel.hasMoreLiveData.observe(this, Observer { setHasMore(it ?: false) })

    }

    override fun initData() {
        requireView().setBackgroundResource(R.color.base_dark_bg)
        getRecyclerView().setLayoutManager(GridLayoutManager(getContext(), 1))
        setLoadMoreEnabled(true)
        setOnItemClickListener(this)
        getRecyclerView().addItemDecoration(SpaceItemDecoration(1, DensityUtil.dpToPx(getContext(), 8.0), true))
        setAdapter(adapter)
        // With no member yet this shows the empty member tip; with one, it changes nothing since
        // the yzUid matches.
        applyMember(selectedMember)
    }

    override fun onPageShow() {
        super.onPageShow()
        // Repeats the member check on return to the page; an unchanged member triggers no reload.
        applyMember(selectedMember)

    }

    /**
     * Inner class so binding can read the outer fragment's selectedAccount and strings.
     */
    inner class AccountAdapter : TitanAdapter<PrepayAccountEntity>(R.layout.layout_recharge_account_item, ArrayList()) {
        override fun bindItem(holder: TitanViewHolder, position: Int, item: PrepayAccountEntity?) {
            super.bindItem(holder, position, item)
            val title = holder.findView(R.id.recharge_account_title) as TextView
            val moneyTv = holder.findView(R.id.recharge_account_money_tv) as TextView
            val moneyDetailTv = holder.findView(R.id.recharge_account_money_detail_tv) as TextView
            val itemView = holder.getConvertView()
            title.text = item?.accountName ?: getString(R.string.no_data_flag)
            // Total balance is shown without the unit; the capital and present balances below it
            // use the unit variant.
            moneyTv.text = formatAmount(item?.totalBalance, false)
            moneyDetailTv.text = getString(R.string.recharge_member_account_money_detail,
                    formatAmount(item?.capitalBalance),
                    formatAmount(item?.presentBalance))
            // A null selection highlights nothing, whatever the item's accountNo.
            itemView.setSelected(selectedAccount != null && selectedAccount?.accountNo == item?.accountNo)
        }

        /**
         * Null amounts show the no-data flag; otherwise the amount goes to AmountUtil, with or
         * without unit as format says.
         */
        private fun formatAmount(amount: Long?, format: Boolean = true): String {
            return if (amount == null) {
                getString(R.string.no_data_flag)
            } else {
                if (format) {
                    AmountUtil.toYuanByFenWithUnit(amount)
                } else {
                    AmountUtil.toYuanByFen(amount)
                }
            }
        }
    }


    override fun initView() {
        super.initView()
        val titleLayout = CommonTitleLayout(getContext()).apply {
            setTitleTextView(getString(R.string.recharge_main_account_title))
            setLeftTextView(getString(R.string.recharge_main_scan_title))
            // The left title action opens the order choice dialog route with choice_type 9.
            setTitleLeftListener {
                val params = Bundle().also {
                    it.putInt("choice_type", 9)
                }
                Navigator.Builder(this@RechargeAccountListFragment.context)
                        .extras(params)
                        .build()
                        .open("//order/choice_dialog")
            }
        }
        setTitleView(titleLayout)
    }

    /**
     * Pushes the pick to the shared view model so its observers see it, then redraws the
     * highlight.
     */
    private fun applyAccount(item: PrepayAccountEntity) {
        selectedAccount = item
        mRechargeShareViewModel.setAccount(selectedAccount)
        adapter.notifyDataSetChanged()
    }

    private fun applyMember(member: MemberListEntity?) {
        setEmptyState(false)
        // A null member empties the list, clears the shared account and shows the empty tip.
        if (member == null) {
            selectedMember = null
            adapter.clearData()
            mRechargeShareViewModel.setAccount(null)
            showEmptyView(R.drawable.ic_default_head, R.string.recharge_member_empty_tip)

        } else if (selectedMember == null || member.yzUid != selectedMember?.yzUid) {
            // Only a different yzUid resets the selection and asks for that member's accounts, so
            // repeat calls for the same member do nothing.
            selectedMember = member
            selectedAccount = null
            mRechargeShareViewModel.setAccount(null)
            mAccountListViewModel.setAccountId(selectedMember!!.yzUid)
        }
    }
}
