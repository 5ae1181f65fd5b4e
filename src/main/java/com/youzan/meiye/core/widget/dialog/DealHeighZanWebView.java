/*
 * Web view whose height is always forced to an exact size computed from the screen height,
 * whatever height its parent offers.
 */
package com.youzan.meiye.core.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.meiye.base.utils.DensityUtil;
import com.youzan.meiye.core.webview.ZanWebView;

public class DealHeighZanWebView extends ZanWebView {
    int dealHeight = 0;

    public DealHeighZanWebView(Context context) {
        super(context);
    }

    public DealHeighZanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float mLayoutScale = 0.8f;
        // EXACTLY discards the parent's height spec; for example, on a 2000 px screen where 68.5
        // dp converts to 137 px, the height is 2000 × 0.8 − 137 = 1463 px.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (DensityUtil.getScreenHeight(getContext())*mLayoutScale - DensityUtil
                .dpToPx(getContext(), 68.5)), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
