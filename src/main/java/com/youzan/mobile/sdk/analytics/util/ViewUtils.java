/*
 * Derives tracking data from an Android View: its visible text, a screen name taken from a tag or
 * the Activity, the page title, and a path-like selector that locates it in the view tree.
 * getViewProperties bundles these into the map sent with click events. Most lookups go through
 * getActivity, which unwraps the view's context. Failures there and in the title lookups are
 * printed and turn into null or empty results instead of exceptions.
 */
package com.youzan.mobile.sdk.analytics.util;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.youzan.mobile.sdk.analytics.R;

import java.util.HashMap;
import java.util.Map;

/**
 * handle View
 *
 */
public class ViewUtils {

    /**
     * get view selector, e.g. FrameLayout/RelativeLayout_0/Button_0
     */
    public static String getViewSelector(View view) {
        // Walks up from the view to the root. At each step it records the child's simple class
        // name and the count of earlier same-named siblings in its parent. For example, a Button
        // with one earlier Button sibling yields "Button_1".
        String viewSelector = "";
        View firstParent = null;
        View childView = view;
        while (true) {
            if (childView instanceof ViewGroup && firstParent != null) {
                int pos = 0;
                for (int i = 0; i < ((ViewGroup) childView).getChildCount(); i++) {
                    View childrenView = ((ViewGroup) childView).getChildAt(i);
                    // pos counts only the same-named siblings that come before the view itself,
                    // so each sibling of the same type gets its own index.
                    if (firstParent == childrenView) {
                        break;
                    }
                    if (firstParent.getClass().getSimpleName().equals(childrenView.getClass().getSimpleName()) && firstParent != childrenView) {
                        pos++;
                    }
                }
                viewSelector = firstParent.getClass().getSimpleName() + "_" + pos + (TextUtils.isEmpty(viewSelector) ? "" : "/" + viewSelector);
            }
            // Stops once the parent is not a View, as happens at the root of the hierarchy; the
            // last childView is then the root.
            if (childView.getParent() instanceof View) {

                View parentView = (View) childView.getParent();
                if (parentView != null) {
                    firstParent = childView;
                    childView = parentView;
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        // Example: a root FrameLayout holding a LinearLayout at index 0, whose second Button is
        // the target, gives FrameLayout/LinearLayout_0/Button_1. A view with no View parent yields
        // only its class name and a slash.
        return childView.getClass().getSimpleName() + "/" + viewSelector;
    }

    /**
     * get view text
     */
    public static String getViewText(View view) {
        String viewContent = "";
        // Other views give an empty string.
        if (view instanceof TextView) {
            viewContent = ((TextView) view).getText().toString();
        } else if (view instanceof Button) {
            viewContent = ((Button) view).getText().toString();
        } else if (view instanceof CheckBox) {
            viewContent = ((CheckBox) view).getText().toString();
        } else if (view instanceof RadioButton) {
            viewContent = ((RadioButton) view).getText().toString();

        }
        return viewContent;
    }

    /**
     * Builds the four click properties: class_name (the view tag, otherwise the Activity's simple
     * name), element_content, title and element_selector. Each call makes a new map, so callers
     * may add to it.
     */
    public static Map<String, String> getViewProperties(View view) {
        Map<String, String> property = new HashMap<>();
        String tag = getViewTag(view);
        Activity activity = getActivity(view);
        String screenName = activity != null ? activity.getClass().getSimpleName() : "";
        property.put("class_name", !TextUtils.isEmpty(tag) ? tag : screenName);
        property.put("element_content", ViewUtils.getViewText(view));
        property.put("title", ViewUtils.getPageTitle(view));
        property.put("element_selector", ViewUtils.getViewSelector(view));
        return property;
    }

    private static String getViewTag(View view) {
        // The tag stored under R.id.view_tag is cast to String, so only a String belongs under
        // that key. No tag gives an empty string.
        return view.getTag(R.id.view_tag) != null ? (String) view.getTag(R.id.view_tag) : "";
    }

    /**
     * Same rule as class_name: a non-empty view tag overrides the Activity's simple class name,
     * which is empty when no Activity is found.
     */
    public static String getViewScreenName(View view) {
        Activity activity = getActivity(view);
        String screenName = activity != null ? activity.getClass().getSimpleName() : "";
        String tag = getViewTag(view);
        return !TextUtils.isEmpty(tag) ? tag : screenName;
    }

    /**
     * get view PageTitle
     */
    public static String getPageTitle(View view) {
        if (view == null) {
            return "";
        }

        Activity activity = getActivity(view);
        if (activity == null) {
            return "";
        }

        // A non-empty action bar title replaces the Activity title, and the manifest label is used
        // only when both are empty. For example, Activity title "Home" with action bar title
        // "Cart" gives "Cart".
        String pageTitle = null;
        try {
            pageTitle = activity.getTitle().toString();

            // get action bar title
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                String activityTitle = getActionBarTitle(activity);

                if (!TextUtils.isEmpty(activityTitle)) {
                    pageTitle = activityTitle;
                }
            }

            if (TextUtils.isEmpty(pageTitle)) {
                PackageManager packageManager = activity.getPackageManager();
                if (packageManager != null) {
                    ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(), 0);
                    if (activityInfo != null) {
                        pageTitle = activityInfo.loadLabel(packageManager).toString();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the lookup and returns whatever was found so far, which is null
            // if reading the Activity title itself failed.
            e.printStackTrace();
        }
        return pageTitle;
    }

    @TargetApi(11)
    private static String getActionBarTitle(Activity activity) {
        try {
            // normal ActionBar
            ActionBar actionBar = activity.getActionBar();
            // The framework ActionBar is checked first; the AppCompat support bar is consulted
            // only when the framework one is null. Returns null when neither has a non-empty
            // title.
            if (actionBar != null) {
                if (!TextUtils.isEmpty(actionBar.getTitle())) {
                    return actionBar.getTitle().toString();
                }
            } else if (activity instanceof AppCompatActivity) {
                // AppCompat ActionBar
                AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                android.support.v7.app.ActionBar supportActionBar = appCompatActivity.getSupportActionBar();
                if (supportActionBar != null) {
                    if (!TextUtils.isEmpty(supportActionBar.getTitle())) {
                        return supportActionBar.getTitle().toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * get Activity which is the context of view
     */
    public static Activity getActivity(View view) {
        try {
            if (view == null) {
                return null;
            }
            Context context = view.getContext();
            if (context == null) {
                return null;
            }
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (context instanceof ContextWrapper) {
                // Follows getBaseContext down a chain of wrappers, such as a ContextThemeWrapper,
                // until an Activity or a context that is not a wrapper appears; the latter gives
                // null.
                while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (context instanceof Activity) {
                    return (Activity) context;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
