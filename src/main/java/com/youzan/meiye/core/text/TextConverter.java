package com.youzan.meiye.core.text;

import android.widget.TextView;

import com.youzan.meiye.core.helper.TechTitleHelper;

/**
 * Texts and text views in the shop's words ({@link TechTitleHelper}).
 */
public final class TextConverter {

    private TextConverter() {
    }

    /**
     * Does the same as TextFormatter.format and ResourceHelper.resolve.
     */
    public static String convert(String text) {
        return TechTitleHelper.replaceTechName(text);
    }

    /**
     * Changes the view's own text in place.
     */
    public static void convert(TextView view) {
        TechTitleHelper.applyTechTitle(view);
    }
}
