/*
 * Shows the appointment board and keeps it current. SubscribePresenter does the loading when asked
 * through refreshSubscribes, and this fragment implements the SubscribeView callbacks
 * showSubscribeData and setLoading. A reload starts on every resume, on every pull-to-refresh, and
 * on several RxBus intents. Intents that arrive while the fragment is not visible to the user only
 * set refreshPending, and setUserVisibleHint runs the load later. Slot taps come back through
 * PanelAdapter.PanelListener and open detail or add-appointment pages by route.
 */
package com.youzan.meiye.subscribe.ui.panel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.router.Router;
import com.youzan.meiye.base.utils.DimenUtils;
import com.youzan.meiye.core.aop.shopverify.MeiyeCheckShopValid;
import com.youzan.meiye.core.nav.route.path.RouterPaths;
import com.youzan.meiye.core.constants.CommonActions;
import com.youzan.meiye.core.constants.subscribe.SubscribeConstants;
import com.youzan.meiye.core.fragment.Mvp2BaseFragment;
import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;
import com.youzan.meiye.core.model.subscribe.SubscribeTimeEntity;
import com.youzan.meiye.core.model.subscribe.TechnicianEntity;
import com.youzan.meiye.subscribe.R;
import com.youzan.meiye.subscribe.presenter.SubscribePresenter;
import com.youzan.meiye.subscribe.ui.panel.widget.panel.SubscribePanelView;
import com.youzan.meiye.ui.toast.ToastUtils;
import com.youzan.meiye.ui.swiperefresh.YZSwipeRefreshLayout;
import com.youzan.mobile.zanlog.ZanLog;
import com.youzan.router.Navigator;

import java.util.List;

import rx.functions.Action1;

@AutoLifePresenterClass
public class SubscribePanelFragment extends Mvp2BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SubscribePresenter.SubscribeView, PanelAdapter.PanelListener {

    private final String logTag = "SubscribePanelFragment";
    SubscribePanelView panelView;
    TextView errorText;
    YZSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set when a reload-worthy bus intent arrives while the fragment is hidden. setUserVisibleHint
     * clears it and reloads once, unless a time argument was consumed on that same call.
     */
    private boolean refreshPending;

    @AutoLifePresenter
    private SubscribePresenter presenter;
    PanelAdapter panelAdapter;

    /**
     * Hides the panel and shows the text in its place. showSubscribeData tests times before techs,
     * so when both lists are empty this time message is the one shown.
     */
    private void showTimeEmpty() {
        errorText.setVisibility(View.VISIBLE);
        panelView.setVisibility(View.GONE);
        errorText.setText(getString(R.string.subscribe_panel_time_empty_default));
    }

    private void showTechEmpty() {
        errorText.setVisibility(View.VISIBLE);
        panelView.setVisibility(View.GONE);
        errorText.setText(getString(R.string.subscribe_panel_tech_empty));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subscribe_panel_fragment;
    }

    /**
     * The subscription is added to getSubscriptions() so it is held with the fragment's other
     * subscriptions. Five actions (update, create, cancel, shop change, login change) request a
     * reload. The panel-time action only changes the presenter's time.
     */
    private void registerSubscribeActions() {
        getSubscriptions().add(RxBus.getInstance().toIntentObservable().subscribe(new Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                // Returning on a null intent or action keeps the equals calls below from running
                // on null.
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                String action = intent.getAction();
                ZanLog.info("SubscribePanelFragment", "Action=" + action);
                if (action.equals(SubscribeConstants.SubscribeEvents.updateAction) ||
                        action.equals(SubscribeConstants.SubscribeEvents.createAction) ||
                        action.equals(SubscribeConstants.SubscribeEvents.cancelAction) ||
                        action.equals(CommonActions.ACTION_SHOP_CHANGED) || // 分店切换
                        action.equals(CommonActions.ACTION_LOGIN_CHANGED)   // 切换账号
                        ) {
                    // A hidden fragment only records the request, so several events while hidden
                    // lead to a single load later.
                    if (getUserVisibleHint()) {
                        refreshSubscribes();
                    } else {
                        refreshPending = true;
                    }
                } else if (action.equals(SubscribeConstants.SubscribeEvents.panelTimeAction)) {
                    // Because the key is checked first, the current-time default only applies if
                    // the stored value is not a long.
                    if (intent.getExtras() != null && intent.getExtras().containsKey("subscribe_panel_time")) {
                        presenter.setPanelTime(intent.getLongExtra("subscribe_panel_time", System.currentTimeMillis()));
                    }
                }
            }
        }));
    }

    @Override
    protected void initViews() {
        swipeRefreshLayout = getViewFinder().findView(R.id.swipe_layout);
        errorText = getViewFinder().findView(R.id.panel_error_tv);
        panelView = getViewFinder().findView(R.id.panel_view);
        // Registering this fragment is what routes pull gestures to onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new SubscribePresenter();
    }

    @Override
    protected void initData() {
        // The bus subscription is made before the adapter and time argument are set up. The
        // adapter gets this fragment as listener so panel taps reach the open and add methods
        // below.
        registerSubscribeActions();

        panelAdapter = new PanelAdapter(getContext());
        panelAdapter.setListener(this);
        panelView.setPanelAdapter(panelAdapter);
        handleTimeArgument(getArguments());
    }

    @Override
    public void openServiceDetail(String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putString("order_no", orderNo);
        Router.INSTANCE.open(RouterPaths.SERVICE_DETAIL, bundle);
        ZanLog.info(logTag, "intentServiceDetail", bundle);
    }

    /**
     * Unlike openServiceDetail, this goes through Navigator with a path string and passes the
     * number under "reserveNo".
     */
    @Override
    public void openSubscribeDetail(String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putString("reserveNo", orderNo);
        new Navigator.Builder(this)
                .extras(bundle)
                .build()
                .navigate("//subscribe/subscribe_detail");
        ZanLog.info(logTag, "intentSubscribeDetail", bundle);
    }

    /**
     * A pull-to-refresh reloads the board through refreshSubscribes, as bus events and resume do.
     */
    @Override
    public void onRefresh() {
        refreshSubscribes();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A time argument takes precedence: when one is consumed, refreshPending is left set and
        // no load starts here. Example: a cancel event arrives while hidden, setting the flag;
        // becoming visible with no time argument clears it and runs one load.
        if (isVisibleToUser) {
            if (!handleTimeArgument(getArguments())) {
                if (refreshPending) {
                    refreshPending = false;
                    refreshSubscribes();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume whether or not the fragment is the visible page.
        refreshSubscribes();
    }

    @Override
    public void showSubscribeData(List<SubscribeTimeEntity> times, List<TechnicianEntity> techs) {
        // When both lists are present, the adapter receives the times and techs, refreshTechs
        // runs, and then the panel redraws.
        if (times == null || times.size() == 0) {
            showTimeEmpty();
        } else if (techs == null || techs.size() == 0) {
            showTechEmpty();
        } else {
            errorText.setVisibility(View.GONE);
            panelView.setVisibility(View.VISIBLE);

            panelAdapter.setTimes(times);
            panelAdapter.setTechs(techs);
            panelAdapter.refreshTechs(techs);
            panelView.refreshPanel();
        }
    }

    @Override
    public void refreshSubscribes() {
        presenter.loadSubscribes();
    }

    /**
     * 客户端预约：传入预约的时间和技师信息
     */
    @Override
    public void onAddSubscribe(TechnicianEntity tech, SubscribeTimeEntity time) {
        // The check uses startPoint while the bundle carries realStartPoint. A slot whose
        // startPoint is at or before now only shows a toast and opens nothing.
        if (time.startPoint <= System.currentTimeMillis()) { // 预约位置在当前时间之前
            ToastUtils.show(R.string.subscribe_panel_over_time_toast);
            return;
        }
        // Only the technician's id, name and first tag travel to the add page, wrapped as a
        // ServiceEntity parcelable.
        ServiceEntity entity = new ServiceEntity();
        entity.technicianId = tech.techId;
        entity.technicianName = tech.techName;
        entity.technicianTag = tech.getFirstTag();
        Bundle bundle = new Bundle();
        bundle.putParcelable("add_subscribe_param_tech", entity);
        bundle.putLong("add_subscribe_param_time", time.realStartPoint);
        addSubscribeAction(bundle);
        ZanLog.info(logTag, "intentAddSubscribe", bundle);
    }

    /**
     * 打开新增预约页面，执行前由切面校验店铺
     */
    @MeiyeCheckShopValid
    private void addSubscribeAction(Bundle bundle) {
        Router.INSTANCE.open(RouterPaths.ADD_SUBSCRIBE, bundle);
    }

    /**
     * 从参数中读取面板时间，读取到时返回 true
     */
    private boolean handleTimeArgument(Bundle data) {
        // Removing the key makes each argument apply once, so later visibility changes fall
        // through to the refreshPending path.
        if (data != null && data.containsKey("subscribe_panel_time")) {
            presenter.setPanelTime(data.getLong("subscribe_panel_time"));
            data.remove("subscribe_panel_time");
            return true;
        }
        return false;
    }

    @Override
    public void setLoading(final boolean loading) {
        // Starting only when not already refreshing avoids resetting the spinner that a pull
        // gesture has already shown. The offset sets its end position at 24dp converted to pixels.
        if (loading) {
            showContent();
            if ((swipeRefreshLayout != null) && !swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setProgressViewOffset(false, 0, DimenUtils.dpToPx(getContext(), 24.0));
                swipeRefreshLayout.setRefreshing(true);
            }
        } else {
            // The null check allows this to be called before initViews has found the layout.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
