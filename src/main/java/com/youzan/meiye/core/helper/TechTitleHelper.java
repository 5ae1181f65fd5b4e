/*
 * Replaces R.string.tech_default_name in UI text with the department's custom tech title, or with
 * tech_replace_default_name when no custom title is set. Strings from resources and text taken
 * from a TextView both pass through replaceTechName.
 */
package com.youzan.meiye.core.helper;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.TextView;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.core.R;

import java.util.regex.Matcher;

public class TechTitleHelper {

    public static String getResourceString(@StringRes int resId) {
        return replaceTechName(AppHolder.getInstance().getString(resId));
    }

    /**
     * The default name is used as a regex by replaceAll, so special characters in it would act as
     * patterns; the custom title is quoted, so a '$' or '\' in it is kept as written.
     */
    public static String replaceTechName(String value) {
        // The custom title is read from the current department's config cache on every call, so a
        // changed title takes effect on the next call.
        DepartmentInfo depart = AccountManager.getInstance().getStore().getDepartmentNonNull();
        if (!TextUtils.isEmpty(depart.getDeptConfigCache().getTechTitle())) {
            value = value.replaceAll(AppHolder.getInstance().getString(R.string.tech_default_name), Matcher.quoteReplacement(depart.getDeptConfigCache().getTechTitle()));
        } else {
            value = value.replaceAll(AppHolder.getInstance().getString(R.string.tech_default_name),
                    AppHolder.getInstance().getString(R.string.tech_replace_default_name));
        }

        return value;
    }

    /**
     * Returns an empty string, never null, when the department has no custom title.
     */
    public static String getTechTitle() {
        String title = "";
        DepartmentInfo depart = AccountManager.getInstance().getStore().getDepartmentNonNull();
        if (!TextUtils.isEmpty(depart.getDeptConfigCache().getTechTitle())) {
            title = depart.getDeptConfigCache().getTechTitle();
        }

        return title;
    }

    /**
     * Null views and views with empty text are left untouched. The text is replaced as a plain
     * String, so any spans on it are dropped.
     */
    public static void applyTechTitle(TextView view) {
        if (view != null && !TextUtils.isEmpty(view.getText())) {
            view.setText(replaceTechName(view.getText().toString()));
        }
    }
}
