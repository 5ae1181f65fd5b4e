/*
 * Master menu that pairs a column of ItemMaster entries with a notice bar. Clicking an entry marks
 * only that entry as selected, then shows its page in the panel manager. initView clicks the
 * service-order entry so the screen starts with a selection. Both presenters refresh when data is
 * loaded and whenever the fragment becomes visible, and foreground or notice-refresh intents on
 * RxBus refresh MasterPresenter. Its notice callbacks swap the notice bar with the title bar and
 * start or stop a repeating five-minute alarm aimed at RefreshDataReceiver. The service panel is
 * given this fragment as its ongoing-count listener, and the count appears as that entry's hint.
 */
package com.youzan.meiye.main.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.Router;
import com.youzan.meiye.core.constants.CommonActions;
import com.youzan.meiye.core.fragment.Mvp2BaseFragment;
import com.youzan.meiye.commonapi.model.Notice;
import com.youzan.meiye.core.webview.ZanWebViewActivity;
import com.youzan.meiye.core.widget.itemview.ItemMaster;
import com.youzan.meiye.main.R;
import com.youzan.meiye.main.presenter.MasterBannerPresenter;
import com.youzan.meiye.main.presenter.MasterPresenter;
import com.youzan.meiye.main.receiver.RefreshDataReceiver;
import com.youzan.mobile.analytics.EventTracker;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

@AutoLifePresenterClass
public class MainMasterFragment extends Mvp2BaseFragment
        implements View.OnClickListener, CommonActions.OngoingCountListener, MasterPresenter.PresenterCallback {
    private View titleBar;
    private TextView noticeView;
    private TextView contactNumberView;
    private TextView dinggouDescView;
    private ItemMaster subscribeItem;
    private ItemMaster subscribePanelItem;
    private ItemMaster serviceItem;
    private ItemMaster serviceOrderItem;
    private ItemMaster cashItem;
    private ItemMaster cardItem;
    private ItemMaster chargeItem;
    private ItemMaster addMemberItem;

    /**
     * Created in initPresenters; loadData, onVisibleChanged and the RxBus handler all use it
     * without a null check.
     */
    @AutoLifePresenter
    private MasterPresenter presenter;

    @AutoLifePresenter
    private MasterBannerPresenter bannerPresenter;

    /**
     * First fires 300000 ms (five minutes) from now on the elapsed-realtime clock, then repeats
     * every 300000 ms, waking the device. Because the intent, action and request code 10020 match
     * on every call, FLAG_CANCEL_CURRENT replaces the earlier PendingIntent. Calling this on every
     * notice load therefore never stacks alarms.
     */
    private void scheduleRefresh() {
        Intent intent = new Intent(getContext(), RefreshDataReceiver.class);
        intent.setAction("refresh_data_receiver_alarm_refresh_action");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 10020, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        getAlarmManager().setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                       SystemClock.elapsedRealtime() + 300000L,
                                       300000L,
                                       pendingIntent);
    }

    /**
     * Builds an intent matching scheduleRefresh exactly (same receiver, action and request code
     * 10020) so that cancel removes that alarm. Change both methods together or the cancel will
     * miss.
     */
    private void cancelRefresh() {
        Intent intent = new Intent(getContext(), RefreshDataReceiver.class);
        intent.setAction("refresh_data_receiver_alarm_refresh_action");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 10020, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        getAlarmManager().cancel(pendingIntent);
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Added to the base class's subscription set. Null intents and any other action are ignored,
     * and only MasterPresenter refreshes here, not the banner presenter.
     */
    private void registerRefreshReceiver() {
        // 接受刷新公告及返回前台的通知，刷新公告
        getSubscriptions().add(RxBus.getInstance()
                    .observeIntents()
                    .subscribe(new rx.functions.Action1<Intent>() {
                        @Override
                        public void call(Intent intent) {
                            if (intent != null) {
                                String action = intent.getAction();
                                if ("refresh_data_receiver_app_foreground_action".equals(action)
                                        || "refresh_data_receiver_notice_refresh_action".equals(action)) {
                                    presenter.refresh();
                                }
                            }
                        }
                    }));
    }

    /**
     * Starts from the notice title and appends the know_detail text only when url is non-empty; a
     * null or empty url gives the title alone. For example, a 10-character title with a
     * 4-character link text puts both spans over positions 10 to 14. EXCLUSIVE_EXCLUSIVE keeps any
     * text appended later outside them.
     */
    private SpannableStringBuilder buildNoticeText(final Notice meiyeNotice) {
        SpannableStringBuilder style;
        style = new SpannableStringBuilder(meiyeNotice.title);
        if (!TextUtils.isEmpty(meiyeNotice.url)) {
            final String clickableText = getString(R.string.know_detail);
            int start = style.length();
            style.append(clickableText);
            int end = style.length();
            // 设置颜色
            style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.theme_secondary_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Taps reach this span only because initView sets LinkMovementMethod on noticeView. It
            // opens ZanWebViewActivity with the notice url and the link text as title.
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putString("WEB_VIEW_URL", meiyeNotice.url);
                    bundle.putString("WEB_VIEW_TITLE", getString(R.string.know_detail));
                    Intent intent = new Intent(getActivity(), ZanWebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Removes the default link underline; the colour still comes from the
                    // ForegroundColorSpan above.
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    /**
     * An id of 0 changes nothing. Otherwise the entry whose id matches is selected and all others
     * are deselected, so an unknown id clears every selection.
     */
    private void updateSelection(int itemId) {
        if (itemId != 0) {
            subscribePanelItem.setSelected(itemId == R.id.item_subscribe_panel);
            subscribeItem.setSelected(itemId == R.id.item_subscribe);
            serviceItem.setSelected(itemId == R.id.item_service);
            serviceOrderItem.setSelected(itemId == R.id.item_service_order);
            cashItem.setSelected(itemId == R.id.item_cash);
            cardItem.setSelected(itemId == R.id.item_card);
            chargeItem.setSelected(itemId == R.id.item_charge);
            addMemberItem.setSelected(itemId == R.id.item_add_member);
        }
    }

    /**
     * 创建PANEL的Fragment
     */
    private BaseSplitFragment createPanelFragment(int itemId) {
        // Maps the clicked id to a Router page class and shows it in the panel keyed by the same
        // id. Ids matching no branch leave the result null.
        BaseSplitFragment fragment = null;
        if (itemId == R.id.item_subscribe_panel) {
            Class className = Router.getSubscribePanelPage();
            fragment = getPanelManager().showPanel(R.id.item_subscribe_panel, className, null);
        } else if (itemId == R.id.item_subscribe) {
            Class className = Router.getSubscribePage();
            fragment = getPanelManager().showPanel(R.id.item_subscribe, className, null);
        } else if (itemId == R.id.item_service) {
            Class className = Router.getServicePage();
            fragment = getPanelManager().showPanel(R.id.item_service, className, null);
            // Re-registered each time the service panel is shown, so its load counts reach
            // onOngoingCountChanged.
            Router.setOngoingCountListener(fragment, MainMasterFragment.this);
        } else if (itemId == R.id.item_service_order) {
        } else if (itemId == R.id.item_cash) {
            Class className = Router.getCashPage();
            fragment = getPanelManager().showPanel(R.id.item_cash, className, null);
        } else if (itemId == R.id.item_card) {
            // The tracking event is sent before the card panel is shown, on every click of this
            // entry.
            EventTracker.getInstance().track(getContext(), "banka", "directly_banka");
            Class className = Router.getCardPage();
            fragment = getPanelManager().showPanel(R.id.item_card, className, null);
        } else if (itemId == R.id.item_charge) {
            Class className = Router.getChargePage();
            fragment = getPanelManager().showPanel(R.id.item_charge, className, null);
        } else if (itemId == R.id.item_add_member) {
            Class className = Router.getAddMemberPage();
            Bundle arguments = new Bundle();
            // Tells the add-member page it was not opened from main.
            arguments.putBoolean("FROM_MAIN", false);
            fragment = getPanelManager().showPanel(R.id.item_add_member, className, arguments);
        }
        return fragment;
    }

    @Override
    protected void initPresenters() {
        // Both presenters must exist before loadData and the RxBus handler run, since those paths
        // call refresh directly.
        presenter = new MasterPresenter();
        bannerPresenter = new MasterBannerPresenter();
    }

    @Override
    protected void loadData() {
        presenter.refresh();
        bannerPresenter.refresh();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Calls super first so the base listeners are set up before the refresh subscription is
        // added.
        registerRefreshReceiver();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_master_fragment;
    }

    @Override
    protected void initView() {
        titleBar = getViewFinder().findView(R.id.main_title_bar);
        noticeView = (TextView) getViewFinder().findView(R.id.main_meiye_notice);
        // Needed for the ClickableSpan in buildNoticeText to receive taps.
        noticeView.setMovementMethod(LinkMovementMethod.getInstance());
        contactNumberView = (TextView) getViewFinder().findView(R.id.main_shop_contact_number);
        dinggouDescView = (TextView) getViewFinder().findView(R.id.main_shop_dinggou_desc);
        subscribeItem = (ItemMaster) getViewFinder().findView(R.id.item_subscribe);
        subscribePanelItem = (ItemMaster) getViewFinder().findView(R.id.item_subscribe_panel);
        serviceItem = (ItemMaster) getViewFinder().findView(R.id.item_service);
        serviceOrderItem = (ItemMaster) getViewFinder().findView(R.id.item_service_order);
        cashItem = (ItemMaster) getViewFinder().findView(R.id.item_cash);
        cardItem = (ItemMaster) getViewFinder().findView(R.id.item_card);
        chargeItem = (ItemMaster) getViewFinder().findView(R.id.item_charge);
        addMemberItem = (ItemMaster) getViewFinder().findView(R.id.item_add_member);
        subscribeItem.setOnClickListener(this);
        subscribePanelItem.setOnClickListener(this);
        serviceItem.setOnClickListener(this);
        serviceOrderItem.setOnClickListener(this);
        cashItem.setOnClickListener(this);
        cardItem.setOnClickListener(this);
        chargeItem.setOnClickListener(this);
        addMemberItem.setOnClickListener(this);
        // Runs onClick, so the service-order entry starts selected through the same path as a user
        // click.
        serviceOrderItem.performClick();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the repeating notice alarm when the page's view goes.
        cancelRefresh();
    }

    @Override
    public void onVisibleChanged(boolean selected) {
        super.onVisibleChanged(selected);
        // Refreshes only on becoming visible; hiding the fragment triggers nothing.
        if (selected) {
            presenter.refresh();
            bannerPresenter.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        updateSelection(id);
        // Selection is updated before the panel is shown; the returned fragment is not used here.
        createPanelFragment(id);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {

    }

    @Override
    public void onNoticeEmpty() {
        noticeView.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
        cancelRefresh();
    }

    @Override
    public void onNoticeLoaded(Notice meiyeNotice) {
        // The notice shows only once server time has reached its release time; equal counts as
        // released. For example, svrStamp 100 and releaseTime 120 keep it hidden and the title bar
        // shown. The alarm is rescheduled in both branches.
        if (meiyeNotice.svrStamp >= meiyeNotice.releaseTime) {
            titleBar.setVisibility(View.GONE);
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(buildNoticeText(meiyeNotice));
        } else {
            noticeView.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
        }
        scheduleRefresh();
    }

    @Override
    public void onOngoingCountChanged(int count) {
        // The count is formatted into the service_ongoing_master_hint string shown on the service
        // entry.
        serviceItem.setHint(String.format(getString(R.string.service_ongoing_master_hint), count));
    }
}
