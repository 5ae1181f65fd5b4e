package com.youzan.meiye.core.helper;

import android.widget.TextView;

/**
 * Puts a title's text into the shop's words ({@link TechTitleHelper}).
 */
public final class TitleTextHelper {

    private TitleTextHelper() {
    }

    /**
     * Changes the view's own text in place; the new text comes from
     * TechTitleHelper.applyTechTitle.
     */
    public static void style(TextView view) {
        TechTitleHelper.applyTechTitle(view);
    }
}
