/*
 * Shows a picker of prepaid accounts and reports the chosen one to a caller-supplied callback.
 * create stores the account id, the amounts already used and the callback; initView wires the
 * views and asks PrepayAccountViewModel to load accounts. Each accounts emission rebuilds the
 * whole list: first a "no use" row, then one row per plain account or two rows (capital, present)
 * per split account. The adapter and the click handler both use calcAvailableBalance, so a row
 * drawn in the hint colour is also one whose click is ignored.
 */
package com.youzan.meiye.kaidan.dialog

import android.arch.lifecycle.Observer
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.business.pay.PrepayAccountViewModel
import com.youzan.meiye.core.helper.AmountFormatter
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.payapi.model.CostCardAccountEntity
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.meiye.ui.swiperefresh.YZSwipeRefreshLayout
import com.youzan.titan.TitanAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher

class ChoiceHaokaAccountDialog : BaseDialogFragment(), SwipeRefreshLayout.OnRefreshListener {
    private var accountId: Long = 0
    private var usedAmounts: HashMap<String, Long>? = null
    private var viewModel: PrepayAccountViewModel? = null
    private val adapter = AccountAdapter()
    /**
     * Shared placeholder row put at index 0 of every rebuilt list; rows are compared against this
     * instance, so it stays selectable and normally coloured even with zero balance.
     */
    private val noUseAccount: CostCardAccountEntity = CostCardAccountEntity()
    private var selectListener: (CostCardAccountEntity) -> Unit = {  }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_new_haoka_account_fragment_layout
    }

    override fun initView() {
        viewModel = getViewModel(PrepayAccountViewModel::class.java)
        // Runs on every load, including pull-to-refresh and error retry, so the list is rebuilt
        // from scratch each time rather than appended to.
        viewModel?.accounts?.observe(this, Observer<List<PrepayAccountEntity>> {
            stopRefreshing()
            val list:MutableList<CostCardAccountEntity> = mutableListOf()
            list.add(0, noUseAccount)
            it?.forEach { entity ->
                if (entity.isDistinguishAccount) {
                    val capitalAccount = CostCardAccountEntity(entity)
                    capitalAccount.accountName = getString(R.string.trade_account_capital_prefix, capitalAccount.accountName)
                    capitalAccount.consumeAccountType = 1
                    list.add(capitalAccount)

                    val presentAccount = CostCardAccountEntity(entity)
                    presentAccount.accountName = getString(R.string.trade_account_present_prefix, presentAccount.accountName)
                    presentAccount.consumeAccountType = 2
                    list.add(presentAccount)
                } else {
                    val accountEntity = CostCardAccountEntity(entity)
                    accountEntity.consumeAccountType = 0
                    list.add(accountEntity)
                }
            }
            // Load-more is turned off because the view model returns the full account list in one
            // response.
            adapter.setLoadMoreEnabled(false)
            adapter.clearData()
            adapter.data = list
        })
        viewModel?.netWorkErrorObserver()?.observe(this, Observer {
            showNetworkError()
        })
        requireView().findViewById<CommonTitleLayout>(R.id.title_bar).setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onLeftClick() {
                dismiss()
            }
        })
        requireView().findViewById<YZSwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(this)
        requireView().findViewById<TitanRecyclerView>(R.id.titan_recycler_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<TitanRecyclerView>(R.id.titan_recycler_view).setHasFixedSize(true)
        requireView().findViewById<TitanRecyclerView>(R.id.titan_recycler_view).addItemDecoration(DividerItemDecoration(
                requireContext(), 0, 1, ContextCompat.getColor(requireContext(), R.color.line_list_split_color)))
        requireView().findViewById<TitanRecyclerView>(R.id.titan_recycler_view).setOnItemClickListener(object :HeaderClickDispatcher.ClickListener{
            override fun onClick(recyclerView: RecyclerView?, itemView: View?, position: Int, id: Long) {
                val accountEntity = adapter.getItem(position)
               // Rows whose available balance works out to zero are ignored, so the callback only
               // receives the placeholder or an account that can still pay something.
               if(calcAvailableBalance(accountEntity) > 0 || accountEntity == noUseAccount){
                   selectListener.invoke(accountEntity)
                   dismiss()
               }
            }
        })
        requireView().findViewById<TitanRecyclerView>(R.id.titan_recycler_view).adapter = adapter
        // The label goes on the shared placeholder instance, which each rebuild reuses, so every
        // rebuilt list shows it.
        noUseAccount.accountName = getString(R.string.choice_haoka_account_no_use_name)
        // The initial load goes through the same call as onRefresh.
        viewModel?.loadPrepayAccounts(accountId, null)
    }

    private fun stopRefreshing() {
        hideErrorView()
        requireView().findViewById<YZSwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
    }

    override fun onRefresh() {
        viewModel?.loadPrepayAccounts(accountId, null)
    }

    /**
     * The error view's retry reuses the refresh path, and stopRefreshing hides the error view
     * again once data arrives.
     */
    override fun onErrorClick() {
        onRefresh()
    }

    /**
     * Rows come from the outer list each load; bindItem reads the outer noUseAccount and
     * usedAmounts, which is why this is an inner class.
     */
    inner class AccountAdapter : TitanAdapter<CostCardAccountEntity> (R.layout.item_choice_haoka_account_layout, ArrayList<CostCardAccountEntity>()){
        override fun bindItem(vh: ViewHolder, position: Int, entity: CostCardAccountEntity?) {
            entity?.run {
                val holder = AppHolder.getInstance()
                val context = holder.context
                val name:TextView = vh.getTextView(R.id.account_name)
                val price:TextView = vh.getTextView(R.id.account_price)
                name.text = AmountFormatter.orNoDataText(entity.accountName)
                val availableBalance = calcAvailableBalance(entity)
                // 模拟帐户显示为空
                if (!TextUtils.isEmpty(entity.accountNo)) {
                    price.text = AmountFormatter.formatYuan(availableBalance)
                } else {
                    price.text = ""
                }
                // The placeholder has no balance, so it is excluded explicitly; otherwise it would
                // be drawn in the hint colour like an exhausted account.
                val colorId = if (availableBalance <= 0 && entity != noUseAccount) R.color.text_hint else R.color.text_normal
                name.setTextColor(ContextCompat.getColor(context, colorId))
                price.setTextColor(ContextCompat.getColor(context, colorId))
            }
        }
    }

    // Balance of the selected sub-account minus the amount already used in this order, never below zero
    private fun calcAvailableBalance(entity: CostCardAccountEntity): Long {
        var totalBalance = entity.totalBalance
        // Type 0, or any other value, keeps totalBalance; only 1 and 2 switch to the capital or
        // present part.
        when (entity.consumeAccountType) {
            1 -> totalBalance = entity.capitalBalance
            2 -> totalBalance = entity.presentBalance
        }
        // An entity with an empty accountNo, such as the placeholder, never looks up usedAmounts;
        // any other entity whose key has no entry, or whose map is null, counts as having used
        // zero.
        val usedAmount = if (!TextUtils.isEmpty(entity.accountNo)) {
            if (usedAmounts == null || usedAmounts?.get(entity.getAccountKey()) == null) {
                0L
            } else {
                usedAmounts?.get(entity.getAccountKey()) ?: 0L
            }
        } else {
            0L
        }
        // Example: capitalBalance 5000 with 2000 already used gives 3000; with 7000 used it gives
        // 0 rather than -2000, which greys the row and blocks its selection.
        return Math.max(0L, totalBalance - usedAmount)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Fields are set on the new instance before it is shown; the dialog keeps them only as
         * plain fields, so they are lost if the system recreates the fragment.
         */
        fun create (accountId: Long, usedAmounts: HashMap<String, Long>?, selectListener: (CostCardAccountEntity) -> Unit) =
                ChoiceHaokaAccountDialog().apply {
                    this.accountId = accountId
                    this.selectListener = selectListener
                    this.usedAmounts = usedAmounts
                }
    }

}
