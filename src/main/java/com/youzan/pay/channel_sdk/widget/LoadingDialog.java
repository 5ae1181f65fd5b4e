/*
 * Builds its content in code: a vertical layout with a progress spinner above one line of text.
 * setTipText can change that text at any time after construction.
 */
package com.youzan.pay.channel_sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a line of text, shown while a channel sale runs. */
public class LoadingDialog extends Dialog {
    private final TextView tipText;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(new ProgressBar(context));
        // The text view starts with no text until setTipText is called.
        tipText = new TextView(context);
        layout.addView(tipText);
        setContentView(layout);
    }

    public void setTipText(String text) {
        tipText.setText(text);
    }
}
