/*
 * Lists recharge rules for one account in a three-column grid and returns the tapped rule to the
 * rest of the app. initView reads the account number from the arguments, sets up the grid and
 * starts the first load. That number is passed to checkAndSearch on the first load, on refresh and
 * on reload. The view model's LiveData feed setItems, appendItems and setHasMore, and an empty or
 * null page shows the empty view. A tap posts the rule on RxBus and finishes the activity, while
 * Cancel finishes it without posting.
 */
package com.youzan.meiye.kaidan.ui.dialog

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.constants.choice.ChoiceEventNames.ChoiceEvents
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.core.helper.AmountFormatter
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.viewmodel.rechargeRule.RechargeRuleListViewModel
import com.youzan.meiye.orderapi.rechargeOrder.model.RechargeRuleEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.recyclerview.decoration.GridSpacingItemDecoration
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher

class ChoiceRechargeRuleFragment : BaseListFragment(), HeaderClickDispatcher.ClickListener {
    private var ruleAdapter: TitanAdapter<RechargeRuleEntity>? = null

    private var rechargeAccountNo: String? = null

    private lateinit var mRuleListViewModel: RechargeRuleListViewModel

    /**
     * Asks the view model for the next page, which arrives through moreItemsLiveData.
     */
    override fun onLoadMore() {
        mRuleListViewModel.loadMore()
    }

    /**
     * rechargeAccountNo may still be null here if the arguments lack the key.
     */
    fun loadRules() {
        mRuleListViewModel.checkAndSearch(rechargeAccountNo)
    }

    override fun onReload() {
        // The base reload runs first, then the rules are fetched again.
        super.onReload()
        loadRules()
    }

    // The list with the title bar above it.
    override fun getLayoutId(): Int = R.layout.layout_kaidan_top_list

    override fun onRefresh() {
        loadRules()
    }

    override fun initTitleBar() {
        super.initTitleBar()

        // The title bar is built in code and put into list_top_container, so the view must already
        // exist when this runs.
        val commonTitleLayout = CommonTitleLayout(context)
        commonTitleLayout.setLeftTextView(getString(R.string.cancel))
        commonTitleLayout.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onLeftClick() {
                activity?.finish()
            }
        })
        commonTitleLayout.setTitleTextView(getString(R.string.recharge_rule_choice_title))

        requireView().findViewById<android.view.ViewGroup>(R.id.list_top_container).addView(commonTitleLayout)
    }

    fun onLoadingChanged(loading: Boolean) {
        // Only the end of loading changes the view; true does nothing.
        if (!loading) {
            hideLoading()
            showContent()
        }
    }

    override fun initView() {
        // A missing key leaves the account number null.
        rechargeAccountNo = arguments?.getString(KEY_RECHARGE_ACCOUNT)
        requireView().setBackgroundResource(R.color.base_dark_bg)
        initAdapter()
        // The decoration below is given the same 3 as the grid and an 8 dp spacing converted to
        // pixels.
        getRecyclerView().layoutManager = GridLayoutManager(context, 3)
        setRefreshEnabled(true)
        setOnItemClickListener(this)

        getRecyclerView().addItemDecoration(GridSpacingItemDecoration(3, DensityUtil.dpToPx(context, 8.0), true, 0))
        setAdapter(ruleAdapter)

        // The first load runs last, after the adapter is attached, so results land in it.
        loadRules()
    }

    override fun onClick(recyclerView: RecyclerView, view: View, position: Int, clickId: Long) {
        val item = ruleAdapter?.getItem(position)
        // A null item still reaches returnSelectedRule, which closes the screen without posting.
        returnSelectedRule(item)
    }

    // Posts the chosen rule on the event bus (only when it has an id), then closes the screen.
    private fun returnSelectedRule(rule: RechargeRuleEntity?) {
        // A null rule, or a null or empty ruleId, posts nothing, so listeners get no event
        // although the screen still closes.
        if (rule != null && rule.ruleId != null && rule.ruleId!!.isNotEmpty()) {
            val intent = Intent(ChoiceEvents.choiceRechargeRuleAction)
            intent.putExtra(RULE_KEY, rule)
            RxBus.getInstance().post(intent)
        }
        activity?.finish()
    }

    private fun initAdapter() {
        ruleAdapter = object : TitanAdapter<RechargeRuleEntity>(R.layout.layout_recharge_rule_item, ArrayList()) {
            override fun convert(holder: ViewHolder, position: Int, rule: RechargeRuleEntity?) {
                val recharge_fixed = holder.getView(R.id.recharge_fixed) as TextView
                val recharge_money = holder.getView(R.id.recharge_money) as TextView
                val rechargr_gift_money = holder.getView(R.id.recharge_gift_money) as TextView

                recharge_money.text = AmountFormatter.formatYuan(rule?.rechargeAmount, false)
                rechargr_gift_money.text = String.format(getString(R.string.goods_card_gift_send2), AmountFormatter.formatYuan(rule?.presentAmount, false))
                // INVISIBLE keeps the view's space in the cell, so a rule without a gift keeps the
                // same layout. A null presentAmount counts as 0.
                rechargr_gift_money.visibility = if ((rule?.presentAmount ?: 0L) > 0L) View.VISIBLE else View.INVISIBLE

                // A null isFixed counts as false.
                recharge_fixed.visibility = if (rule?.isFixed == true) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    override fun initViewModel() {
        mRuleListViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity()))
                .get(RechargeRuleListViewModel::class.java)

        // Observers use the fragment as lifecycle owner, so they stop once it is destroyed.
        mRuleListViewModel.netWorkErrorObserver().observe(this, Observer {
            onNetworkError()
        })
        mRuleListViewModel.itemsLiveData.observe(this, Observer {
            // setItems runs even for a null or empty page, and only then is the empty view shown
            // over it.
            setItems(it)
            if (it.isNullOrEmpty()) {
                showEmptyView(0, R.string.recharge_rule_item_empty_tip)
            }
        })
        mRuleListViewModel.moreItemsLiveData.observe(this, Observer {
            appendItems(it)
        })
        mRuleListViewModel.hasMoreLiveData.observe(this, Observer {
            // A null value counts as no more pages.
            setHasMore(it ?: false)
        })
    }

    companion object {
        /**
         * Callers put the account number into the arguments under this key.
         */
        private const val KEY_RECHARGE_ACCOUNT = "recharge_account_no"

        /**
         * Receivers of choiceRechargeRuleAction read the chosen rule from the intent extra under
         * this key.
         */
        const val RULE_KEY = "recharge_rule"
    }
}
