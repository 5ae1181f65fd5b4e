/*
 * Hosts the subscription screen. A radio group switches the content area between four status lists
 * and a panel page, and a header shows the filter, date and panel-switch controls depending on the
 * selected tab. Filter and date choices are broadcast as Intents through RxBus and are not handed
 * to the child fragments directly. The panel mode is stored with SubscribeSettingHelper. Turning
 * it on may first need a tech check through SubscribeCheckViewModel, whose LiveData result
 * finishes the switch. Adding a subscription goes through ShopValidAspect, which decides whether
 * the add dialog opens. initViews calls observeViewModels first, so both view models exist before
 * loadSettings and before any click.
 */
package com.youzan.meiye.subscribe.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.permission.PermissionManager;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.aop.shopverify.MeiyeCheckShopValid;
import com.youzan.meiye.core.aop.shopverify.ShopValidAspect;
import com.youzan.meiye.core.constants.subscribe.SubscribeConstants;
import com.youzan.meiye.core.helper.SubscribeSettingHelper;
import com.youzan.meiye.core.helper.TechTitleHelper;
import com.youzan.meiye.core.viewmodel.SubscribeCheckViewModel;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeFilter;
import com.youzan.meiye.orderapi.subscribe.model.result.PanelCheckTechResult;
import com.youzan.meiye.subscribe.R;
import com.youzan.meiye.subscribe.presenter.SubscribeSettingViewModel;
import com.youzan.meiye.subscribe.ui.list.SubscribeCancelListFragment;
import com.youzan.meiye.subscribe.ui.list.SubscribeHasOrderListFragment;
import com.youzan.meiye.subscribe.ui.list.SubscribeOverTimeListFragment;
import com.youzan.meiye.subscribe.ui.list.SubscribePendingListFragment;
import com.youzan.meiye.subscribe.ui.panel.PanelWithResFragment;
import com.youzan.meiye.subscribe.ui.panel.PanelWithoutResFragment;
import com.youzan.meiye.ui.base.DatePickerDialog;
import com.youzan.meiye.ui.text.DialogUtil;
import com.youzan.mobile.sdk.analytics.AnalyticsFacade;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class SubscribeListContainer extends SplitFragmentContainer
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        SubscribeFilterDialog.SubscribeFilterListener {

    private TextView addSubscribeView, dateView, filterView, panelSwitchView;

    /**
     * Both dialogs and the date picker are created on first use and reused afterwards, so the
     * filter dialog keeps its selected row between openings.
     */
    private SubscribeFilterDialog filterDialog;
    private AddSubscribeDialog addSubscribeDialog;

    private DatePickerDialog datePicker;
    private SubscribeCheckViewModel checkViewModel;
    private SubscribeSettingViewModel settingViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.subscribe_fragment;
    }

    @Override
    protected void initViews() {
        observeViewModels();
        dateView = (TextView) getViewFinder().find(R.id.tv_time_custom);
        addSubscribeView = (TextView) getViewFinder().findWithClick(R.id.tv_add_subcribe, this);
        panelSwitchView = (TextView) getViewFinder().findWithClick(R.id.tv_panel_switch, this);
        filterView = (TextView) getViewFinder().findWithClick(R.id.tv_filter, this);
        // throttleFirst lets one tap through and ignores further taps for 1 second, so a quick
        // double tap opens the picker once.
        com.jakewharton.rxbinding.view.RxView.clicks(dateView).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onTimeClick(aVoid);
            }

            public void onTimeClick(Void aVoid) {
                showDatePicker();
            }
        });
        ((RadioGroup) getViewFinder().find(R.id.rg_status)).setOnCheckedChangeListener(this);
        // The selected switch means panel mode 1. It starts unselected when either helper check is
        // true, so a due tech check keeps the switch off until checkTech reports an available
        // tech.
        if (SubscribeSettingHelper.isDefaultPanelMode() || SubscribeSettingHelper.isTechCheckDue()) {
            panelSwitchView.setSelected(false);
        } else {
            panelSwitchView.setSelected(true);
        }
        // The checked-change listener is already set, so this click runs onCheckedChanged for the
        // panel tab, which sets the header and shows the panel fragment.
        getViewFinder().find(R.id.rb_panel).performClick();
        TechTitleHelper.applyTechTitle(panelSwitchView);
        settingViewModel.loadSettings();
    }

    @Override
    protected void onPageShow() {
        // Runs each time the page is shown, so the add button's visibility follows the current
        // permissions.
        trackPageView();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.tv_add_subcribe) {
            // The click is tracked before the shop check, so it is recorded even when the aspect
            // blocks the dialog.
            AnalyticsFacade.getInstance().trackViewClick(view, "p_subscribe_add_from_subscribe_list");
            addSubscribeAction();
        } else if (id == R.id.tv_filter) {
            showFilterDialog();
        } else if (id == R.id.tv_panel_switch) {
            String type;
            // Selected means mode 1, and a tap turns it off and stores mode 0. When it is off, a
            // tap either turns it on directly or, if a tech check is due, only starts checkTech
            // and leaves the switch off. The observer turns it on later. In both off cases the
            // type is logged as complex.
            if (panelSwitchView.isSelected()) {
                panelSwitchView.setSelected(false);
                SubscribeSettingHelper.setPanelMode(0);
                type = "simple";
            } else {
                if (SubscribeSettingHelper.isTechCheckDue()) {
                    checkViewModel.checkTech();
                } else {
                    panelSwitchView.setSelected(true);
                    SubscribeSettingHelper.setPanelMode(1);
                }
                type = "complex";
            }
            AnalyticsFacade.getInstance().trackViewClick(view, "p_subscribe_panel_show_technician", "type", type);
            // The panel is shown at once. While a check is pending the switch is still unselected,
            // so this shows PanelWithoutResFragment, and the observer shows the panel again if the
            // check succeeds.
            showPanelFragment();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected int getContainerId() {
        return R.id.content;
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // All three header controls are hidden first and then shown per tab: the filter only on
        // the pending tab, and the date and switch only on the panel tab. The add button is not
        // touched here.
        filterView.setVisibility(View.GONE);
        dateView.setVisibility(View.GONE);
        panelSwitchView.setVisibility(View.GONE);
        if (checkedId == R.id.rb_pending) {
            filterView.setVisibility(View.VISIBLE);
            showFragment(R.id.rb_pending, SubscribePendingListFragment.class, null);
        } else if (checkedId == R.id.rb_overtime) {
            showFragment(R.id.rb_overtime, SubscribeOverTimeListFragment.class, null);
        } else if (checkedId == R.id.rb_has_order) {
            showFragment(R.id.rb_has_order, SubscribeHasOrderListFragment.class, null);
        } else if (checkedId == R.id.rb_cancel) {
            showFragment(R.id.rb_cancel, SubscribeCancelListFragment.class, null);
        } else if (checkedId == R.id.rb_panel) {
            dateView.setVisibility(View.VISIBLE);
            panelSwitchView.setVisibility(View.VISIBLE);
            showPanelFragment();
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, checkedId);
    }

    private void trackPageView() {
        // Visibility is set from the permission key with INVISIBLE as the hidden state, so the
        // button keeps its layout space.
        PermissionManager.INSTANCE.setVisibilityByPerm("p_Cs1", addSubscribeView, View.INVISIBLE);

    }

    private void showPanelFragment() {
        // The date label holds the panel's day. When it is empty it is filled with today's date,
        // and then it is parsed back to millis, so a date picked earlier survives later panel
        // switches.
        if (dateView.getText() == null || TextUtils.isEmpty(dateView.getText().toString())) {
            dateView.setText(DateUtil.formatTimestampText(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd"));
        }
        Bundle bundle = new Bundle();
        long millis = DateUtil.parseTime(dateView.getText().toString(), "yyyy-MM-dd");
        bundle.putLong("subscribe_panel_time", millis);
        // Both panel variants share the rb_panel key, and the selected switch picks
        // PanelWithResFragment.
        if (panelSwitchView.isSelected()) {
            showFragment(R.id.rb_panel, PanelWithResFragment.class, bundle);
        } else {
            showFragment(R.id.rb_panel, PanelWithoutResFragment.class, bundle);
        }
    }

    @Override
    public void onFilterSelected(SubscribeFilter subscribeFilter) {
        // A null filter is ignored. An empty name (the all-time row) restores the plain label, and
        // any other name is put into the format string.
        if (subscribeFilter != null) {
            if (StringUtils.isEmpty(subscribeFilter.filterName)) {
                filterView.setText(getString(R.string.subscribe_filter));
            } else {
                String name = getString(R.string.subscribe_filter_format);
                filterView.setText(String.format(name, subscribeFilter.filterName));
            }
            // Sent as a filterAction broadcast on RxBus with the filter under "subscribe_filter";
            // a copy of the Intent is posted.
            Intent intent = new Intent(SubscribeConstants.SubscribeEvents.filterAction);
            intent.putExtra("subscribe_filter", subscribeFilter);
            RxBus.getInstance().post(new Intent(intent));
        }
    }

    @MeiyeCheckShopValid
    private void addSubscribeAction() {
        JoinPoint joinPoint = Factory.makeJP(ajc$staticPart, this, this);
        ShopValidAspect aspect = ShopValidAspect.getInstance();
        Object[] args = {this, joinPoint};
        aspect.checkShopValidAspect(new AddSubscribeClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void showAddSubscribeDialog(SubscribeListContainer _this, JoinPoint joinPoint) {
        // Created once, anchored to the add button and reused on later taps.
        if (_this.addSubscribeDialog == null) {
            _this.addSubscribeDialog = new AddSubscribeDialog(_this.getActivity());
            _this.addSubscribeDialog.setAnchorView(_this.addSubscribeView);
        }
        _this.addSubscribeDialog.showDialog();
    }


    private void observeViewModels() {
        // Both view models come from ViewModelProviders with an ActivityViewModelFactory built
        // from the host activity.
        checkViewModel = ViewModelProviders
                .of(this, new BaseViewModel.ActivityViewModelFactory(getActivity()))
                .get(SubscribeCheckViewModel.class);
        checkViewModel.getTechLiveData().observe(this, new Observer<PanelCheckTechResult>() {
            @Override
            public void onChanged(@Nullable PanelCheckTechResult result) {
                // When tech is available, the switch turns on, mode 1 is stored and the panel is
                // shown again. A null result or no tech shows a tip dialog, and the switch stays
                // off.
                if (result != null && result.hasAvailableTech()) {
                    panelSwitchView.setSelected(true);
                    SubscribeSettingHelper.setPanelMode(1);
                    showPanelFragment();
                } else {
                    String tip_without_tech = TechTitleHelper.getResourceString(R.string.subscribe_switch_panel_without_tech_toast);
                    DialogUtil.showTipDialog(getActivity(),
                            tip_without_tech,
                            getString(R.string.value_card_i_know),
                            null,
                            true);
                }
            }
        });
        settingViewModel = ViewModelProviders
                .of(this, new BaseViewModel.ActivityViewModelFactory(getActivity()))
                .get(SubscribeSettingViewModel.class);
        // When the store's permission keys change, trackPageView runs again, so the add button
        // follows the new permissions without the page being shown again.
        AccountManager.getInstance().getStore().getPermKeysLiveData().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> allowedSchemes) {
                trackPageView();
            }
        });
    }

    private void showFilterDialog() {
        if (filterDialog == null) {
            filterDialog = new SubscribeFilterDialog(getActivity(), this);
            filterDialog.setAnchorView(filterView);
        }
        filterDialog.showDialog();
    }

    private void showDatePicker() {
        if (datePicker == null) {
            // The picker's month is 1-based here and Calendar's is 0-based, so month 3 becomes
            // Calendar.MARCH (2). The label is updated and the millis are broadcast as
            // panelTimeAction.
            datePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(int year, int month, int day) {
                    long timeInMillis = getMillisOfDate(year, month - 1, day);
                    String dateText = DateUtil
                            .formatTimestampText(String.valueOf(timeInMillis), "yyyy-MM-dd");
                    dateView.setText(dateText);
                    Intent intent = new Intent(SubscribeConstants.SubscribeEvents.panelTimeAction);
                    intent.putExtra("subscribe_panel_time", timeInMillis);
                    RxBus.getInstance().post(new Intent(intent));
                }
            });
        }
        // A picker still added is dismissed before it is shown again, so the same fragment is
        // never added twice.
        if (datePicker.isAdded()) {
            datePicker.dismissPicker();
        }
        // Selection runs from DateUtil.referenceDateMillis to 89 days from now, and the initial
        // choice is parsed from the date label.
        datePicker.setMinDate(DateUtil.referenceDateMillis());
        datePicker.setMaxDate(getMillisAfterDays(89));
        datePicker.setSelectedDate(DateUtil.parseTime(dateView.getText().toString(), "yyyy-MM-dd"));
        datePicker.showPicker(getFragmentManager(), "date");
    }

    /**
     * Adds days to the current moment and keeps the time of day, rolling across months: Jan 10
     * plus 89 days in a non-leap year gives Apr 9.
     */
    private long getMillisAfterDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return calendar.getTimeInMillis();
    }

    /**
     * Only year, month and day are set, so the current hour, minute and second stay in the result,
     * which is not midnight of the picked day.
     */
    private long getMillisOfDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTimeInMillis();
    }

    /**
     * AspectJ
     */
    private static JoinPoint.StaticPart ajc$staticPart = null;

    static {
        // Runs in the static initializer, so ajc$staticPart is set before any addSubscribeAction
        // call reads it.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SubscribeListContainer.java", SubscribeListContainer.class);
        // The signature describes addSubscribeAction on this class, with no parameters and a void
        // return.
        ajc$staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "addSubscribeAction", "com.youzan.meiye.subscribe.ui.SubscribeListContainer", "", "", "", "void"), 207);
    }
}
