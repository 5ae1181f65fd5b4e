package com.youzan.meiye.core.util;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.core.helper.TechTitleHelper;

/**
 * Texts of the app in the shop's words: "技师" becomes the title the shop gives its technicians
 * ({@link TechTitleHelper}).
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    /** The string resource in the shop's words. */
    public static String getString(@StringRes int resId) {
        return TechTitleHelper.getResourceString(resId);
    }

    /** The text in the shop's words. */
    public static String resolve(String text) {
        return TechTitleHelper.replaceTechName(text);
    }

    /** Puts a text view's text into the shop's words; other views are left as they are. */
    public static void applyStyle(View view) {
        // instanceof is false for null, so a null view is ignored.
        if (view instanceof TextView) {
            TechTitleHelper.applyTechTitle((TextView) view);
        }
    }

    /** The text in the shop's words, escaped for HTML markup. */
    public static String escapeHtml(String text) {
        // The text is replaced first and then escaped, so the shop's title is escaped too (&
        // becomes &amp;).
        return TextUtils.htmlEncode(TechTitleHelper.replaceTechName(text));
    }
}
