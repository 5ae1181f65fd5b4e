/*
 * Hosts one fragment, named by class name in the launching intent, inside a container in the
 * activity's layout. A title bar can be shown with texts taken from the extras. initData reads the
 * extras written by launch, so the two must agree on key names. A fragment that implements
 * TitleBarCallback receives taps on the title bar's left and right sides, and a left tap also
 * closes the activity. initData uses titleBar, so it relies on initView having run first.
 */
package com.youzan.meiye.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.youzan.meiye.core.R;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.splitfragment.activity.BaseSplitActivity;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

public class AlphaActivity extends BaseSplitActivity
        implements CommonTitleLayout.TitleLeftListener, CommonTitleLayout.TitleRightListener {

    private CommonTitleLayout titleBar;
    /**
     * Set only when the added fragment implements TitleBarCallback; otherwise it stays null and
     * the click handlers skip it.
     */
    private TitleBarCallback callback;

    @Override
    protected void initBeforeLayout() {
        super.initBeforeLayout();
    }

    @Override
    protected void initView() {
        titleBar = (CommonTitleLayout) getPresenterManager().findView(R.id.title_bar);
        titleBar.setTitleLeftListener(this);
        titleBar.setTitleRightListener(this);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.dialog_container;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alpha_left;
    }

    @CallSuper
    @Override
    protected void initData() {
        // Writes the flag into the activity's own intent, so any later getIntent() read within
        // this activity sees it as true.
        getIntent().putExtra("EXTRA_NEED_CLOSE", true);
        Intent intent = getIntent();
        String fragmentName = intent.getStringExtra("AlphaActivityfragment_name");
        // Defaults to false, so an intent built without launch() leaves the title bar in its
        // layout-defined visibility. launch always sets this extra to true.
        boolean isTitleBarShow = intent.getBooleanExtra("AlphaActivitytitle_bar_show", false);
        if (isTitleBarShow) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setLeftTextView(intent.getStringExtra("AlphaActivitytitle_bar_left"));
            // launch never puts this extra, so through launch the right text is null.
            titleBar.setRightTextView(intent.getStringExtra("AlphaActivitytitle_bar_right"));
            titleBar.setTitleTextView(intent.getStringExtra("AlphaActivitytitle_bar_title"));
        }
        if (!TextUtils.isEmpty(fragmentName)) {
            try {
                // Any failure, such as an unknown class name or an error inside addFragment, lands
                // in the catch block, which only logs. The activity then stays open with an empty
                // container.
                Class<? extends BaseSplitFragment> classes = (Class<? extends BaseSplitFragment>) Class.forName(fragmentName);
                BaseSplitFragment fragmentClass = addFragment(classes,
                        intent.getBundleExtra("AlphaActivityfragment_args"));
                if (fragmentClass instanceof TitleBarCallback) {
                    callback = (TitleBarCallback) fragmentClass;
                }

            } catch (Exception e) {
                Log.e("AlphaActivity", e.getMessage(), e);
            }
        }
    }
    /**
     * Always shows the title bar. The fragment class is passed by name and rebuilt with
     * Class.forName in initData.
     */
    public static void launch(Activity activity, Class<? extends BaseSplitFragment> fragmentClass,
                              Bundle args,String leftText,String title) {
        Intent intent = new Intent(activity, AlphaActivity.class);
        intent.putExtra("AlphaActivityfragment_args", args);
        intent.putExtra("AlphaActivitytitle_bar_show", true);
        intent.putExtra("AlphaActivityfragment_name", fragmentClass.getName());
        intent.putExtra("AlphaActivitytitle_bar_left", leftText);
        intent.putExtra("AlphaActivitytitle_bar_title", title);
        activity.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTitleRightClick() {
        if (callback != null) {
            callback.onRightClick();
        }
    }

    @Override
    public void onTitleLeftClick() {
        if (callback != null) {
            callback.onLeftClick();
        }
        finish();
    }

    /**
     * Implemented by hosted fragments that want to react to title bar taps. The activity detects
     * it with an instanceof check after adding the fragment.
     */
    public interface TitleBarCallback{
        void onLeftClick();
        void onRightClick();
    }
}
