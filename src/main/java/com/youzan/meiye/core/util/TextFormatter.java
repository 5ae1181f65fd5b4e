package com.youzan.meiye.core.util;

import com.youzan.meiye.core.helper.TechTitleHelper;

/**
 * A text in the shop's words ({@link TechTitleHelper}).
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    public static String format(String text) {
        return TechTitleHelper.replaceTechName(text);
    }
}
