/*
 * Shows a fixed help text on how to swipe or insert a card in a full-width popup that the caller
 * places and closes.
 */
package com.britetra.huiyuanbao.pay.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** How to present the card, shown from the card screens' explain button. */
public class ExplainPopup {
    private final PopupWindow window;

    public ExplainPopup(Context context) {
        TextView text = new TextView(context);
        text.setText("磁条卡：磁条朝下从读卡槽划过\nIC卡：芯片朝上插入卡槽，交易完成前请勿拔卡");
        // The last argument makes the popup focusable, so it takes key and touch input while open;
        // outside touches are passed to it as well.
        window = new PopupWindow(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
