/*
 * The main screen: a split layout with a menu container and a detail container, plus a cashier
 * layout that slides over the desk group. setupViews obtains six activity-scoped view models, adds
 * the cashier fragment and mirrors message settings into SettingsCache. onCreate registers with
 * PathRouter so the @Path methods can be reached by path name, and tags crash reports and
 * analytics with account fields. loadData binds push, reports device and account state, and loads
 * permission, shop, member, points, message and printer settings. One second later it handles a
 * notice launch intent. onDestroy undoes the delayed post, the router registration and the push
 * binding.
 */
package com.youzan.meiye.main.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;
import com.youzan.cashier.support.PrinterManager;
import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.permission.PermissionManager;
import com.youzan.meiye.accountapi.store.AccountStore;
import com.youzan.meiye.accountapi.viewmodel.login.UploadDeviceInfoViewModel;
import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.base.app.AppBroadcastActions;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.base.router.annotations.Authority;
import com.youzan.meiye.base.router.annotations.Path;
import com.youzan.meiye.base.router.PathRouter;
import com.youzan.meiye.base.utils.DeviceSnStore;
import com.youzan.mobile.push.PushManager;
import com.youzan.meiye.base.utils.SnReporter;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.commonapi.model.message.MessageSettingEntity;
import com.youzan.meiye.commonapi.viewmodel.config.PointsViewModel;
import com.youzan.meiye.commonapi.viewmodel.message.MessageNoticeSettingViewModel;
import com.youzan.meiye.core.FragmentClassProvider;
import com.youzan.meiye.core.router.MainRoutes;
import com.youzan.meiye.core.settings.SettingsCache;
import com.youzan.meiye.core.viewmodel.ShopSettingViewModel;
import com.youzan.meiye.core.viewmodel.SubscribeCheckViewModel;
import com.youzan.meiye.main.R;
import com.youzan.meiye.main.viewmodel.MemberSettingViewModel;
import com.youzan.meiye.ui.text.DialogUtil;
import com.youzan.mobile.sdk.analytics.AnalyticsFacade;
import com.youzan.router.annotation.Nav;
import com.youzan.splitfragment.activity.BaseSplitActivity;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

@Authority("main_module")
@Nav("//home/main")
public class MainActivity extends BaseSplitActivity implements IView {

    /**
     * Each view model is set in setupViews from ViewModelProviders with an activity factory, so it
     * is tied to this activity; the load methods below use them.
     */
    private ShopSettingViewModel shopSettingViewModel;
    private SubscribeCheckViewModel subscribeCheckViewModel;
    private MemberSettingViewModel memberSettingViewModel;
    private PointsViewModel pointsViewModel;
    private UploadDeviceInfoViewModel uploadDeviceInfoViewModel;
    private MessageNoticeSettingViewModel messageNoticeSettingViewModel;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private FrameLayout cashierLayout;
    private Group deskLayoutGroup;
    /**
     * Created on the thread that builds the activity, so the delayed runnable runs on the UI
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Reads getIntent() only when it runs, so it sees the launch intent's extras one second after
     * loadData posted it.
     */
    private Runnable intentHandlingRunnable = new Runnable() {
        @Override
        public void run() {
            handleNoticeIntent(getIntent().getExtras());
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected int getMenuContainerId() {
        return R.id.fragment_menu;
    }

    @Override
    protected int getDetailContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public BaseSplitFragment createMenuFragment() {
        return new MainMenuFragment();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        shopSettingViewModel = ViewModelProviders.of(this, new BaseViewModel.ActivityViewModelFactory(this))
                .get(ShopSettingViewModel.class);
        subscribeCheckViewModel = ViewModelProviders.of(this, new BaseViewModel.ActivityViewModelFactory(this))
                .get(SubscribeCheckViewModel.class);
        memberSettingViewModel = ViewModelProviders.of(this, new BaseViewModel.ActivityViewModelFactory(this))
                .get(MemberSettingViewModel.class);
        pointsViewModel = ViewModelProviders.of(this, new BaseViewModel.ActivityViewModelFactory(this))
                .get(PointsViewModel.class);
        uploadDeviceInfoViewModel = ViewModelProviders.of(this, new BaseViewModel.ActivityViewModelFactory(this))
                .get(UploadDeviceInfoViewModel.class);
        messageNoticeSettingViewModel = ViewModelProviders.of(this, new BaseViewModel.ActivityViewModelFactory(this))
                .get(MessageNoticeSettingViewModel.class);
        cashierLayout = getViewFinder().findView(R.id.main_cashier_layout);
        deskLayoutGroup = getViewFinder().findView(R.id.main_desk_layout_group);
        Class cashier = FragmentClassProvider.getCashierWorkContainer();
        addFragment(R.id.main_cashier_layout, cashier, null);

        // Each change is written to SettingsCache under "MSG_SETTINGS", including a null value;
        // with this activity as lifecycle owner, the observer stops when it is destroyed.
        messageNoticeSettingViewModel.getSettingLiveData().observe(this, new Observer<MessageSettingEntity>() {
            @Override
            public void onChanged(@Nullable MessageSettingEntity messageSettingEntity) {
                SettingsCache.getInstance().putAndApply("MSG_SETTINGS", messageSettingEntity);
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets PathRouter reach the @Path methods below; onDestroy unregisters the
        // same instance.
        PathRouter.INSTANCE.register(this);

        reportCrashUser();
        trackUserAnalytics();
    }

    private void trackUserAnalytics() {
        AccountStore accountStore = AccountManager.getInstance().getStore();
        // deptId and kdtId are turned into strings by concatenation with an empty string, and
        // yzUid is passed as returned.
        AnalyticsFacade.getInstance().setGlobalInfo(this,
                accountStore.getDeptIdValue() + "",
                accountStore.getKdtId() + "",
                accountStore.getYzUid());
    }

    private void reportCrashUser() {
        // Crash reports get the account as user id and yzUid, kdtId, deptId and the department
        // name as extra keys.
        CrashReport.setUserId(AccountManager.getInstance().getStore().getAccount());
        CrashReport.putUserData(getContext(), "yzUid", AccountManager.getInstance().getStore().getYzUid());
        CrashReport.putUserData(getContext(), "kdtId", String.valueOf(AccountManager.getInstance().getStore().getKdtId()));
        CrashReport.putUserData(getContext(), "deptId", String.valueOf(AccountManager.getInstance().getStore().getDeptIdValue()));
        CrashReport.putUserData(getContext(), "deptName", AccountManager.getInstance().getStore().getDepartmentNonNull().getDeptName());
    }

    @Override
    protected void loadData() {
        //refresh the cache of perms;
        PermissionManager.INSTANCE.fetchPerms();
        initPushService();
        refreshAccountState();
        uploadDeviceInfo();
        getDeptInfo();
        refreshSettings();
        refreshMessageNotice();
        initCashier();
        // A notice launch is handled one second later; notices that arrive while the activity
        // exists go through onNewIntent instead, and onDestroy removes this post if it has not run
        // yet.
        handler.postDelayed(intentHandlingRunnable, 1000);
    }

    private void initPushService() {
        // The binding is keyed by the simple class name, and onDestroy passes the same key to
        // unbind, so the two must stay equal.
        DeviceSnStore.INSTANCE.create(AccountManager.getInstance().getStore().getAccount(),
                String.valueOf(AccountManager.getInstance().getStore().getKdtId()),
                String.valueOf(AccountManager.getInstance().getStore().getDeptIdValue())).bind(this,
                MainActivity.class.getSimpleName(),
                true, null);
        // A Huawei connection opened by the bind gets its token once HMS is connected from an activity.
        PushManager.INSTANCE.resolveHuaweiActivity(this);
        // The app's push message processor starts with the push SDK (ModuleEventReceiver).
        sendBroadcast(new Intent(AppBroadcastActions.INIT_PUSH_ACTION).setPackage(getPackageName()));
    }

    private void refreshAccountState() {
        // The SN report is skipped in debug builds.
        if (!AppHolder.getInstance().isDebug()) {
            SnReporter.INSTANCE.with(AccountManager.getInstance().getStore().getAccount(),
                    String.valueOf(AccountManager.getInstance().getStore().getKdtId()),
                    String.valueOf(AccountManager.getInstance().getStore().getDeptIdValue())).report(false);
        }
    }

    private void initCashier() {
        // Printing needs both calls: the receipt SDK is updated with this activity, then the print
        // configuration is refreshed.
        PrinterManager.Companion.getNetworkService().updateReceiptSdk(this);
        PrinterManager.Companion.getNetworkService().updatePrintConfig();
    }

    private void refreshSettings() {
        memberSettingViewModel.loadMemberSetting();
        pointsViewModel.loadSetting();
    }

    private void refreshMessageNotice() {
        messageNoticeSettingViewModel.loadSettingSilently();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent() in the delayed runnable still returns the launch
        // intent, not this one.
        handleNoticeIntent(intent.getExtras());
    }

    private void handleNoticeIntent(Bundle bundle) {
        if (bundle != null) {
            // A missing "from_notice" key counts as false, and a null bundle is ignored, so only
            // an explicit true opens the message path.
            if (bundle.getBoolean("from_notice", false)) {
                PathRouter.INSTANCE.navigate(MainRoutes.MainPaths.WorkDeskPaths.messagePath);
            }
        }
    }

    private void uploadDeviceInfo() {
        // TextUtils.isEmpty covers both null and "", so the upload runs only when a device token
        // is stored.
        if (!TextUtils.isEmpty(AccountManager.getInstance().getStore().getDeviceToken())) {
            uploadDeviceInfoViewModel.upload();
        }
    }

    private void loadShopSettings() {
        shopSettingViewModel.loadSetting();
    }

    private void refreshShopSettings() {
        shopSettingViewModel.loadHeadSetting();
    }

    private void refreshSubscribeCheck() {
        subscribeCheckViewModel.checkTech();
    }

    private void showExitDialog() {
        DialogUtil.showDialog(this, getResources().getString(R.string.tip),
                getResources().getString(R.string.exit_app_tip),
                getString(R.string.positive),
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                    }
                }, null, true);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    @NonNull
    public Context getContext() {
        return MainActivity.this;
    }

    public void setLoading(boolean isLoading) {

    }

    @Override
    protected void onDestroy() {
        // The pending intent runnable and the registrations are released before super.onDestroy.
        handler.removeCallbacks(intentHandlingRunnable);
        subscriptions.unsubscribe();
        PathRouter.INSTANCE.unregister(this);

        DeviceSnStore.INSTANCE.unbind(MainActivity.class.getSimpleName());

        super.onDestroy();
    }

    @Override
    public void onFragmentSwitched(BaseSplitFragment baseSplitFragment) {
    }


    /**
     * Reached by the path "main_activity_path", it empties the detail container.
     */
    @Path("main_activity_path")
    private void clearUICache() {
        getSplitManager().clearContainer(getDetailContainerId());
    }

    /**
     * Runs from loadData and again through "main_refresh_dept_info_path", reloading shop settings,
     * head settings and the tech subscription check in that order.
     */
    @Path("main_refresh_dept_info_path")
    private void getDeptInfo() {
        loadShopSettings();
        refreshShopSettings();
        refreshSubscribeCheck();
    }

    @Path("show_cashier_work_menu_path")
    public void onClickCashierWorkShow() {
        // Runs only while the cashier is hidden; it reloads points settings and slides the cashier
        // up from the desk group's height to 0. For a 600 px desk group, it starts 600 px lower
        // and reaches its place in 400 ms. The cashier becomes visible at the start and the desk
        // group is hidden at the end.
        if (cashierLayout.getVisibility() != View.VISIBLE) {
            pointsViewModel.loadSetting();
            final ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(cashierLayout,
                    "translationY", (float) deskLayoutGroup.getHeight(), 0.0F);
            slideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    cashierLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    deskLayoutGroup.setVisibility(View.GONE);
                    // Listeners are dropped once the slide ends, so the animator holds no
                    // reference to this callback.
                    slideAnimator.removeAllListeners();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            slideAnimator.setDuration(400);
            slideAnimator.start();
        }
    }

    @Path("dismiss_cashier_work_menu_path")
    public void onClickCashierWorkDismiss() {
        // Runs unless the cashier is already GONE and the desk VISIBLE, so it also repairs a state
        // where both are hidden.
        if (cashierLayout.getVisibility() != View.GONE
                || deskLayoutGroup.getVisibility() != View.VISIBLE) {

            // Slides the cashier from 0 down by its own height; the desk group shows at the start
            // and the cashier is set GONE at the end.
            final ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(cashierLayout,
                    "translationY", 0.0F, (float) cashierLayout.getHeight());
            slideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    deskLayoutGroup.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    slideAnimator.removeAllListeners();
                    cashierLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            slideAnimator.setDuration(400);
            slideAnimator.start();
        }

    }
}
