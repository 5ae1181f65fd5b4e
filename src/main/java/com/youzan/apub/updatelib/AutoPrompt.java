/*
 * Watches activity creation across the app and, once a version record with nonzero control has
 * been set, decides whether to broadcast an update prompt for the current page. The activity's
 * simple class name is compared with the pages in the version's upgrade control, and a match sends
 * a success broadcast with that page's description and update type. For an unmatched activity,
 * fragment-creation callbacks are added so its fragments are checked the same way. setup must run
 * first, because versionInfo starts as null and nothing fires until it is set.
 */
package com.youzan.apub.updatelib;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.youzan.apub.updatelib.model.PageInfo;
import com.youzan.apub.updatelib.model.VersionInfo;

import java.util.List;

/**
 * 自动提示管理
 */
public class AutoPrompt {
    /**
     * Set by setup; supplies the Application that broadcasts are sent from.
     */
    private UpdateConfig host;
    private VersionInfo versionInfo;

    /**
     * 设置基础信息
     *
     * @param host        Hotfix Host
     * @param versionInfo 版本信息
     */
    public void setup(@NonNull UpdateConfig host, @NonNull VersionInfo versionInfo) {
        this.host = host;
        this.versionInfo = versionInfo;
    }

    private AutoPrompt() {

    }

    /**
     * The nested holder creates the single instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static AutoPrompt instance = new AutoPrompt();
    }

    public static AutoPrompt getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Application生命周期注册监听器
     *
     * @param application app
     */
    public void register(Application application) {
        // Each call adds another listener, so calling register twice handles every activity
        // creation twice.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (versionInfo != null) {
                    // A control value of 0 turns prompting off.
                    if (versionInfo.getControl() != 0) {
                        String pageName = activity.getClass().getSimpleName();
                        maybeShow(pageName, activity);
                    }
                }
            }
        });
    }

    private void maybeShow(String pageName, Activity activity) {
        // 如果未处理此页面的更新提示，则继续处理
        if (!showForPage(pageName)) {
            showFor(activity);
        }
    }

    private boolean showForPage(String pageName) {
        // Returning true when there is no page list makes maybeShow skip fragment checks, so
        // nothing is broadcast.
        if (versionInfo.getParams() == null || versionInfo.getParams().getUpgradeControl() == null) {
            return true;
        }
        List<PageInfo> pageInfoList = versionInfo.getParams().getUpgradeControl();
        for (PageInfo pageInfo : pageInfoList) {
            // Names must match exactly, and only the first matching entry is broadcast.
            if (pageInfo.getPageName().equals(pageName)) {
                BroadcastManager.getInstance().sendSuccessWithPage(host.getApplication(),
                        versionInfo.getPackageId(), pageInfo.getDescription(), versionInfo.getFileUrl(),
                        versionInfo.getVersion(), pageInfo.getUpdateType(), pageName);
                return true;
            }
        }
        return false;
    }

    private void showFor(Activity activity) {
        if (activity instanceof FragmentActivity) {
            showForSupportActivity((FragmentActivity) activity);
        } else { // 平台 FragmentManager 的生命周期回调需要 API 26
            showForPlatformActivity(activity);
        }
    }

    private void showForSupportActivity(FragmentActivity activity) {
        android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();
        // Passing true also reports nested child fragments, and each matching fragment creation
        // sends its own broadcast.
        fm.registerFragmentLifecycleCallbacks(new android.support.v4.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(android.support.v4.app.FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                showForPage(f.getClass().getSimpleName());
            }
        }, true);
    }

    private void showForPlatformActivity(Activity activity) {
        // Below API 26, fragments in a platform activity are never checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FragmentManager fm = activity.getFragmentManager();
            fm.registerFragmentLifecycleCallbacks(new android.app.FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(FragmentManager fm, android.app.Fragment f, Bundle savedInstanceState) {
                    showForPage(f.getClass().getSimpleName());
                }
            }, true);
        }
    }
}
