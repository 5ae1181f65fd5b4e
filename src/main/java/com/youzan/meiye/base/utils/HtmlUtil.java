package com.youzan.meiye.base.utils;

import android.text.Spanned;

/**
 * {@link HtmlUtils#fromHtml(String)} under the name some lists import.
 */
public final class HtmlUtil {

    private HtmlUtil() {
    }

    public static Spanned fromHtml(String html) {
        // A null argument reads as empty markup, giving empty text.
        return HtmlUtils.fromHtml(html);
    }
}
