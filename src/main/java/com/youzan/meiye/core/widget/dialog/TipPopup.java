/*
 * Popup that shows formatted tip text beside an anchor view and points its arrow up or down
 * depending on whether the anchor sits in the upper or lower half of the screen. Every constructor
 * inflates the same layout, and setText and setTip both route to setMessage.
 */
package com.youzan.meiye.core.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.utils.DensityUtil;
import com.youzan.meiye.base.utils.HtmlUtils;
import com.youzan.meiye.core.R;
import com.youzan.meiye.ui.base.BaseDialog;

/**
 * 带提示文字的Popup
 */

public class TipPopup extends BaseDialog {
    private Activity activity;
    private TextView messageView;
    private boolean arrowAtTop;

    public TipPopup(final Activity context,boolean arrowAtTop) {
        super(context);
        this.activity = context;
        initView();
    }

    public TipPopup(final Activity context) {
        super(context);
        this.activity = context;
        this.arrowAtTop = true;
        initView();
    }

    public TipPopup(final Context context) {
        super(context);
        // The cast throws ClassCastException when the context is not an Activity.
        this.activity = (Activity)context;
        initView();
    }

    private void initView() {
        View view = View.inflate(activity, R.layout.dialog_tip, null);
        messageView = (TextView) view.findViewById(R.id.tv_tip);
        setContentView(view);
    }

    @Override
    protected boolean isOutsideTouchable() {
        return false;
    }

    @Override
    public double getArrowOffset() {
        return 0f;
    }

    public void setMessage(String message) {
        // The message passes through HtmlUtils formatting before it is displayed.
        messageView.setText(HtmlUtils.TextFormatUtil.format(message, null));
    }

    public void setText(String message) {
        setMessage(message);
    }

    public void setTip(String message) {
        setMessage(message);
    }

    @Override
    public BaseDialog show() {
        // Without an anchor, the arrow position is left unchanged.
        if (getAnchorView() != null) {
            int[] winP = new int[2];
            getAnchorView().getLocationOnScreen(winP);
            int screenHeight = DensityUtil.getScreenHeight(context);
            // Compares the anchor's on-screen top with half the screen height; on a 2000 px
            // screen, an anchor at y = 600 gets position 1, and one at y = 1400 gets position 0.
            if (winP[1] < screenHeight / 2) {
                setArrowPosition(1);
            } else {
                setArrowPosition(0);
            }
        }
        return super.show();
    }
}
