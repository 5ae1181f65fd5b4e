/*
 * Legend row with a colored point, a title, a value and an optional help icon; tapping anywhere on
 * the row opens a TipPopup with the row's pop text. Attributes read in the constructor go through
 * the same setters callers use later. Each setter ignores a 0 or empty argument, so that value
 * means "keep the layout default". A single TipPopup is created lazily and reused.
 */
package com.youzan.meiye.core.widget.income;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.widget.dialog.TipPopup;

public class ChartTipTextView extends LinearLayout {
    private ImageView colorPointView;
    private ImageView helpImageView;
    private TextView titleView;
    private TextView balanceView;
    private Context context;
    private TipPopup tipPopup;
    //弹窗文本
    private String popText;

    public ChartTipTextView(Context context) {
        this(context, null);
    }

    public ChartTipTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartTipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Orientation and gravity are set before inflating the children into this layout.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_layout_income_chart_tip, this, true);
        colorPointView = (ImageView) view.findViewById(R.id.chart_color_point);
        helpImageView = (ImageView) view.findViewById(R.id.chart_help_img);
        titleView = (TextView) view.findViewById(R.id.chart_title_text);
        balanceView = (TextView) view.findViewById(R.id.chart_balance_text);
        // When attrs is null, as when the row is built in code, every lookup returns its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartTipTextView);
        boolean isShowHelp = typedArray.getBoolean(R.styleable.ChartTipTextView_isShowHelp, false);
        popText = typedArray.getString(R.styleable.ChartTipTextView_ChartPopText);
        String title = typedArray.getString(R.styleable.ChartTipTextView_ChartTitleText);
        String balanceStr = typedArray.getString(R.styleable.ChartTipTextView_ChartBalanceText);
        int textSize = typedArray.getDimensionPixelSize(R.styleable.ChartTipTextView_ChartTextSize, 0);
        int textColor = typedArray.getColor(R.styleable.ChartTipTextView_ChartTextColor, 0);
        int pointColor = typedArray.getColor(R.styleable.ChartTipTextView_ChartPointColor, 0);

        setTitleText(title);
        setBalanceText(balanceStr);
        // Clickability follows the XML help flag only; setPopText later changes icon visibility
        // but not clickability.
        setClickable(isShowHelp);
        setPointColor(pointColor);
        setTextColor(textColor);
        setTextSize(textSize);
        helpImageView.setVisibility(isShowHelp ? VISIBLE : GONE);
        typedArray.recycle();

        // The listener is installed unconditionally, so taps are tracked even when no pop text is
        // set.
        setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override public void onClick(View v) {
                if (!TextUtils.isEmpty(popText)) {
                    showPopup(
                            popText);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setTitleText(String text) {
        // Null or empty text keeps the previous title rather than clearing it.
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    public void setPopText(String popText) {
        this.popText = popText;
        // The icon is shown only when pop text is present.
        helpImageView.setVisibility(TextUtils.isEmpty(this.popText) ? GONE : View.VISIBLE);
    }

    public void setBalanceText(String text) {
        if (!TextUtils.isEmpty(text)) {
            balanceView.setText(text);
        }
    }

    /**
     * This assumes the point's background is a GradientDrawable, otherwise the cast throws. The
     * drawable is mutated first, so each row keeps its own color.
     */
    public void setPointColor(@ColorInt int color) {
        if (color != 0) {
            GradientDrawable drawable = (GradientDrawable) colorPointView.getBackground().mutate();
            drawable.setColor(color);
        }
    }

    public void setTextColor(int color) {
        // 0 is treated as unset, so a fully transparent color is never applied.
        if (color != 0) {
            titleView.setTextColor(color);
            balanceView.setTextColor(color);
        }
    }

    public void setTextSize(int textSize) {
        if (textSize != 0) {
            // Sizes are raw pixels; the same size is applied to both the title and the value.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            balanceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    private void showPopup(String tipText) {
        if (tipPopup == null) {
            // The cast requires the context to be an Activity, and the popup's arrow uses its
            // default.
            tipPopup = new TipPopup((Activity) context);
        }
        // Anchored to the icon even when another part of the row was tapped.
        tipPopup.setAnchor(helpImageView);
        tipPopup.setMessage(tipText);
        tipPopup.show();
    }
}
