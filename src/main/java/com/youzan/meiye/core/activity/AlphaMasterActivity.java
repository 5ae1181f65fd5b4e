/*
 * Hosts one fragment inside the activity_alpha_master layout. The fragment's class name and
 * argument bundle come from intent extras, which launch and the two start overloads write and
 * initData reads back. This version has no title bar and no callbacks.
 */
package com.youzan.meiye.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.util.Log;

import com.youzan.meiye.core.R;
import com.youzan.splitfragment.activity.BaseSplitActivity;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

public class AlphaMasterActivity extends BaseSplitActivity {
    @Override
    protected void initBeforeLayout() {
        super.initBeforeLayout();
    }

    @Override
    protected void initView() {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_alpha_master;
    }

    @CallSuper
    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Both keys must match the ones launch writes. An empty or missing name means no fragment
        // is added.
        String fragmentName = intent.getStringExtra("AlphaMasterActivityfragment_name");
        Bundle bundle = intent.getBundleExtra("AlphaMasterActivityfragment_args");
        if (!TextUtils.isEmpty(fragmentName)) {
            try {
                // Any exception, such as a class that cannot be found, is only logged, so the
                // activity opens empty.
                Class<? extends BaseSplitFragment> classes = (Class<? extends BaseSplitFragment>) Class.forName(fragmentName);
                addFragment(classes, bundle);
            } catch (Exception e) {
                Log.e("AlphaMasterActivity", e.getMessage(), e);
            }
        }
    }

    /**
     * The class is passed as a name string and is not checked here; a wrong name fails only later,
     * in initData.
     */
    public static void launch(Activity activity, String fragmentClass,
                              Bundle args) {
        Intent intent = new Intent(activity, AlphaMasterActivity.class);
        intent.putExtra("AlphaMasterActivityfragment_args", args);
        intent.putExtra("AlphaMasterActivityfragment_name", fragmentClass);
        activity.startActivity(intent);
    }

    /** {@link #launch} under the name the pages call. */
    public static void start(Activity activity, String fragmentClass, Bundle args) {
        launch(activity, fragmentClass, args);
    }

    /**
     * Class-based overload: passes fragmentClass.getName() on to launch.
     */
    public static void start(Activity activity, Class<?> fragmentClass, Bundle args) {
        launch(activity, fragmentClass.getName(), args);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
