/*
 * A four-tab income dashboard. It covers revenue, card sales, recharge and card consumption, and
 * each tab has its own DataCenterChartLayout. All four layouts are stacked in one FrameLayout, and
 * only the selected one is visible. Data enters through two public calls. updateSummary writes
 * each tab's headline amount and the breakdown items above its chart. updateChart writes each
 * chart's plotted series and its per-day detail rows. Tabs, chart layouts and analytics type names
 * are paired only by position in selectTab, so the order main income, sale card, recharge, cost
 * card must stay aligned there. The layouts must exist before any click or update, and the init
 * block guarantees that.
 */
package com.youzan.meiye.income.widget

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jakewharton.rxbinding.view.RxView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.core.widget.income.BalanceTextView
import com.youzan.meiye.datacenterapi.model.dashboard.CardSaleDTOEntity
import com.youzan.meiye.datacenterapi.model.dashboard.ConsumeDTOEntity
import com.youzan.meiye.datacenterapi.model.dashboard.DataCenterChartEntity
import com.youzan.meiye.datacenterapi.model.dashboard.DataCenterSummaryEntity
import com.youzan.meiye.datacenterapi.model.dashboard.RechargeDTOEntity
import com.youzan.meiye.datacenterapi.model.dashboard.RevenueDTOEntity
import com.youzan.meiye.income.R
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import java.util.concurrent.TimeUnit

class DataCenterChartItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    /**
     * Assigned only in initChartLayouts. selectTab and the update methods read these directly, so
     * reading one before that call throws UninitializedPropertyAccessException.
     */
    private lateinit var mMainIncomeChartLayout: DataCenterChartLayout
    private lateinit var mSaleCardChartLayout: DataCenterChartLayout
    private lateinit var mRechargeChartLayout: DataCenterChartLayout
    private lateinit var mCostCardChartLayout: DataCenterChartLayout

    /**
     * Per-day detail rows, one list per chart. Each row holds the full date first, then
     * "label：amount" strings. Each chart update clears and refills the same instance, so rows from
     * a previous call never mix with new ones.
     */
    private val mainIncomeRows = ArrayList<List<String>>()
    private val saleCardRows = ArrayList<List<String>>()
    private val rechargeRows = ArrayList<List<String>>()
    private val costCardRows = ArrayList<List<String>>()

    init {
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_data_center_chart, this, true)

        initChartLayouts()
        bindTabClicks()

        // This must come after bindTabClicks. performClick reaches the Rx click listener, which
        // selects the main income tab and makes its layout visible. Without a bound listener, all
        // four layouts would stay GONE.
        findViewById<BalanceTextView>(R.id.main_income_btv).performClick()
    }

    /**
     * The short "MM-dd" labels are computed once and shared by all four charts, so every chart
     * gets one x position per entity in input order. An empty list leaves every chart with no
     * points and no rows.
     */
    fun updateChart(entity: List<DataCenterChartEntity>) {
        val xLabel = entity.map {
            DateUtil.formatTimeOrEmpty(it.currentDay, "MM-dd")
        }

        updateRevenueChart(xLabel, entity)
        updateCardSaleChart(xLabel, entity)
        updateRechargeChart(xLabel, entity)
        updateCostCardChart(xLabel, entity)
    }

    /**
     * Fills only the headline and breakdown texts; the charts themselves come from updateChart. A
     * null entity shows a toast and leaves all previous values in place.
     */
    fun updateSummary(entity: DataCenterSummaryEntity?) {
        if (entity == null) {
            ToastUtil.show(R.string.params_error)
            return
        }

        // Rebuild the chart layouts first if any of them is missing, then retry
        if (!this::mMainIncomeChartLayout.isInitialized
                || !this::mSaleCardChartLayout.isInitialized
                || !this::mRechargeChartLayout.isInitialized
                || !this::mCostCardChartLayout.isInitialized) {
            // Rebuilding removes the existing chart views and creates new hidden ones. Chart data
            // set earlier is therefore lost, and no layout is visible until a tab is selected
            // again. The recursive call then runs once, because all four fields are now assigned.
            initChartLayouts()
            updateSummary(entity)
            return
        }

        updateRevenue(entity.revenueDTO)
        updateCardSale(entity.cardSaleDTO)
        updateRecharge(entity.rechargeDTO)
        updateConsume(entity.consumeDTO)
    }

    /**
     * The binding order here does not matter, because selectTab pairs each tab with its layout by
     * its own fixed list order.
     */
    private fun bindTabClicks() {
        val mainIncomeBtv = findViewById<BalanceTextView>(R.id.main_income_btv)
        bindTabClick(mainIncomeBtv)

        val rechargeBtv = findViewById<BalanceTextView>(R.id.recharge_btv)
        bindTabClick(rechargeBtv)

        val saleCardBtv = findViewById<BalanceTextView>(R.id.sale_card_btv)
        bindTabClick(saleCardBtv)

        val costCardBtv = findViewById<BalanceTextView>(R.id.cost_card_btv)
        bindTabClick(costCardBtv)

    }

    /**
     * throttleFirst passes the first click in each 500 ms window and drops the rest, so a rapid
     * double tap refreshes the chart and logs analytics only once.
     */
    private fun bindTabClick(tab: BalanceTextView) {
        RxView.clicks(tab)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    selectTab(tab)
                }
    }

    /**
     * Walks the four tabs in the same order as chartLayouts, so index i of one list must match
     * index i of the other. The selected tab is found by comparing against the clicked view. That
     * tab gets the red background, a visible and refreshed chart, and an analytics event; every
     * other tab is reset to transparent with its layout GONE.
     */
    private fun selectTab(view: BalanceTextView) {

        val chartLayouts = arrayListOf(
                mMainIncomeChartLayout,
                mSaleCardChartLayout,
                mRechargeChartLayout,
                mCostCardChartLayout)

        listOf<BalanceTextView>(
                findViewById(R.id.main_income_btv),
                findViewById(R.id.sale_card_btv),
                findViewById(R.id.recharge_btv),
                findViewById(R.id.cost_card_btv)).withIndex().forEach { (index, tab) ->

            val chartLayout = chartLayouts[index]

            if (tab == view) {
                tab.setBackgroundResource(R.drawable.left_red_radio_button_bg)

                chartLayout.visibility = View.VISIBLE
                chartLayout.refreshChart()


                // The analytics type follows the position in the list. Index 0 (main income) maps
                // to "sales", 1 (sale card) to "sell_card_amount" and 2 (recharge) to
                // "recharge_amount". Index 3 (cost card) falls to the else branch and maps to
                // "sales_amount".
                val type = when(index) {
                    0 -> "sales"
                    1 -> "sell_card_amount"
                    2 -> "recharge_amount"
                    else -> "sales_amount"
                }

                AnalyticsFacade.getInstance().trackViewClick(view, "p_datacenter_view_tab", "type", type)

            } else {
                chartLayout.visibility = View.GONE
                tab.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    private fun initChartLayouts() {
        val contentLayout = findViewById<FrameLayout>(R.id.content_layout)
        // Clearing first keeps repeated calls from stacking duplicate layouts inside the frame.
        contentLayout.removeAllViews()

        // The order of the addBalanceItem calls sets the child positions in topLayout.
        // updateRevenue writes amounts by those positions: 0 service, 1 product, 2 goods
        // gathering. Reordering these calls therefore shows amounts under the wrong labels.
        mMainIncomeChartLayout = DataCenterChartLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addBalanceItem(context.getString(R.string.chart_income_from_service), null)
            addBalanceItem(context.getString(R.string.chart_income_from_product), null)
            addBalanceItem(context.getString(R.string.chart_order_amount_goods_gathering), null)
            visibility = View.GONE
        }
        contentLayout.addView(mMainIncomeChartLayout)

        // Positions 0 to 2 receive times card, discount card and combination card amounts in
        // updateCardSale.
        mSaleCardChartLayout = DataCenterChartLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addBalanceItem(context.getString(R.string.chart_member_card_times_income), null)
            addBalanceItem(context.getString(R.string.chart_member_card_discount_income), null)
            addBalanceItem(context.getString(R.string.chart_member_card_combination_income), null)
            visibility = View.GONE
        }
        contentLayout.addView(mSaleCardChartLayout)

        // Only two items here. updateRecharge fills position 0 with prepaidCardAmount and position
        // 1 with balanceAmount.
        mRechargeChartLayout = DataCenterChartLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addBalanceItem(context.getString(R.string.chart_income_from_recharge), null)
            addBalanceItem(context.getString(R.string.chart_income_from_recharge_custom), null)
            visibility = View.GONE
        }
        contentLayout.addView(mRechargeChartLayout)

        // Six items, matching branches 0 to 5 of updateConsume. An item added here without a
        // matching branch would keep its null amount.
        mCostCardChartLayout = DataCenterChartLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addBalanceItem(context.getString(R.string.chart_income_use_for_balance), null)
            addBalanceItem(context.getString(R.string.chart_income_use_for_times), null)
            addBalanceItem(context.getString(R.string.chart_income_use_for_import), null)
            addBalanceItem(context.getString(R.string.chart_income_use_for_order_gift), null)
            addBalanceItem(context.getString(R.string.chart_income_use_for_mix_card), null)
            addBalanceItem(context.getString(R.string.chart_income_use_for_right), null)
            visibility = View.GONE
        }
        contentLayout.addView(mCostCardChartLayout)
    }


    /**
     * The tab headline shows the total revenueAmount, and the breakdown items show its parts. A
     * null entity passes null for every amount to AmountUtil.formatNullableCents.
     */
    private fun updateRevenue(entity: RevenueDTOEntity?) {
        val mainIncomeBtv = findViewById<BalanceTextView>(R.id.main_income_btv)
        mainIncomeBtv.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.revenueAmount))

        val topLayout = mMainIncomeChartLayout.topLayout
        // The cast assumes topLayout holds only BalanceTextView items, as initChartLayouts adds
        // them. If childCount is 0, the range is empty and the loop does nothing.
        for (position in 0..(topLayout.childCount - 1)) {
            val balanceItem = topLayout.getChildAt(position) as BalanceTextView
            when(position) {
                0 -> balanceItem.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.serviceAmount))
                1 -> balanceItem.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.productAmount))
                2 -> balanceItem.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.dictAmount))
            }
        }

    }

    /**
     * The chart plots the raw Long revenueAmount per day, and a day with a null revenueDTO plots
     * 0L. The detail row shows the formatted value instead. For example, a day with revenueAmount
     * 12345 plots 12345, and its row reads the total label, "：", then formatNullableCents(12345).
     * Row order is date, total, service, product, goods gathering.
     */
    private fun updateRevenueChart(xLabel: List<String>, entities: List<DataCenterChartEntity>) {
        mainIncomeRows.clear()
        entities.forEach {
            val auxEntity = it.revenueDTO

            val row = ArrayList<String>()
            row.add(DateUtil.formatTimeOrEmpty(it.currentDay, "yyyy-MM-dd"))
            row.add(context.getString(R.string.chart_order_main_amount) + "："+ AmountUtil.formatNullableCents(auxEntity?.revenueAmount))
            row.add(context.getString(R.string.chart_income_from_service) + "：" + AmountUtil.formatNullableCents(auxEntity?.serviceAmount))
            row.add(context.getString(R.string.chart_income_from_product) + "："+ AmountUtil.formatNullableCents(auxEntity?.productAmount))
            row.add(context.getString(R.string.chart_order_amount_goods_gathering) + "："+ AmountUtil.formatNullableCents(auxEntity?.dictAmount))

            mainIncomeRows.add(row)
        }
        mMainIncomeChartLayout.chartLayout
                .setChartData(xLabel, entities.map { it.revenueDTO?.revenueAmount ?: 0L }, mainIncomeRows)
    }


    /**
     * Same pattern as updateRevenue: cardSaleAmount goes to the sale card tab headline, and the
     * three card-type amounts go to the items by position.
     */
    private fun updateCardSale(entity: CardSaleDTOEntity?) {
        val saleCardBtv = findViewById<BalanceTextView>(R.id.sale_card_btv)
        saleCardBtv.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.cardSaleAmount))

        val topLayout = mSaleCardChartLayout.topLayout
        for (position in 0..(topLayout.childCount - 1)) {
            val balanceItem = topLayout.getChildAt(position) as BalanceTextView
            when(position) {
                0 -> balanceItem.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.timeCardAmount))
                1 -> balanceItem.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.discountCardAmount))
                2 -> balanceItem.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.mixCardAmount))
            }
        }

    }

    /**
     * Plots cardSaleAmount per day, with 0L when cardSaleDTO is null. Each row is date, card
     * total, times card, discount card, combination card.
     */
    private fun updateCardSaleChart(xLabel: List<String>, entities: List<DataCenterChartEntity>) {
        saleCardRows.clear()
        entities.forEach {
            val auxEntity = it.cardSaleDTO

            val row = ArrayList<String>()
            row.add(DateUtil.formatTimeOrEmpty(it.currentDay, "yyyy-MM-dd"))
            row.add(context.getString(R.string.chart_order_amount_from_card) + "："+ AmountUtil.formatNullableCents(auxEntity?.cardSaleAmount))
            row.add(context.getString(R.string.chart_member_card_times_income) + "：" + AmountUtil.formatNullableCents(auxEntity?.timeCardAmount))
            row.add(context.getString(R.string.chart_member_card_discount_income) + "："+ AmountUtil.formatNullableCents(auxEntity?.discountCardAmount))
            row.add(context.getString(R.string.chart_member_card_combination_income) + "："+ AmountUtil.formatNullableCents(auxEntity?.mixCardAmount))

            saleCardRows.add(row)
        }
        mSaleCardChartLayout.chartLayout
                .setChartData(xLabel, entities.map { it.cardSaleDTO?.cardSaleAmount ?: 0L }, saleCardRows)
    }


    /**
     * rechargeAmount goes to the recharge tab headline; only two breakdown positions exist for
     * this tab.
     */
    private fun updateRecharge(entity: RechargeDTOEntity?) {
        val rechargeBtv = findViewById<BalanceTextView>(R.id.recharge_btv)
        rechargeBtv.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.rechargeAmount))

        val topLayout = mRechargeChartLayout.topLayout
        for (position in 0..(topLayout.childCount - 1)) {
            val balanceItem = topLayout.getChildAt(position) as BalanceTextView
            when(position) {
                0 -> balanceItem.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.prepaidCardAmount))
                1 -> balanceItem.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.balanceAmount))
            }
        }
    }

    /**
     * Plots rechargeAmount per day, with 0L when rechargeDTO is null. Each row is date, total,
     * prepaidCardAmount, balanceAmount, the same order as the top items.
     */
    private fun updateRechargeChart(xLabel: List<String>, entities: List<DataCenterChartEntity>) {
        rechargeRows.clear()
        entities.forEach {
            val auxEntity = it.rechargeDTO

            val row = ArrayList<String>()
            row.add(DateUtil.formatTimeOrEmpty(it.currentDay, "yyyy-MM-dd"))
            row.add(context.getString(R.string.chart_order_amount_from_recharge) + "："+ AmountUtil.formatNullableCents(auxEntity?.rechargeAmount))
            row.add(context.getString(R.string.chart_income_from_recharge) + "：" + AmountUtil.formatNullableCents(auxEntity?.prepaidCardAmount))
            row.add(context.getString(R.string.chart_income_from_recharge_custom) + "："+ AmountUtil.formatNullableCents(auxEntity?.balanceAmount))

            rechargeRows.add(row)
        }
        mRechargeChartLayout.chartLayout
                .setChartData(xLabel, entities.map { it.rechargeDTO?.rechargeAmount ?: 0L }, rechargeRows)
    }

    /**
     * consumeAmount goes to the cost card tab headline, and six consumption sources go to the
     * items by position.
     */
    private fun updateConsume(entity: ConsumeDTOEntity?) {
        val costCardBtv = findViewById<BalanceTextView>(R.id.cost_card_btv)
        costCardBtv.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.consumeAmount))

        val topLayout = mCostCardChartLayout.topLayout
        for (position in 0..(topLayout.childCount - 1)) {
            val balanceItem = topLayout.getChildAt(position) as BalanceTextView
            when(position) {
                0 -> balanceItem.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.prepaidAmount))
                1 -> balanceItem.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.timeCardAmount))
                2 -> balanceItem.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.importAmount))
                3 -> balanceItem.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.orderGiftAmount))
                4 -> balanceItem.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.combineCardAmount))
                5 -> balanceItem.setBalanceAmountText(AmountUtil.formatNullableCents(entity?.rightExchangeAmount))
            }
        }
    }

    /**
     * Plots consumeAmount per day, with 0L when consumeDTO is null. Each row has seven strings:
     * the date, the total, then the six sources in the same order as the top items.
     */
    private fun updateCostCardChart(xLabel: List<String>, entities: List<DataCenterChartEntity>) {
        costCardRows.clear()
        entities.forEach {
            val auxEntity = it.consumeDTO

            val row = ArrayList<String>()
            row.add(DateUtil.formatTimeOrEmpty(it.currentDay, "yyyy-MM-dd"))
            row.add(context.getString(R.string.chart_paid_card_money) + "："+ AmountUtil.formatNullableCents(auxEntity?.consumeAmount))
            row.add(context.getString(R.string.chart_income_use_for_balance) + "："+ AmountUtil.formatNullableCents(auxEntity?.prepaidAmount))
            row.add(context.getString(R.string.chart_income_use_for_times) + "："+ AmountUtil.formatNullableCents(auxEntity?.timeCardAmount))
            row.add(context.getString(R.string.chart_income_use_for_import) + "："+ AmountUtil.formatNullableCents(auxEntity?.importAmount))
            row.add(context.getString(R.string.chart_income_use_for_order_gift) + "："+ AmountUtil.formatNullableCents(auxEntity?.orderGiftAmount))
            row.add(context.getString(R.string.chart_income_use_for_mix_card) + "："+ AmountUtil.formatNullableCents(auxEntity?.combineCardAmount))
            row.add(context.getString(R.string.chart_income_use_for_right) + "："+ AmountUtil.formatNullableCents(auxEntity?.rightExchangeAmount))

            costCardRows.add(row)
        }
        mCostCardChartLayout.chartLayout
                .setChartData(xLabel, entities.map { it.consumeDTO?.consumeAmount ?: 0L }, costCardRows)
    }


}
