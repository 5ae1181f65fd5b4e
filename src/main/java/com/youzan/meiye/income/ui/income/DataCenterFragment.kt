/*
 * Drives a data-center dashboard screen: it builds a date filter, hands it to DataCenterViewModel,
 * and renders whatever summary and chart data the view model publishes back through LiveData. The
 * flow is one way: afterInitView seeds the default filter, the date dialog and setUserVisibleHint
 * change that same filter object in place and call refresh, and the observers registered in
 * initViews receive the results. Each summary render clears every card, then fills each card again
 * from its own sub-object of the summary, using pie charts, rows of BalanceTextView items and a
 * few text views. A null summary or chart list means a failed load and puts a reload view in place
 * of that area.
 */
package com.youzan.meiye.income.ui.income

import android.arch.lifecycle.Observer
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.fragment.onYzClickWithTrigger
import com.youzan.meiye.core.helper.RepaySettingHelper
import com.youzan.meiye.core.model.datacenter.chart.PieEntity
import com.youzan.meiye.core.widget.dialog.BaseDatePickDialog
import com.youzan.meiye.core.widget.dialog.TipPopup
import com.youzan.meiye.core.widget.income.BalanceTextView
import com.youzan.meiye.core.widget.income.DoublePieChartView
import com.youzan.meiye.datacenterapi.model.DataCustomizePaymentEntity
import com.youzan.meiye.datacenterapi.model.dashboard.DataCenterChartEntity
import com.youzan.meiye.datacenterapi.model.dashboard.DataCenterFilter
import com.youzan.meiye.datacenterapi.model.dashboard.DataCenterSummaryEntity
import com.youzan.meiye.datacenterapi.model.dashboard.MemberOrderDTOEntity
import com.youzan.meiye.datacenterapi.model.dashboard.MiscDTOEntity
import com.youzan.meiye.datacenterapi.model.dashboard.OrderDTOEntity
import com.youzan.meiye.datacenterapi.model.dashboard.PayChannelDTOEntity
import com.youzan.meiye.datacenterapi.model.dashboard.RefundDTOEntity
import com.youzan.meiye.datacenterapi.model.dashboard.ReserveDTOEntity
import com.youzan.meiye.datacenterapi.model.dashboard.ShopDTOEntity
import com.youzan.meiye.datacenterapi.model.dashboard.UserDTOEntity
import com.youzan.meiye.datacenterapi.viewmodel.DataCenterViewModel
import com.youzan.meiye.income.R
import com.youzan.meiye.income.widget.DataCenterCardView
import com.youzan.meiye.income.widget.DataCenterChartItem
import com.youzan.meiye.income.widget.DateFilterDialog
import com.youzan.meiye.income.widget.OrderPieChartView
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.splitfragment.fragment.BaseSplitFragment
import kotlinx.android.synthetic.main.fragment_data_center.*
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DataCenterFragment : BaseSplitFragment(), BaseDatePickDialog.DateSetListener {
    private lateinit var mViewModel: DataCenterViewModel
    /**
     * Twelve colours handed out in turn to custom payment channels by index modulo 12, so the 14th
     * channel (index 13) gets 13 % 12 = 1, the second colour, and colours repeat after twelve
     * channels.
     */
    private val pieColorIds = intArrayOf(R.color.pie_customize_color1, R.color.pie_customize_color2,
            R.color.pie_customize_color3, R.color.pie_customize_color4, R.color.pie_customize_color5,
            R.color.pie_customize_color6, R.color.pie_customize_color7, R.color.pie_customize_color8,
            R.color.pie_customize_color9, R.color.pie_customize_color10, R.color.pie_customize_color11,
            R.color.pie_customize_color12)

    override fun getLayoutResId(): Int {
        return R.layout.fragment_data_center
    }

    /**
     * Observers use the fragment as lifecycle owner, so they stop delivering once it is destroyed;
     * mViewModel must be assigned here before any other method touches it.
     */
    override fun initViews() {
        mViewModel = getViewModel(DataCenterViewModel::class.java)
        // A null summary is treated as a failed load by renderSummary and shows the full-content
        // reload view.
        mViewModel.summaryLiveData.observe(this, Observer<DataCenterSummaryEntity> {
            renderSummary(it)
        })
        // A null chart list only affects the top chart area, which gets its own reload action that
        // reloads the chart alone.
        mViewModel.chartLiveData.observe(this, Observer<List<DataCenterChartEntity>> {
            updateChartUiData(it)
        })

        // The error message itself is ignored; any network error swaps the whole content area for
        // a reload view.
        mViewModel.netWorkErrorObserver().observe(this, Observer<String> {
            showContentLayoutReloadView()
        })
    }

    /**
     * updateFilter must run before the label is set, because the label is read back from
     * mViewModel.mFilter.beginDate.
     */
    override fun afterInitView() {
        mViewModel.updateFilter(createDefaultFilter())
        tv_filter_day.text =
                DateUtil.formatTime((mViewModel.mFilter.beginDate), "yyyy-MM-dd")

        onYzClickWithTrigger(tv_filter_day) {
            // When the label is empty the dialog opens on the date from
            // DateUtil.endOfDayOffsetMillis(0); otherwise it reopens on the text currently shown,
            // which may be a day or a month string.
            val defaultDate = if (TextUtils.isEmpty(tv_filter_day.text)) {
                DateUtil.formatDate(DateUtil.endOfDayOffsetMillis(0))
            } else {
                tv_filter_day.text.toString()
            }
            // The fragment passes itself as the listener, so the picked value comes back through
            // onDateSet.
            DateFilterDialog.show(requireContext(), defaultDate, tv_filter_day, this)
        }

    }

    /**
     * Each time the page becomes visible the store's dept id is copied into the existing filter
     * before refreshing, so a store change made elsewhere is picked up without changing the chosen
     * dates.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            mViewModel.mFilter.deptId = MeiyeAccount.get().store.getDeptId()
            mViewModel.refresh()
        }
    }

    /**
     * periodType 0 is the single-day mode also used by onDateSet. Both bounds use an offset of -1,
     * so the default range is the day before the current one, which agrees with isValidDate
     * refusing the current day.
     */
    private fun createDefaultFilter(): DataCenterFilter {
        val filter = DataCenterFilter()
        filter.periodType = 0
        filter.beginDate = (DateUtil.startOfDayOffsetMillis(-1))
        filter.endDate = (DateUtil.endOfDayOffsetMillis(-1))
        filter.deptId = MeiyeAccount.get().store.getDeptId()
        return filter
    }


    /**
     * A day of 0 or less selects month mode. For example, month 3 and day 0 give the string year +
     * "-03" with no day part, while day 7 appends "-07". The string is checked by isValidDate
     * before any filter field changes, so a rejected choice leaves both the label and the filter
     * untouched.
     */
    override fun onDateSet(year: Int, month: Int, day: Int) {
        val decimalFormat = DecimalFormat("00")
        var dateStr = year.toString() + "-" + decimalFormat.format(month)
        val isDateFilter = day > 0
        if (isDateFilter) {
            dateStr += "-" + decimalFormat.format(day)
        }
        if (isValidDate(dateStr)) {
            tv_filter_day.text = dateStr
            // This is the view model's own filter object, not a copy, so the changes below take
            // effect on the next refresh without calling updateFilter.
            val dataCenterFilter = mViewModel.mFilter
            val c = Calendar.getInstance()
            dataCenterFilter.deptId = MeiyeAccount.get().store.getDeptId()

            if (isDateFilter) {
                dataCenterFilter.periodType = 0
                // The parsed day is expanded to its start and end through the same Calendar, so
                // both bounds fall on the chosen day.
                c.timeInMillis = DateUtil.parseTime(dateStr, "yyyy-MM-dd")
                DateUtil.setStartOfDay(c)
                dataCenterFilter.beginDate = (c.timeInMillis)
                DateUtil.setEndOfDay(c)
                dataCenterFilter.endDate = (c.timeInMillis)
            } else {
                dataCenterFilter.periodType = 1
                // The month string gets "-01" appended so it can be parsed with the same day
                // pattern, and monthRange then gives the first and last instants of that month.
                c.timeInMillis = DateUtil.parseTime(dateStr + "-01", "yyyy-MM-dd")
                val range = DateUtil.monthRange(c.time)
                // For the current month the end is clamped to the end of the previous day, so the
                // range never covers the current, unfinished day. Any earlier month uses the real
                // month end.
                if (DateUtil.currentMonthRange().first.time == range.first.time) {
                    dataCenterFilter.endDate = (DateUtil.endOfDayOffsetMillis(-1))
                } else {
                    dataCenterFilter.endDate = (range.second.time)
                }
                dataCenterFilter.beginDate = (range.first.time)
            }
            // Refreshing publishes new data through the LiveData observers registered in
            // initViews, and those redraw the screen.
            mViewModel.refresh()
        }
    }

    /**
     * Returns false and shows a toast for each rejected case. The number of "-" pieces decides the
     * mode: two pieces mean a month, anything else is parsed as a full day.
     */
    private fun isValidDate(dateString: String): Boolean {
        if (TextUtils.isEmpty(dateString)) {
            ToastUtil.show(R.string.chart_time_day_empty)
            return false
        }

        // Only the yyyy-MM-dd pattern is used; a month string is checked by parsing its first day.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        try {
            return if (dateString.split("-").size == 2) {
                // to check selected month
                val selectedMonthDate = format.parse(dateString + "-01")
                // first check if it's after current month
                val currentMonthEndDate = DateUtil.currentMonthRange().second
                // Months after the current one are rejected, and so are months that start before
                // DateUtil.referenceDateMillis(); the current month is allowed because onDateSet
                // clamps its end.
                if (selectedMonthDate.time > currentMonthEndDate.time) {
                    ToastUtil.show(R.string.chart_time_month_after_error)
                    false
                } else if (selectedMonthDate.time < DateUtil.referenceDateMillis()) {
                    ToastUtil.show(R.string.chart_time_day_format_error)
                    false
                } else {
                    true
                }

            } else {
                val selectedDayDate = format.parse(dateString)
                // to check if it's today, which is not allowed
                if (selectedDayDate.time >= DateUtil.startOfDayOffsetMillis(0)) {
                    ToastUtil.show(R.string.chart_time_day_after_error)
                    false
                } else if (selectedDayDate.time < DateUtil.referenceDateMillis()) {
                    ToastUtil.show(R.string.chart_time_day_format_error)
                    false
                } else {
                    true
                }
            }
        } catch (e: ParseException) {
            // failed by exception
            ToastUtil.show(R.string.chart_time_day_format_error)
            // A string that does not match the pattern ends here with the same format-error toast
            // that is used for dates that are too early.
            return false
        }
    }

    /**
     * A null list replaces only the top chart with a retry that calls loadChart; a non-null list,
     * even an empty one, is passed straight to the chart.
     */
    private fun updateChartUiData(ls: List<DataCenterChartEntity>?) {
        if (ls == null) {
            showReloadView(top_chart_layout) {
                mViewModel.loadChart()
            }
        } else {
            hideReloadView(top_chart_layout)
            top_chart_layout.updateChart(ls)
        }
    }

    /**
     * Cards must be reset before rendering because every render method appends views; skipping
     * resetCardViews would stack a second copy of each row on every refresh.
     */
    private fun renderSummary(summary: DataCenterSummaryEntity?) {
        if (summary == null) {
            showContentLayoutReloadView()
        } else {
            // The top chart layout also receives the summary here, in addition to the chart list
            // delivered by updateChartUiData.
            hideReloadView(content_layout)
            // reset all cards
            resetCardViews()
            // render data now
            top_chart_layout.updateSummary(summary)
            renderAllCards(summary)
        }
    }

    /**
     * The retry reruns a full refresh, which reloads the data through the view model.
     */
    private fun showContentLayoutReloadView() {
        showReloadView(content_layout) {
            mViewModel.refresh()
        }
    }

    /**
     * Clears every card that renderAllCards fills, so this list has to be kept in step with
     * renderAllCards.
     */
    private fun resetCardViews() {
        refund_card_layout.clearContent()
        more_data_layout.clearContent()
        shop_data_layout.clearContent()
        order_data_layout.clearContent()
        subscribe_data_layout.clearContent()
        member_card_data_layout.clearContent()
        user_data_layout.clearContent()
        payment_data_layout.clearContent()

        // fillMemberCard appends four items to each of these four line layouts on every render, so
        // each is trimmed with a count of 1 here, in addition to clearing the card's content.
        member_card_data_layout
                .trimChildren(R.id.layout_data_recharge_line, 1)
        member_card_data_layout
                .trimChildren(R.id.layout_member_card_times_line, 1)
        member_card_data_layout
                .trimChildren(R.id.layout_member_card_unlimited_times_line, 1)
        member_card_data_layout
                .trimChildren(R.id.layout_member_card_combination_line, 1)
    }

    /**
     * Each sub-object may be null; every render method then still draws its card, with placeholder
     * text or null pie values.
     */
    private fun renderAllCards(summary: DataCenterSummaryEntity) {
        renderRefund(summary.refundDTO)
        renderMore(summary.miscDTO)
        renderShop(summary.shopDTO)
        renderOrder(summary.orderDTO)
        renderSubscribe(summary.reserveDTO)
        fillMemberCard(summary.memberOrderDTO)
        renderUser(summary.userDTO)
        renderPayment(summary.payChannelDTO)
    }

    /**
     * Amount pies in this file pass 1 as the first argument and use the PieEntity overload with a
     * leading 1, while count pies pass 0; the outer ring shows payment amounts and the inner ring
     * payment counts.
     */
    private fun renderPayment(payChannelDTOEntity: PayChannelDTOEntity?) {
        val pieChartView = createPieChartView()
        pieChartView.setBigData(1,
                payChannelDTOEntity?.payAmount, buildPayAmountPieData(payChannelDTOEntity))
        pieChartView.setSmallData(0,
                payChannelDTOEntity?.payNumber, buildPayNumberPieData(payChannelDTOEntity))
        pieChartView.setBigCenterText(getString(R.string.chart_payment_total_amount))
        pieChartView.setSmallCenterText(getString(R.string.chart_payment_total_num))
        payment_data_layout
                .addContentView(pieChartView)
    }

    /**
     * Both rings use 0 here; the outer ring splits new users and the inner ring splits member
     * sources.
     */
    private fun renderUser(userDTO: UserDTOEntity?) {
        val pieChartView = createPieChartView()
        pieChartView.setBigData(0, userDTO?.newUser,
                buildUserPieData(userDTO))
        pieChartView.setSmallData(0, userDTO?.memberNumber,
                buildUserSourcePieData(userDTO))
        pieChartView.setBigCenterText(getString(R.string.chart_new_user_num))
        pieChartView.setSmallCenterText(getString(R.string.chart_new_member_num))
        user_data_layout
                .addContentView(pieChartView)
    }

    /**
     * Besides the pie chart, this fills four row layouts found inside the card. Each row gets four
     * items, so that the rows line up, and a tap on a row's first item opens an explanatory tip.
     */
    private fun fillMemberCard(memberOrderEntity: MemberOrderDTOEntity?) {
        val pieChartView = createPieChartView()
        pieChartView.setBigData(1,
                memberOrderEntity?.cardSaleAmount, buildMemberAmountPieData(memberOrderEntity))
        pieChartView.setSmallData(0,
                memberOrderEntity?.cardSaleNumber, buildMemberNumberPieData(memberOrderEntity))
        pieChartView.setBigCenterText(getString(R.string.chart_member_card_total_amount))
        pieChartView.setSmallCenterText(getString(R.string.chart_member_card_total_num))
        member_card_data_layout
                .addContentView(pieChartView)

        // handle recharge list
        val rechargeList = member_card_data_layout
                .findViewByIdTyped<LinearLayout>(R.id.layout_data_recharge_line)
        // Every call is null-safe, so a missing row layout or a null rechargeItemDTO produces no
        // crash; missing values show the no-data flag or whatever formatNullableCents returns for
        // null.
        rechargeList?.addView(createBalanceItem(getString(R.string.chart_member_card_recharge_times),
                        formatNumber(memberOrderEntity?.rechargeItemDTO?.times), false))
        rechargeList?.addView(createBalanceItem(getString(R.string.chart_member_card_recharge_amount),
                AmountUtil.formatNullableCents(memberOrderEntity?.rechargeItemDTO?.capitalAmount), false))
        rechargeList?.addView(createBalanceItem(getString(R.string.chart_member_card_recharge_send),
                AmountUtil.formatNullableCents(memberOrderEntity?.rechargeItemDTO?.presentAmount), false))
        rechargeList?.addView(createBalanceItem(getString(R.string.chart_member_card_coast_amount),
                AmountUtil.formatNullableCents(memberOrderEntity?.rechargeItemDTO?.prepaidAmount), false))
        // The first child is the first item added just above; the tip is anchored to the tapped
        // view.
        rechargeList?.getChildAt(0)?.let { row -> onYzClickWithTrigger(row) {
            showTipDialog(it, getString(R.string.chart_tips_recharge_card))
        } }

        // handle times card
        val timesList = member_card_data_layout
                .findViewByIdTyped<LinearLayout>(R.id.layout_member_card_times_line)
        timesList?.addView(createBalanceItem(getString(R.string.chart_member_card_total_times),
                formatNumber(memberOrderEntity?.commonTimeCardItem?.containTimes), false))
        timesList?.addView(createBalanceItem(getString(R.string.chart_member_card_coast_times),
                formatNumber(memberOrderEntity?.commonTimeCardItem?.serviceTimes), false))
        timesList?.addView(createBalanceItem(getString(R.string.chart_member_card_coast_overtime),
                formatNumber(memberOrderEntity?.commonTimeCardItem?.timeoutTimes), false))
        timesList?.addView(createBalanceItem(getString(R.string.chart_member_card_cost_return),
                formatNumber(memberOrderEntity?.commonTimeCardItem?.refundTimes), false))
        timesList?.getChildAt(0)?.let { row -> onYzClickWithTrigger(row) {
            showTipDialog(it, getString(R.string.chart_tips_time_card))
        } }

        // handle unlimited card
        val unlimitedList = member_card_data_layout
                .findViewByIdTyped<LinearLayout>(R.id.layout_member_card_unlimited_times_line)
        unlimitedList?.addView(createBalanceItem(getString(R.string.chart_member_card_total_used_times),
                formatNumber(memberOrderEntity?.infiniteTimeCardItem?.serviceTimes), false))
        // The unlimited card has one real value, so three empty items fill the row out to four
        // cells like the other rows.
        unlimitedList?.addView(createEmptyBalanceView())
        unlimitedList?.addView(createEmptyBalanceView())
        unlimitedList?.addView(createEmptyBalanceView())
        unlimitedList?.getChildAt(0)?.let { row -> onYzClickWithTrigger(row) {
            showTipDialog(it, getString(R.string.chart_tips_no_limited_card))
        } }

        // handle combination card
        val combinationList = member_card_data_layout
                .findViewByIdTyped<LinearLayout>(R.id.layout_member_card_combination_line)
        combinationList?.addView(createBalanceItem(getString(R.string.chart_member_card_total_times),
                formatNumber(memberOrderEntity?.mixCardItemDTO?.containTimes), false))
        combinationList?.addView(createBalanceItem(getString(R.string.chart_member_card_coast_times),
                formatNumber(memberOrderEntity?.mixCardItemDTO?.serviceTimes), false))
        combinationList?.addView(createBalanceItem(getString(R.string.chart_member_card_coast_overtime),
                formatNumber(memberOrderEntity?.mixCardItemDTO?.timeoutTimes), false))
        combinationList?.addView(createBalanceItem(getString(R.string.chart_member_card_combination_cost_return),
                formatNumber(memberOrderEntity?.mixCardItemDTO?.refundTimes), false))
        combinationList?.getChildAt(0)?.let { row -> onYzClickWithTrigger(row) {
            // Unlike the other three rows, this tip goes through the card's own showTipPopup
            // instead of showTipDialog.
            member_card_data_layout.showTipPopup(it, getString(R.string.chart_tips_combination_card))
        } }

    }

    /**
     * A null message is shown as an empty string rather than passed on to TipPopup.
     */
    private fun showTipDialog(anchor: View?, content: String?) {
        val tips = TipPopup(requireActivity())
        tips.setAnchorView(anchor)
        tips.setMessage(content ?: "")
        tips.show()
    }

    private fun renderSubscribe(reserveEntity: ReserveDTOEntity?) {
        val pieChartView = createPieChartView()
        pieChartView.setBigData(1,
                reserveEntity?.reserveAmount, buildReservePieData(reserveEntity))
        pieChartView.setSmallData(0,
                reserveEntity?.reserveNumber, buildReserveStatusPieData(reserveEntity))
        pieChartView.setBigCenterText(getString(R.string.chart_subscribe_total_amount))
        pieChartView.setSmallCenterText(getString(R.string.chart_subscribe_total_num))
        subscribe_data_layout
                .addContentView(pieChartView)
        // These text views are looked up inside the card layout rather than created, and stay
        // unchanged if the lookup returns null.
        val cancelTextView = subscribe_data_layout
                .findViewByIdTyped<TextView>(R.id.cancel_subscribe_count)
        val outTimeTextView = subscribe_data_layout
                .findViewByIdTyped<TextView>(R.id.overtime_subscribe_count)
        cancelTextView?.text = formatNumber(reserveEntity?.cancelNumber)
        outTimeTextView?.text = formatNumber(reserveEntity?.timeoutNumber)
    }

    private fun renderOrder(orderEntity: OrderDTOEntity?) {
        // Orders use their own chart type, which takes the whole entity through setTreeData as
        // well as the pie slices from buildOrderPieData.
        val pieChartView = OrderPieChartView(context)
        pieChartView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        pieChartView.setTreeData(orderEntity)
        pieChartView.bindData(0, orderEntity?.orderNumber, buildOrderPieData(orderEntity))
        order_data_layout.addContentView(pieChartView)
    }

    /**
     * Every value here is a count, so formatNumber shows the no-data flag when the entity or a
     * field is null.
     */
    private fun renderShop(shopEntity: ShopDTOEntity?) {
        shop_data_layout.addContentView(
                createBalanceItem(getString(R.string.chart_shop_data_new_member),
                        formatNumber(shopEntity?.newMemberNumber), false))
        shop_data_layout.addContentView(
                createBalanceItem(getString(R.string.chart_shop_data_sale_card_num),
                        formatNumber(shopEntity?.memberCardNumber), false))
        shop_data_layout.addContentView(
                createBalanceItem(getString(R.string.chart_shop_data_cost_times),
                        formatNumber(shopEntity?.activeUserNumber), false))
    }

    private fun renderMore(miscEntity: MiscDTOEntity?) {
        // The two repay rows appear only when RepaySettingHelper allows them, so this card shows
        // either four rows or two.
        if (RepaySettingHelper.shouldShowRepayInfo()) {
            more_data_layout.addContentView(
                    createBalanceItem(getString(R.string.chart_more_to_repay),
                            AmountUtil.formatNullableCents(miscEntity?.toRepayAmount), false))
            more_data_layout.addContentView(
                    createBalanceItem(getString(R.string.chart_more_repaid_amount),
                            AmountUtil.formatNullableCents(miscEntity?.repaidAmount), false))
        }
        more_data_layout.addContentView(
                createBalanceItem(getString(R.string.chart_more_point_get),
                        formatNumber(miscEntity?.grantPointsAmount), false))
        more_data_layout.addContentView(
                createBalanceItem(getString(R.string.chart_more_point_cost),
                        formatNumber(miscEntity?.pointsCostAmount), false))
    }

    /**
     * All three rows are amounts and go through AmountUtil.formatNullableCents, which also
     * receives null when the refund entity is absent.
     */
    private fun renderRefund(refundDTOEntity: RefundDTOEntity?) {
        refund_card_layout.addContentView(
                createBalanceItem(getString(R.string.chart_refund_main),
                        AmountUtil.formatNullableCents(refundDTOEntity?.revenueRefundAmount), false))
        refund_card_layout.addContentView(
                createBalanceItem(getString(R.string.chart_refund_sale_card),
                        AmountUtil.formatNullableCents(refundDTOEntity?.cardSaleRefundAmount), false))
        refund_card_layout.addContentView(
                createBalanceItem(getString(R.string.chart_refund_use_card),
                        AmountUtil.formatNullableCents(refundDTOEntity?.consumeCardRefundAmount), false))
    }

    /**
     * A null number becomes the no-data flag string; zero still shows as "0".
     */
    private fun formatNumber(number: Number?): String {
        return number?.toString() ?: getString(R.string.no_data_flag)
    }

    private fun createPieChartView(): DoublePieChartView {
        val pieChartView = DoublePieChartView(context)
        pieChartView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        return pieChartView
    }

    private fun createEmptyBalanceView(): BalanceTextView {
        // A blank placeholder item with no title, description or extra value and every flag false,
        // used only to pad rows.
        return BalanceTextView.create(context, null, null, null, false, false, false)
    }

    /**
     * A null balance flag falls back to true, but every caller in this file passes false.
     */
    private fun createBalanceItem(title: String?, desc: String?, balance: Boolean?): BalanceTextView {
        return BalanceTextView.create(context, title, desc, null, true,
                false, balance ?: true)
    }

    /**
     * Nine fixed slices whose values may be null when the entity is null; each slice has its own
     * colour.
     */
    private fun buildOrderPieData(orderEntity: OrderDTOEntity?): List<PieEntity> = ArrayList<PieEntity>().apply {
        add(PieEntity(R.color.pie_alpha_red, getString(R.string.chart_order_num_from_goods), null, orderEntity?.productNumber))
        add(PieEntity(R.color.pie_alpha_blue, getString(R.string.chart_order_num_from_service), null, orderEntity?.serviceNumber))
        add(PieEntity(R.color.pie_alpha_orange, getString(R.string.chart_order_num_from_dict), null, orderEntity?.dictNumber))
        add(PieEntity(R.color.pie_alpha_purple, getString(R.string.chart_order_num_from_discount_card), null, orderEntity?.discountCardNumber))
        add(PieEntity(R.color.pie_alpha_green, getString(R.string.chart_order_num_from_recharge), null, orderEntity?.rechargeNumber))
        add(PieEntity(R.color.pie_alpha_cyan, getString(R.string.chart_order_num_from_time_card), null, orderEntity?.timeCardNumber))
        add(PieEntity(R.color.pie_alpha_dark_purple, getString(R.string.chart_order_num_from_mix_card), null, orderEntity?.combineCardNumber))
        add(PieEntity(R.color.pie_alpha_dark_green, getString(R.string.chart_order_num_from_rights), null, orderEntity?.pointsRightsNumber))
        add(PieEntity(R.color.pie_alpha_light_yellow, getString(R.string.chart_order_num_from_coupon), null, orderEntity?.pointsCouponNumber))
    }

    /**
     * Uses the leading-1 PieEntity overload, like the other amount pies in this file.
     */
    private fun buildReservePieData(reserveEntity: ReserveDTOEntity?): List<PieEntity> = ArrayList<PieEntity>().apply {
        add(PieEntity(1, R.color.pie_red, getString(R.string.chart_subscribe_ex_price_pay), null, reserveEntity?.experienceAmount))
        add(PieEntity(1, R.color.pie_blue, getString(R.string.chart_subscribe_other_pay), null, reserveEntity?.otherAmount))
    }

    private fun buildReserveStatusPieData(reserveEntity: ReserveDTOEntity?): List<PieEntity> = ArrayList<PieEntity>().apply {
        add(PieEntity(R.color.pie_alpha_red, getString(R.string.chart_subscribe_online_paid), null, reserveEntity?.netShopPayNumber))
        add(PieEntity(R.color.pie_alpha_blue, getString(R.string.chart_subscribe_online_unpaid), null, reserveEntity?.netShopFreeNumber))
        add(PieEntity(R.color.pie_alpha_orange, getString(R.string.chart_subscribe_offline), null, reserveEntity?.offShopNumber))
    }

    private fun buildMemberAmountPieData(orderEntity: MemberOrderDTOEntity?): List<PieEntity> = ArrayList<PieEntity>().apply {
        add(PieEntity(1,
                R.color.pie_red, getString(R.string.chart_member_card_times_income), null, orderEntity?.timeCardAmount))
        add(PieEntity(1, R.color.pie_blue,
                getString(R.string.chart_member_card_discount_income), null, orderEntity?.discountCardAmount))
        add(PieEntity(1, R.color.pie_green,
                getString(R.string.chart_member_card_combination_income), null, orderEntity?.mixCardAmount))
    }

    private fun buildMemberNumberPieData(orderEntity: MemberOrderDTOEntity?): List<PieEntity> = ArrayList<PieEntity>().apply {
        add(PieEntity(R.color.pie_alpha_orange, getString(R.string.chart_member_card_recharge), null, orderEntity?.rechargeNumber))
        add(PieEntity(R.color.pie_alpha_red, getString(R.string.chart_member_card_times), null, orderEntity?.timeCardNumber))
        add(PieEntity(R.color.pie_alpha_blue, getString(R.string.chart_member_card_discount), null, orderEntity?.discountCardNumber))
        add(PieEntity(R.color.pie_alpha_green, getString(R.string.chart_member_card_combination), null, orderEntity?.mixCardNumber))
    }

    private fun buildUserPieData(orderEntity: UserDTOEntity?): List<PieEntity> = ArrayList<PieEntity>().apply {
        add(PieEntity(R.color.pie_red, getString(R.string.chart_new_sanke_num), null, orderEntity?.sankeNumber))
        add(PieEntity(R.color.pie_blue, getString(R.string.chart_new_member_num), null, orderEntity?.memberNumber))
    }

    private fun buildUserSourcePieData(orderEntity: UserDTOEntity?): List<PieEntity> = ArrayList<PieEntity>().apply {
        add(PieEntity(R.color.pie_alpha_red, getString(R.string.chart_member_from_subscribe), null, orderEntity?.reserveNumber))
        add(PieEntity(R.color.pie_alpha_blue, getString(R.string.chart_member_from_banka), null, orderEntity?.cardNumber))
        add(PieEntity(R.color.pie_alpha_orange, getString(R.string.chart_member_from_create), null, orderEntity?.addNumber))
    }

    /**
     * Cash, WeChat and Alipay slices are always present; the card-swipe slice is added only when
     * posAmount is non-null, and the smart cast lets orderEntity be used without a safe call
     * inside that branch.
     */
    private fun buildPayAmountPieData(orderEntity: PayChannelDTOEntity?): List<PieEntity> = ArrayList<PieEntity>().apply {
        add(PieEntity(1,
                R.color.pie_orange, getString(R.string.chart_payment_cash), null, orderEntity?.cashAmount))
        add(PieEntity(1, R.color.pie_green,
                getString(R.string.chart_payment_wechat), null, orderEntity?.wechatAmount))
        add(PieEntity(1, R.color.pie_blue,
                getString(R.string.chart_payment_alipay), null, orderEntity?.alipayAmount))
        if (orderEntity?.posAmount != null) {
            add(PieEntity(1, R.color.pie_cyan,
                    getString(R.string.chart_payment_swipecard), null, orderEntity.posAmount))
        }
        // Custom channels follow the fixed slices in list order, and their colours come from
        // pieColorIds by index modulo 12.
        orderEntity?.payChannelCustomizeDTOs?.forEachIndexed { i, payChan: DataCustomizePaymentEntity ->
            add(PieEntity(1,
                    pieColorIds[i % pieColorIds.size], payChan.channelName, null, payChan.orderAmount))
        }
    }

    /**
     * Mirrors buildPayAmountPieData with counts instead of amounts. The swipe slice depends on
     * posNumber rather than posAmount, so the two rings can differ in slice count.
     */
    private fun buildPayNumberPieData(orderEntity: PayChannelDTOEntity?): List<PieEntity> = ArrayList<PieEntity>().apply {
        add(PieEntity(R.color.pie_alpha_orange, getString(R.string.chart_payment_cash), null, orderEntity?.cashNumber))
        add(PieEntity(R.color.pie_alpha_green, getString(R.string.chart_payment_wechat), null, orderEntity?.wechatNumber))
        add(PieEntity(R.color.pie_alpha_blue, getString(R.string.chart_payment_alipay), null, orderEntity?.alipayNumber))
        if (orderEntity?.posNumber != null) {
            add(PieEntity(R.color.pie_alpha_cyan, getString(R.string.chart_payment_swipecard), null, orderEntity.posNumber))
        }
        // Uses the same index-to-colour rule as the amount pie, so each custom channel gets the
        // same colour in both rings.
        orderEntity?.payChannelCustomizeDTOs?.forEachIndexed { i, payChan: DataCustomizePaymentEntity ->
            add(PieEntity(pieColorIds[i % pieColorIds.size], payChan.channelName, null, payChan.orderNumber))
        }
    }

    /**
     * Only defers to the superclass; the fragment has nothing of its own to release here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
