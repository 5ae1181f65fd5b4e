/*
 * Renders one line of text centred in the paper's column count by surrounding it with a repeated
 * padding string. The line is encoded as GB2312 and ends with a newline. The constructor replaces
 * a null or blank padding with a single space.
 */
package com.youzan.cashier.support.model;

import android.text.TextUtils;

import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.PrintStyle;
import com.youzan.cashier.support.oem.tsf.TSFBasePrinter;

import java.io.UnsupportedEncodingException;

public class PaddedTextItem implements PrintItem {
    String text;
    final String padding;

    public PaddedTextItem(String padding) {
        if (padding == null || TextUtils.isEmpty(padding.trim())) {
            this.padding = " ";
        } else {
            this.padding = padding;
        }
    }

    public PaddedTextItem setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public byte[] render(IPrinter.PagerType pagerType, Class<? extends IPrinter> cls, PrintStyle style,
                         IPrinter.Protocol type) {
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty((padding == null ? "" : padding).trim())) {
            return "\n".getBytes();
        }
        int scale = 1;
        // For TSFBasePrinter and BTPrinter classes, scale 0 is treated as 1. For any class, a null
        // style or a negative scale falls back to 1.
        if (TSFBasePrinter.class.isAssignableFrom(cls) || BTPrinter.class.isAssignableFrom(cls)) {
            scale = (style != null && style.getScale() >= 0) ? (style.getScale() == 0 ? 1 : style.getScale()) : 1;
        } else {
            scale = (style != null && style.getScale() >= 0) ? style.getScale() : 1;
        }
        int textLength = TextUtils.isEmpty(text) ? 0 : LayoutUtils.displayWidth(text);
        int paddingTextLength = LayoutUtils.displayWidth(padding);

        // The narrow flag is true, so a larger scale yields fewer columns.
        int maxChars = LayoutUtils.charsPerLine(pagerType, scale, true);

        StringBuilder contentTxt = textLength == 0 ? new StringBuilder() : new StringBuilder(text);

        // 填充字符交替追加到末尾和插入到开头, 使文本居中
        for (int i = 0; i < maxChars - textLength; i += paddingTextLength) {
            contentTxt.append(padding);
            i += paddingTextLength;
            if (i >= maxChars - textLength) {
                break;
            }
            contentTxt.insert(0, padding);
        }

        // If GB2312 is unavailable, only a bare newline is returned.
        try {
            return (contentTxt.toString() + "\n").getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return "\n".getBytes();
        }
    }
}
