/*
 * Shows one fragment in a floating panel: half the screen wide and 100dp shorter than the screen.
 * The panel slides up into view 150ms after creation. The fragment's class name and arguments come
 * from intent extras, which launch and launchWithArgs write and initData reads. A tap on the
 * surrounding root view closes the activity unless the launcher turned that off. Closing skips the
 * exit animation.
 */
package com.youzan.meiye.core.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.utils.DensityUtil;
import com.youzan.meiye.core.R;
import com.youzan.mobile.zanlog.ZanLog;
import com.youzan.mobile.zannet.scheduler.SchedulerTransformer;
import com.youzan.splitfragment.activity.BaseSplitActivity;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

/**
 * 限制弹出页面横向以及纵向宽度
 */
public class DialogActivity extends BaseSplitActivity implements View.OnClickListener{
    private View rootView;
    private View dialogContainerLayout;
    private View dialogContainer;

    /**
     * True unless the intent says otherwise; initBeforeLayout replaces it with the extra's value.
     */
    private boolean finishOnOutsideClick = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passes null, so saved state is not handed to the base class. After recreation, initData
        // adds the fragment again from the intent.
        super.onCreate(null);
        scheduleEntranceAnimation();
    }

    @Override
    protected void initBeforeLayout() {
        super.initBeforeLayout();
        // launch() does not write this extra, so it falls back to true; only launchWithArgs can
        // set it to false.
        finishOnOutsideClick = getIntent().getBooleanExtra(EXTRA_FINISH_WHEN_CLICK_OUT_SIDE, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_dialog_layout;
    }

    @Override
    protected void initView() {
        rootView = getPresenterManager().findView(R.id.dialog_root);
        rootView.setOnClickListener(this);
        dialogContainer = getPresenterManager().findView(R.id.dialog_container);
        dialogContainerLayout = getPresenterManager().findView(R.id.dialog_container_layout);
        // Must run after dialogContainerLayout is found, since adjustDialogSize reads its layout
        // params.
        adjustDialogSize();
    }

    /**
     * Sizes the dialog to half the screen width and the screen height minus 100dp.
     */
    private void adjustDialogSize(){
        int screenWidth = DensityUtil.getScreenWidth(this);
        int screenHeight = DensityUtil.getScreenHeight(this);

        // The cast requires the layout's parent to be a LinearLayout. Example: on a 1280x800
        // screen where dip2px(100) gives 200, the panel becomes 640 wide and 600 high.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialogContainerLayout.getLayoutParams();
        layoutParams.width = screenWidth/2;
        layoutParams.height = screenHeight - DensityUtil.dip2px(this, 100.0);
        dialogContainerLayout.setLayoutParams(layoutParams);
    }
    @Override
    protected void initData() {
        Intent intent = getIntent();
        String fragmentName = intent.getStringExtra("DialogActivityfragment_name");
        if (!TextUtils.isEmpty(fragmentName)) {
            try {
                Class<? extends BaseSplitFragment> classes = (Class<? extends BaseSplitFragment>) Class.forName(fragmentName);
                addFragment(classes,
                        intent.getBundleExtra("DialogActivityfragment_args"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                ZanLog.e("DialogActivity", e,"");
            }
        }
    }

    /**
     * Sends no arguments and no close-on-outside-click flag, so that behavior keeps its default of
     * true.
     */
    public static void launch(Activity activity, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra("DialogActivityfragment_name", fragmentClass.getName());
        activity.startActivity(intent);
    }

    private static final String EXTRA_FINISH_WHEN_CLICK_OUT_SIDE = "EXTRA_FINISH_WHEN_CLICK_OUT_SIDE";

    /**
     * The boolean is written under EXTRA_FINISH_WHEN_CLICK_OUT_SIDE; passing false keeps the
     * dialog open when the outside area is tapped.
     */
    public static void launchWithArgs(final Activity activity, final Class<? extends Fragment> fragmentClass, final Bundle args, boolean finishOnOutsideClick){
        Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra("DialogActivityfragment_name", fragmentClass.getName());
        intent.putExtra("DialogActivityfragment_args", args);
        intent.putExtra(EXTRA_FINISH_WHEN_CLICK_OUT_SIDE, finishOnOutsideClick);
        activity.startActivity(intent);
    }

    private void scheduleEntranceAnimation(){
        // Waits 150ms, then runs the slide-in with the emitted tick value. The subscription is not
        // kept.
        Observable.timer(150L, TimeUnit.MILLISECONDS)
            .compose(new SchedulerTransformer())
            .subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    slideInContainer(aLong);
                }
            });
    }

    private void slideInContainer(Long aLong){
        dialogContainer.setVisibility(View.VISIBLE);
        // Makes the container visible, then animates it from 50dp below its resting place up to
        // translationY 0, over 150ms.
        ObjectAnimator.ofFloat(dialogContainer, "translationY", DensityUtil.dip2px(this, 50.0), 0f)
                .setDuration(150).start();
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.dialog_container;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        final int id = v.getId();
        // Only a tap on the root view itself counts as outside; taps that the panel's own views
        // handle never reach this listener. The tracking call below runs for every click,
        // including the one that finishes.
        if ((id == R.id.dialog_root) && finishOnOutsideClick){
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after finish(), so no exit transition plays.
        overridePendingTransition(0,0);
    }
}
