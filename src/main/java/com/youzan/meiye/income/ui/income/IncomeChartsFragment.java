/*
 * Shows a one-day data dashboard: money and count summary rows, five pie charts and all-time
 * totals, all loaded through IncomeChartsPresenter. Whenever the page is lazily loaded or becomes
 * visible, reloadAll fills the date text with today if it is empty, builds the DataCenterFilter
 * and starts three requests. Picking a date refetches only the two date-filtered sets. Each
 * request has a Boolean flag that is null while pending, true once loaded and false on failure.
 * Every callback stores its result, and all sections are rebuilt only once all three flags are
 * non-null; onPageShow re-requests whatever failed.
 */
package com.youzan.meiye.income.ui.income;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.DateUtils;
import com.youzan.meiye.core.fragment.Mvp2BaseFragment;
import com.youzan.meiye.core.model.datacenter.DataAccumulatedEntity;
import com.youzan.meiye.core.model.datacenter.DataCardPieEntity;
import com.youzan.meiye.core.model.datacenter.DataCenterFilter;
import com.youzan.meiye.core.model.datacenter.DataExtensionEntity;
import com.youzan.meiye.core.model.datacenter.DataOrderPieEntity;
import com.youzan.meiye.core.model.datacenter.DataPaymentPieEntity;
import com.youzan.meiye.core.model.datacenter.DataSetNumberEntity;
import com.youzan.meiye.core.model.datacenter.DataSetPieEntity;
import com.youzan.meiye.core.model.datacenter.DataSubscribePieEntity;
import com.youzan.meiye.core.model.datacenter.DataSumEntity;
import com.youzan.meiye.core.model.datacenter.DataUserPieEntity;
import com.youzan.meiye.core.model.datacenter.chart.PieEntity;
import com.youzan.meiye.core.widget.income.BalanceTextView;
import com.youzan.meiye.core.widget.income.DoublePieChartView;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.IncomeChartsPresenter;
import com.youzan.meiye.income.widget.OrderPieChartView;
import com.youzan.meiye.ui.base.DatePickerDialog;
import com.youzan.meiye.ui.toast.ToastUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves both as the click listener for the date text and as the presenter's view, so results come
 * back through the on...Loaded and on...Failed callbacks below.
 */
@AutoLifePresenterClass
public class IncomeChartsFragment extends Mvp2BaseFragment implements View.OnClickListener, IncomeChartsPresenter.IncomeChartsView {

    /**
     * Assigned in initPresenter; every load call in this class goes through it.
     */
    @AutoLifePresenter
    IncomeChartsPresenter presenter;

    private TextView filterDayText;
    private LinearLayout dataOneLineLayout;
    private LinearLayout dataTwoLineLayout;
    private LinearLayout otherOneLineLayout;
    private LinearLayout totalLayout;
    private OrderPieChartView serviceOrderPie;
    private DoublePieChartView subscribePie;
    private DoublePieChartView memberCardPie;
    private DoublePieChartView userPie;
    private DoublePieChartView paymentPie;
    private LinearLayout rechargeLayout;
    private LinearLayout memberCardTimesLayout;

    /**
     * Latest results of the three requests; only setNumberData and setPieData depend on the
     * filter, while accumulatedData is requested without one.
     */
    DataAccumulatedEntity accumulatedData;
    DataSetNumberEntity setNumberData;
    DataSetPieEntity setPieData;
    /**
     * Created on the first updateFilter call and then changed in place, so later requests are
     * handed this same object with new day fields.
     */
    DataCenterFilter filter;

    /**
     * The three request flags; isAllLoaded treats a request as finished once its flag is non-null,
     * whether it succeeded or failed.
     */
    Boolean numberLoaded;
    Boolean pieLoaded;
    Boolean accumulatedLoaded;
    /**
     * Built on the first click of the date text and reused afterwards, so its listener and max
     * date are set only once.
     */
    DatePickerDialog datePicker;

    /**
     * Created in initView; fillPieCharts reads it, so initView must run before the first render.
     */
    PieListBuilder pieBuilder;
    /**
     * Shortest overload: the balance is visible and the pop text keeps its charts flag on.
     */
    private BalanceTextView createBalanceRow(String titleText,String popText, String balanceText){
        return createBalanceRow( titleText,popText,balanceText, true);
    }
    /**
     * Passes show on as the visibility flag and keeps the charts flag on; the placeholder rows
     * call this with show false.
     */
    private BalanceTextView createBalanceRow(String titleText,String popText, String balanceText, boolean show){
        return createBalanceRow( titleText, popText, balanceText, show, true);
    }
    /**
     * Builds one label/value cell: a title, explanatory pop text and a value string. Every cell
     * gets weight 1.0, so sibling cells in one LinearLayout split its space evenly. A hidden cell
     * is INVISIBLE rather than GONE, so it still takes its share of the space and keeps the other
     * cells the same width.
     */
    private BalanceTextView createBalanceRow(String titleText,String popText, String balanceText, boolean showBalance, boolean showCharts){
        BalanceTextView view = new BalanceTextView(getContext());
        view.setTitleText(titleText);
        view.updatePopText(popText, showCharts);
        view.setBalanceAmountText(balanceText);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        view.setVisibility(showBalance ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    /**
     * A null count shows the shared placeholder string instead of a number; for example null gives
     * that resource text and 12 gives "12".
     */
    private String formatCount(Integer count){
        return count == null ? getResString(R.string.income_master_default_money):String.valueOf(count);
    }
    /**
     * A null amount shows the same placeholder text as formatCount; any non-null value is handed
     * to AmountUtil.format.
     */
    private String formatAmount(Long amount){
        return amount == null ? getResString(R.string.income_master_default_money):AmountUtil.format(amount);
    }
    /**
     * The dashes are stripped from the yyyy-MM-dd display text to get the yyyyMMdd form the filter
     * carries. An empty or null endDate makes this a single-day range with endDay equal to beginDay.
     * beginDate must not be null.
     */
    private void updateFilter(String beginDate, String endDate){
        // Lazily created so the first caller, reloadAll or the date listener, does not need a
        // prior setup step.
        if(filter == null){
            filter = new DataCenterFilter();
        }
        filter.beginDay = beginDate.replaceAll("-","");
        filter.endDay = TextUtils.isEmpty(endDate)?beginDate.replaceAll("-",""):endDate.replaceAll("-","");
    }
    /**
     * Feeds the five pie charts and rebuilds the two card rows. For each chart it starts from a
     * freshly constructed entity and swaps in the first list element when the list is non-empty. A
     * failed or empty pie response therefore still renders, with no null entity reaching the
     * views. Only element 0 of each list is read.
     */
    private void fillPieCharts(){
        DataOrderPieEntity orderPie = new DataOrderPieEntity();
        DataSubscribePieEntity subscribePieEntity = new DataSubscribePieEntity();
        DataCardPieEntity cardPie = new DataCardPieEntity();
        DataUserPieEntity userPieEntity = new DataUserPieEntity();
        DataPaymentPieEntity paymentPieEntity = new DataPaymentPieEntity();
        // setPieData stays null when the pie request failed, because onPieDataFailed never assigns
        // it.
        if(setPieData!=null){
            if(setPieData.serviceOrderPieList!=null && setPieData.serviceOrderPieList.size()>0){
                orderPie = setPieData.serviceOrderPieList.get(0);
            }
            if(setPieData.subscribePieList!=null && setPieData.subscribePieList.size()>0){
                subscribePieEntity = setPieData.subscribePieList.get(0);
            }
            if(setPieData.memberCardPieList!=null && setPieData.memberCardPieList.size()>0){
                cardPie = setPieData.memberCardPieList.get(0);
            }

            if(setPieData.userPieList!=null && setPieData.userPieList.size()>0){
                userPieEntity = setPieData.userPieList.get(0);
            }

            if(setPieData.paymentPieList!=null && setPieData.paymentPieList.size()>0){
                paymentPieEntity = setPieData.paymentPieList.get(0);
            }

        }
        // Each chart is given a total plus a slice list from pieBuilder; the double charts take a
        // money set (big) and a count set (small) from the same entity.
        serviceOrderPie.setTreeData(orderPie);
        serviceOrderPie.bindData(0,orderPie.orderNumber,pieBuilder.orderPies(orderPie));

        subscribePie.setBigData(1,subscribePieEntity.totalReverseMoney, pieBuilder.subscribeAmountPies(subscribePieEntity));
        subscribePie.setSmallData(0,subscribePieEntity.totalReverseNum, pieBuilder.subscribeCountPies(subscribePieEntity));

        memberCardPie.setBigData(1,cardPie.totalSaleCardMoney,pieBuilder.amountCardPies(cardPie));
        memberCardPie.setSmallData(0,cardPie.totalSaleCardNum,pieBuilder.countCardPies(cardPie));

        userPie.setBigData(0,userPieEntity.totalNewUser,pieBuilder.userAmountPies(userPieEntity));
        userPie.setSmallData(0,userPieEntity.vipNewUser,pieBuilder.userCountPies(userPieEntity));

        paymentPie.setBigData(1,paymentPieEntity.totalPayMoney,pieBuilder.paymentAmountPies(paymentPieEntity));
        paymentPie.setSmallData(0,paymentPieEntity.totalPayNum,pieBuilder.paymentCountPies(paymentPieEntity));

        // remove all rows but the first child
        for(int i = rechargeLayout.getChildCount() - 1; i > 0; i--){
            // Walking down from the last index keeps the remaining indices stable; with 5 children
            // it removes 4, 3, 2 and 1 and keeps index 0. Without this, every render would append
            // four more rows.
            rechargeLayout.removeViewAt(i);
        }
        rechargeLayout.addView(createBalanceRow(getResString(R.string.chart_member_card_recharge_times),
                getResString(R.string.chart_member_card_recharge_times_pop),
                formatCount(cardPie.rechargeNumber)));
        rechargeLayout.addView(createBalanceRow(getResString(R.string.chart_member_card_recharge_amount),
                getResString(R.string.chart_member_card_recharge_amount_pop),
                formatAmount(cardPie.getTotalRechargeMoney())));
        rechargeLayout.addView(createBalanceRow(getResString(R.string.chart_member_card_recharge_send),
                getResString(R.string.chart_member_card_recharge_send_pop),
                formatAmount((long)cardPie.giftChargeAmount)));
        rechargeLayout.addView(createBalanceRow(getResString(R.string.chart_member_card_coast_amount),null,formatAmount(cardPie.totalCardCostMoney)));


        // Same trimming as for rechargeLayout: child 0 is kept and the rows after it are rebuilt
        // on every render.
        for(int i = memberCardTimesLayout.getChildCount() - 1; i > 0; i--){
            memberCardTimesLayout.removeViewAt(i);
        }
        memberCardTimesLayout.addView(createBalanceRow(getResString(R.string.chart_member_card_total_times), getResString(R.string.chart_member_card_total_times_pop),formatCount(cardPie.timeCardTotalNumber)));
        memberCardTimesLayout.addView(createBalanceRow(getResString(R.string.chart_member_card_coast_times), getResString(R.string.chart_member_card_coast_times_pop),formatCount(cardPie.timeCardUseNumber)));
        memberCardTimesLayout.addView(createBalanceRow(getResString(R.string.chart_member_card_coast_overtime), getResString(R.string.chart_member_card_coast_overtime_pop),formatCount(cardPie.timeoutCardNumber)));
        // An invisible filler cell that holds the fourth slot, so the three real cells keep the
        // same width as in the four-cell rows.
        memberCardTimesLayout.addView(createBalanceRow(getResString(R.string.chart_developing), null,null,false));
    }
    /**
     * Rebuilds the all-time totals. When the accumulated request failed, accumulatedData is
     * replaced by a new empty entity, and that entity stays in the field for later renders.
     */
    private void fillTotalLayout(){
        if(accumulatedData == null ){
            accumulatedData = new DataAccumulatedEntity();
        }
        // Cleared first because this runs on every completed load cycle, and appending alone would
        // duplicate the rows.
        totalLayout.removeAllViews();
        totalLayout.addView(createBalanceRow(getResString(R.string.chart_total_member_num),
                getResString(R.string.chart_total_member_num_pop),
                formatCount(accumulatedData.totalMemberNum)));
        totalLayout.addView(createBalanceRow(getResString(R.string.chart_total_card_num),null,formatCount(accumulatedData.totalSoldCardNum)));
        totalLayout.addView(createBalanceRow(getResString(R.string.chart_total_service_num),null,formatCount(accumulatedData.sellingServiceNum)));
        totalLayout.addView(createBalanceRow(getResString(R.string.chart_total_product_num),null,formatCount(accumulatedData.sellingProductNum)));
    }

    /**
     * True only when none of the three flags is null, that is, when every request has either
     * succeeded or failed.
     */
    private boolean isAllLoaded(){
        return accumulatedLoaded != null
                && numberLoaded != null
                && pieLoaded != null;
    }
    /**
     * Full refresh used on lazy load and whenever the fragment becomes visible. An empty date text
     * is filled with today, so the filter always has a begin day. Each flag is reset to null just
     * before its request, so rendering waits for the new responses rather than using flags from
     * the previous cycle.
     */
    private void reloadAll(){
        if(filterDayText.getText() == null || TextUtils.isEmpty(filterDayText.getText().toString()) ){
            filterDayText.setText(DateUtils.formatDate(DateUtils.now()));
        }
        updateFilter(filterDayText.getText().toString(),null);
        requestFilteredData();
        accumulatedLoaded = null;
        presenter.loadAccumulatedData();
    }
    /**
     * Refetches only the date-dependent sets; the accumulated flag is left as it is, so with that
     * flag already set the render follows the second of these two responses.
     */
    private void requestFilteredData(){
        numberLoaded = null;
        pieLoaded = null;
        presenter.loadPieData(filter);
        presenter.loadNumberData(filter);
    }
    /**
     * Retry step run when the page is shown again. It does nothing while any request is still
     * pending. Otherwise it re-requests each set whose flag is false. Loaded sets are not fetched
     * again.
     */
    private void fetchPendingData(){
        if(!isAllLoaded()) return;
        // Unboxing is safe here because isAllLoaded has just confirmed that all three flags are
        // non-null.
        if(!accumulatedLoaded) {
            presenter.loadAccumulatedData();
        }
        if(!numberLoaded && filter!=null){
            presenter.loadNumberData(filter);
        }
        if(!pieLoaded && filter!=null){
            presenter.loadPieData(filter);
        }
    }

    /**
     * Failure path: once everything has finished, it renders whatever data exists and then calls
     * the inherited showLoadFailed. Success callbacks call only renderIfReady.
     */
    private void refreshIfReady(){
        if(!isAllLoaded()) return;
        renderIfReady();
        showLoadFailed();
    }


    /**
     * Whichever callback arrives last does the drawing; for example, with pie and number loaded
     * and accumulated still null, nothing is drawn until the accumulated callback comes in.
     */
    private void renderIfReady() {
        if(!isAllLoaded()) return;
        fillSumLayouts();
        fillPieCharts();
        fillTotalLayout();
    }

    /**
     * Builds the summary rows from the first income-sum and extension entries, using empty
     * entities when setNumberData is null or its lists are empty, so every row still shows a
     * placeholder or a value.
     */
    private void fillSumLayouts() {
        DataSumEntity sumDataEntity = new DataSumEntity();
        DataExtensionEntity dataExtensionEntity = new DataExtensionEntity();
        if(setNumberData!=null){
            if(setNumberData.incomeSumDataList!=null && setNumberData.incomeSumDataList.size()>0){
                sumDataEntity = setNumberData.incomeSumDataList.get(0);
            }
            if(setNumberData.extensionDataList!=null && setNumberData.extensionDataList.size()>0){
                dataExtensionEntity = setNumberData.extensionDataList.get(0);
            }
        }
        //dataOneLine
        dataOneLineLayout.removeAllViews();
        // The five money cells in this line pass false for the charts flag of their pop text,
        // unlike the cells in the other rows.
        dataOneLineLayout.addView(createBalanceRow(getResString(R.string.chart_service_money),
                getResString(R.string.chart_service_money_pop),
                formatAmount(sumDataEntity.serviceMoney),
                true,false));
        dataOneLineLayout.addView(createBalanceRow(getResString(R.string.chart_sale_card_money),
                getResString(R.string.chart_sale_card_money_pop),
                formatAmount(sumDataEntity.saleCardMoney),
                true,false));
        dataOneLineLayout.addView(createBalanceRow(getResString(R.string.chart_recharge_money),
                getResString(R.string.chart_recharge_money_pop),
                formatAmount(sumDataEntity.rechargeMoney),
                true,false));
        dataOneLineLayout.addView(createBalanceRow(getResString(R.string.chart_paid_card_money),
                getResString(R.string.chart_paid_card_money_pop),formatAmount(sumDataEntity.paidCardMoney),
                true,false));
        dataOneLineLayout.addView(createBalanceRow(getResString(R.string.chart_coast_send_card_time),
                getResString(R.string.chart_coast_send_card_time_pop),formatCount(sumDataEntity.giftCostNumber),
                true,false));
        //dataTwoLine
        dataTwoLineLayout.removeAllViews();
        dataTwoLineLayout.addView(createBalanceRow(getResString(R.string.chart_new_member),
                getResString(R.string.chart_new_member_pop),formatCount(sumDataEntity.newVip)));
        dataTwoLineLayout.addView(createBalanceRow(getResString(R.string.chart_sale_card_num),
                getResString(R.string.chart_sale_card_num_pop),formatCount(sumDataEntity.saleCardNum)));
        dataTwoLineLayout.addView(createBalanceRow(getResString(R.string.chart_active_user_num),
                getResString(R.string.chart_active_user_num_pop),formatCount(sumDataEntity.activeUser)));
        dataTwoLineLayout.addView(createBalanceRow(getResString(R.string.chart_service_unit_price),
                getResString(R.string.chart_service_unit_price_pop),formatAmount(sumDataEntity.serviceUnitPrice)));
        // Filler cell so this line has five cells, the same count as the line above.
        dataTwoLineLayout.addView(createBalanceRow(getResString(R.string.chart_developing), null,null,false));
        //otherLine
        otherOneLineLayout.removeAllViews();
        // Reserve figures come from the extension entity; two invisible fillers follow so this
        // line also has four cells.
        otherOneLineLayout.addView(createBalanceRow(getResString(R.string.chart_subscribe_overtime), null,formatCount(dataExtensionEntity.reserveTimeoutNum)));
        otherOneLineLayout.addView(createBalanceRow(getResString(R.string.chart_subscribe_cancel), null,formatCount(dataExtensionEntity.reserveCancelNum)));
        otherOneLineLayout.addView(createBalanceRow(getResString(R.string.chart_developing), null,null,false));
        otherOneLineLayout.addView(createBalanceRow(getResString(R.string.chart_developing), null,null,false));
    }

    /**
     * Returns true only for a parseable yyyy-MM-dd date that is not in the future, and shows one
     * toast for each rejection case: empty, in the future or unparseable.
     */
    private boolean validateDate(String filterDateText){
        boolean valid = false;
        if(TextUtils.isEmpty(filterDateText)){
            ToastUtils.show(com.youzan.meiye.base.R.string.chart_time_day_empty);
        }else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            try {
                // SimpleDateFormat is lenient by default, so out-of-range parts such as month 13
                // roll over into a later date instead of throwing ParseException.
                Date date = dateFormat.parse(filterDateText);
                // The parsed value is midnight at the start of that day in the default time zone,
                // so today's date passes (its midnight is before now) and tomorrow's date is
                // rejected.
                if (date.getTime() > System.currentTimeMillis()) {
                    ToastUtils.show(com.youzan.meiye.base.R.string.chart_time_day_after_error);
                } else {
                    valid = true;
                }
            } catch (ParseException e) {
                ToastUtils.show(com.youzan.meiye.base.R.string.chart_time_day_format_error);
            }
        }
        return valid ;
    }




    @Override
    protected void initPresenter() {
        // Called by the base class; the field must be set before onLazyLoad or any click issues
        // requests.
        presenter = new IncomeChartsPresenter();
    }

    @Override
    public void onNumberDataFailed() {
        // Marks the request as finished so that isAllLoaded can become true and the failure path
        // can render and report.
        numberLoaded = false;
        refreshIfReady();
    }

    @Override
    public void onAccumulatedDataLoaded(DataAccumulatedEntity sumEntity) {
        // The flag is set before renderIfReady, so this callback counts toward the completion
        // check it triggers.
        accumulatedLoaded = true;
        this.accumulatedData = sumEntity;
        renderIfReady();
    }

    @Override
    public void onNumberDataLoaded(DataSetNumberEntity number) {
        numberLoaded = true;
        this.setNumberData = number;
        renderIfReady();
    }

    @Override
    public void onPieDataLoaded(DataSetPieEntity pie) {
        pieLoaded = true;
        this.setPieData = pie;
        renderIfReady();
    }

    @Override
    public void showLoading(boolean show) {
    }

    @Override
    protected void onLazyLoad() {
        // The first lazy load follows the same full path as every later time the fragment becomes
        // visible.
        reloadAll();
    }

    @Override
    public void onPieDataFailed() {
        // The old setPieData is kept, so the render uses the last successful pie data, if there is
        // any.
        pieLoaded = false;
        refreshIfReady();
    }

    @Override
    public void onAccumulatedDataFailed() {
        // accumulatedData is not cleared here; fillTotalLayout only substitutes an empty entity
        // when the field is still null.
        accumulatedLoaded = false;
        refreshIfReady();
    }

    @Override
    public void onVisibleChanged(boolean show) {
        super.onVisibleChanged(show);
        // Every time the fragment becomes visible, all three sets are fetched again, not just the
        // failed ones.
        if(show){
            reloadAll();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.incom_charts_fragment;
    }

    @Override
    protected void initView() {
        // Every view must be looked up here before any render, because the fill methods use these
        // fields without null checks.
        filterDayText = (TextView)getViewHolder().findView(R.id.tv_filter_day);
        dataOneLineLayout   = (LinearLayout)getViewHolder().findView(R.id.layout_data_one_line);
        dataTwoLineLayout   = (LinearLayout)getViewHolder().findView(R.id.layout_data_two_line);
        otherOneLineLayout  = (LinearLayout)getViewHolder().findView(R.id.layout_other_one_line);
        // The label only names this block and does not change control flow; labels have their own
        // namespace, so it does not clash with the totalLayout field.
        totalLayout: {
            this.totalLayout = (LinearLayout) getViewHolder().findView(R.id.layout_total);
        }
        serviceOrderPie = (OrderPieChartView)getViewHolder().findView(R.id.pie_service_order);
        subscribePie = (DoublePieChartView)getViewHolder().findView(R.id.double_pie_subscribe_order);
        memberCardPie = (DoublePieChartView)getViewHolder().findView(R.id.double_pie_member_card);
        rechargeLayout = (LinearLayout)getViewHolder().findView(R.id.layout_data_recharge_line);
        memberCardTimesLayout = (LinearLayout)getViewHolder().findView(R.id.chart_member_card_times_title);
        userPie = (DoublePieChartView)getViewHolder().findView(R.id.double_pie_user);
        paymentPie = (DoublePieChartView)getViewHolder().findView(R.id.double_pie_payment);
        // Clicks on the date text go to onClick, which opens the date picker.
        filterDayText.setOnClickListener(this);
        pieBuilder = new PieListBuilder();
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        // Runs the retry step, which re-requests only the failed sets and does nothing while any
        // request is still pending.
        fetchPendingData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_filter_day) {
            if(datePicker == null){
                // Lazily built picker whose listener formats the chosen day, validates it and,
                // only when it is valid, updates the text and the filter and refetches the
                // date-filtered sets.
                datePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
                        DecimalFormat decimalFormat = new DecimalFormat("00");
                        // Month and day are zero-padded to two digits, so month 3 and day 7 become
                        // "03" and "07", which gives the yyyy-MM-dd form that validateDate and
                        // updateFilter expect.
                        String displayDate= year + "-" + decimalFormat.format(monthOfYear) + "-" + decimalFormat.format(dayOfMonth);
                        if (validateDate(displayDate)){
                            filterDayText.setText(displayDate);
                            // The filter is read back from the text just set, so the text and the
                            // filter hold the same day.
                            updateFilter(filterDayText.getText().toString(),null);
                            // The accumulated totals are not refetched, since they do not depend
                            // on the date.
                            requestFilteredData();
                        }
                    }
                });
                // Set once, when the picker is created, to the moment of that first click.
                datePicker.setMaxDate(DateUtils.now());
            }

            if(filterDayText.getText() != null){
                // The picker opens at the day currently shown, so reopening it starts from the
                // last valid choice.
                datePicker.setSelectedDate(DateUtils.parse(filterDayText.getText().toString(), "yyyy-MM-dd"));
            }
            datePicker.showDialog(getHostFragmentManager(),"date");
        }
    }

    /**
     * Inner class so that it can call the fragment's getResString for slice labels. Each method
     * maps one entity's fields to coloured, labelled slices in a fixed order. The money lists use
     * the PieEntity constructor with the extra leading argument, and the count lists use the
     * shorter one.
     */
    private class PieListBuilder{
        /**
         * Money split of sold cards into two slices: times cards and discount cards.
         */
        private List<PieEntity> amountCardPies(DataCardPieEntity pieEntity){
            List<PieEntity> pieEntityArray = new ArrayList<>();
            pieEntityArray.add(new PieEntity(1,R.color.pie_red,getResString(R.string.chart_member_card_times),null,pieEntity.saleTimeCardMoney));
            pieEntityArray.add(new PieEntity(1,R.color.pie_blue,getResString(R.string.chart_member_card_discount),null,pieEntity.saleDiscountCardMoney));
            return pieEntityArray;
        }
        /**
         * Three slices for the service order chart, by where the orders came from: goods, card or
         * recharge.
         */
        private List<PieEntity> orderPies(DataOrderPieEntity pieEntity){
            //service order
            List<PieEntity> pieEntityArray = new ArrayList<>();
            pieEntityArray.add(new PieEntity(R.color.pie_alpha_red,getResString(R.string.chart_order_num_from_goods),null,pieEntity.serviceItemNumber));
            pieEntityArray.add(new PieEntity(R.color.pie_alpha_blue,getResString(R.string.chart_order_num_from_card),null,pieEntity.cardNumber));
            pieEntityArray.add(new PieEntity(R.color.pie_alpha_orange,getResString(R.string.chart_order_num_from_recharge),null,pieEntity.chargeNumber));
            return pieEntityArray;
        }

        /**
         * Five money slices by payment method; the order and base colours match paymentCountPies,
         * so each method keeps its colour in both charts.
         */
        private List<PieEntity> paymentAmountPies(DataPaymentPieEntity pieEntity){
            //payment
            List<PieEntity> pieEntityArray = new ArrayList<>();
            pieEntityArray.add(new PieEntity(1,R.color.pie_red,getResString(R.string.chart_payment_prepay),null,pieEntity.paidCardMoney));
            pieEntityArray.add(new PieEntity(1,R.color.pie_orange,getResString(R.string.chart_payment_cash),null,pieEntity.cashMoney));
            pieEntityArray.add(new PieEntity(1,R.color.pie_green,getResString(R.string.chart_payment_wechat),null,pieEntity.wechartMoney));
            pieEntityArray.add(new PieEntity(1,R.color.pie_blue,getResString(R.string.chart_payment_alipay),null,pieEntity.alipayMoney));
            pieEntityArray.add(new PieEntity(1,R.color.pie_cyan,getResString(R.string.chart_payment_swipecard),null,pieEntity.totalPosPayAmount));
            return pieEntityArray;
        }

        /**
         * Two money slices for the subscribe chart: experience price and other payments.
         */
        private List<PieEntity> subscribeAmountPies(DataSubscribePieEntity pieEntity){
            //subscribe
            List<PieEntity> pieEntityArray = new ArrayList<>();
            pieEntityArray.add(new PieEntity(1,R.color.pie_red,getResString(R.string.chart_subscribe_ex_price_pay),null,pieEntity.experienceMoney));
            pieEntityArray.add(new PieEntity(1,R.color.pie_blue,getResString(R.string.chart_subscribe_other_pay),null,pieEntity.otherMoney));
            return pieEntityArray;
        }

        /**
         * New users split into two slices, using the sankeNewUser and vipNewUser fields as they
         * stand.
         */
        private List<PieEntity> userAmountPies(DataUserPieEntity pieEntity){
            //user pie
            List<PieEntity> pieEntityArray = new ArrayList<>();
            pieEntityArray.add(new PieEntity(R.color.pie_red,getResString(R.string.chart_new_sanke_num),null,pieEntity.sankeNewUser));
            pieEntityArray.add(new PieEntity(R.color.pie_blue,getResString(R.string.chart_new_member_num),null,pieEntity.vipNewUser));
            return pieEntityArray;
        }

        /**
         * Count split of sold cards into three slices; it adds a recharge-card slice that the
         * money split does not have.
         */
        private List<PieEntity> countCardPies(DataCardPieEntity pieEntity){
            List<PieEntity> pieEntityArray = new ArrayList<>();
            pieEntityArray.add(new PieEntity(R.color.pie_alpha_red,getResString(R.string.chart_member_card_times),null,pieEntity.saleTimeCardNum));
            pieEntityArray.add(new PieEntity(R.color.pie_alpha_blue,getResString(R.string.chart_member_card_discount),null,pieEntity.saleDiscountNum));
            pieEntityArray.add(new PieEntity(R.color.pie_alpha_orange,getResString(R.string.chart_member_card_recharge),null,pieEntity.salePaidCardNum));
            return pieEntityArray;
        }

        /**
         * Counts by payment method, in the same order as paymentAmountPies but with the alpha
         * colour variants.
         */
        private List<PieEntity> paymentCountPies(DataPaymentPieEntity pieEntity){
            List<PieEntity> pieEntityArray = new ArrayList<>();
            pieEntityArray.add(new PieEntity(R.color.pie_alpha_red,getResString(R.string.chart_payment_prepay),null,pieEntity.paidCardNum));
            pieEntityArray.add(new PieEntity(R.color.pie_alpha_orange,getResString(R.string.chart_payment_cash),null,pieEntity.cashNum));
            pieEntityArray.add(new PieEntity(R.color.pie_alpha_green,getResString(R.string.chart_payment_wechat),null,pieEntity.wechartNum));
            pieEntityArray.add(new PieEntity(R.color.pie_alpha_blue,getResString(R.string.chart_payment_alipay),null,pieEntity.alipayNum));
            pieEntityArray.add(new PieEntity(R.color.pie_alpha_cyan,getResString(R.string.chart_payment_swipecard),null,pieEntity.totalPosPayNumber));
            return pieEntityArray;
        }

        /**
         * Reservation counts in three slices: online paid, online unpaid and offline.
         */
        private List<PieEntity> subscribeCountPies(DataSubscribePieEntity pieEntity){
            //subscribe
            List<PieEntity> pieEntityArray = new ArrayList<>();
            pieEntityArray.add(new PieEntity(R.color.pie_alpha_red,getResString(R.string.chart_subscribe_online_paid),null,pieEntity.netShopReverseNum));
            pieEntityArray.add(new PieEntity(R.color.pie_alpha_blue,getResString(R.string.chart_subscribe_online_unpaid),null,pieEntity.netShopFreeReverseNum));
            pieEntityArray.add(new PieEntity(R.color.pie_alpha_orange,getResString(R.string.chart_subscribe_offline),null,pieEntity.offShopReserveNum));
            return pieEntityArray;
        }

        /**
         * Three slices by where new members came from: a reservation, a card sale or direct
         * creation.
         */
        private List<PieEntity> userCountPies(DataUserPieEntity pieEntity){
            //user pie
            List<PieEntity> pieEntityArray = new ArrayList<>();
            pieEntityArray.add(new PieEntity(R.color.pie_alpha_red,getResString(R.string.chart_member_from_subscribe),null,pieEntity.sankeReverseUser));
            pieEntityArray.add(new PieEntity(R.color.pie_alpha_blue,getResString(R.string.chart_member_from_banka),null,pieEntity.sankeSaleCard));
            pieEntityArray.add(new PieEntity(R.color.pie_alpha_orange,getResString(R.string.chart_member_from_create),null,pieEntity.addNewVip));
            return pieEntityArray;
        }
    }
}
