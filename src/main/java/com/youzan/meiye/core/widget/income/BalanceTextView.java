/*
 * Compound row with a title, an amount and an optional help icon that opens a TipPopup with
 * explanatory text. Views are inflated in the constructor and configured from XML attributes, or
 * through the create factory when built in code. Whether tapping the whole row or only the icon
 * opens the popup is decided once, in the constructor. updatePopText later sets icon visibility
 * and clickability from whether pop text is present. A single TipPopup is created on the first tap
 * and reused for every later one.
 */
package com.youzan.meiye.core.widget.income;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.utils.DensityUtil;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.widget.dialog.TipPopup;

/**
 * 1、包含一个副标题加金额文本的组合。
 * 2、点击事件、帮助图标可自行设置
 */

public class BalanceTextView extends RelativeLayout {
    private TextView titleView;
    private TextView amountView;
    private ImageView helpImageView;
    /**
     * Built on the first showPopup call, so the arrow argument it receives is fixed by that first
     * call.
     */
    private TipPopup tipPopup;
    //弹窗文本
    private String popText;
    private Context context;
    /**
     * Passed to showPopup as the arrow argument and set only by updatePopText; the constructor
     * reads a local of the same name, which does not touch this field.
     */
    private boolean popOnlyForImg;

    /**
     * 用于代码配置
     *
     * @param titleStr     标题
     * @param balanceStr   值
     * @param popStr       弹窗文本
     * @param isShowHelp   是否显示该控件
     * @param isBold       数值文字是否加粗
     */
    public static BalanceTextView create(Context context, String titleStr, String balanceStr, String popStr, boolean isShowHelp,boolean popOnlyForImg, boolean isBold) {
        BalanceTextView balanceTextView = new BalanceTextView(context);
        balanceTextView.setTitleText(titleStr);
        balanceTextView.setBalanceAmountText(balanceStr);
        balanceTextView.setAmountTextBold(isBold);
        balanceTextView.updatePopText(popStr,popOnlyForImg);
        // Zero width with weight 1 lets rows placed in a horizontal LinearLayout share its width
        // equally.
        balanceTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // isShowHelp here hides the whole view with INVISIBLE, keeping its slot in the row, rather
        // than toggling the help icon.
        int visible = isShowHelp ? VISIBLE : INVISIBLE;
        balanceTextView.setVisibility(visible);
        return balanceTextView;
    }


    public BalanceTextView(Context context) {
        this(context, null);
    }

    public BalanceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BalanceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the superclass constructor has applied XML padding, so it overrides any
        // padding given on the tag.
        int height = DensityUtil.dpToPx(context, 5.0);
        setPadding(0, height, 0, height);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_layout_income_balance, this, true);
        titleView = (TextView) view.findViewById(R.id.view_item_title);
        amountView = (TextView) view.findViewById(R.id.view_item_balance);
        helpImageView = (ImageView) view.findViewById(R.id.img_help);
        // With null attrs, as in code construction, every lookup below returns its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BalanceTextView);
        popText = typedArray.getString(R.styleable.BalanceTextView_BalancePopText);
        boolean isShowHelp = typedArray.getBoolean(R.styleable.BalanceTextView_BalanceIsShowHelp, false);
        boolean isBold = typedArray.getBoolean(R.styleable.BalanceTextView_BalanceAmountIsBold, true);
        boolean popOnlyForImg = typedArray.getBoolean(R.styleable.BalanceTextView_BalancePopOnlyForImg, false);
        String title = typedArray.getString(R.styleable.BalanceTextView_BalanceTitleText);
        String balanceStr = typedArray.getString(R.styleable.BalanceTextView_BalanceAmountText);
        // -1 marks an absent size, so the layout's own text size stays unless a positive one is
        // given.
        int titleSize = typedArray.getDimensionPixelSize(R.styleable.BalanceTextView_BalanceTitleSize, -1);
        int balanceSize = typedArray.getDimensionPixelSize(R.styleable.BalanceTextView_BalanceAmountSize, -1);
        // 0 means unset, so a fully transparent color cannot be applied through this attribute.
        int balanceColor = typedArray.getColor(R.styleable.BalanceTextView_BalanceAmountColor, 0);

        setAmountTextBold(isBold);
        setTitleText(title);
        setBalanceAmountText(balanceStr);
        helpImageView.setVisibility(isShowHelp?VISIBLE : GONE);
        // Clickability follows the help flag here, but a later updatePopText resets it from
        // whether pop text exists.
        setClickable(isShowHelp);

        if (titleSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        if (balanceSize > 0) {
            amountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, balanceSize);
        }
        if (balanceColor != 0) {
            amountView.setTextColor(balanceColor);
        }
        typedArray.recycle();
        //点击文字不显示Popu
        if(popOnlyForImg){
            // The row gets no listener, so only the icon opens the popup.
            setOnClickListener(null);
            helpImageView.setOnClickListener(new OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    showPop();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            //点击空间区域，显示Popu
        }else{
            setOnClickListener(new OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    showPop();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void showPop(){
        // Null or empty text shows nothing, but the click is still tracked by the caller.
        if (!TextUtils.isEmpty(popText)) {
            showPopup(popText, popOnlyForImg);
        }
    }

    /**
     * 是否让金额文字加粗显示 true加粗，false 常规偏细
     */
    public void setAmountTextBold(boolean isBold) {
        int boldFlag = isBold ? Typeface.BOLD : Typeface.NORMAL;
        amountView.setTypeface(Typeface.defaultFromStyle(boldFlag));
    }

    public void setTitleText(String text) {
        // Null or empty text keeps the previous title, so a title cannot be cleared through this
        // method.
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }
    public void setBalanceAmountText(String text) {
        if (!TextUtils.isEmpty(text)) {
            amountView.setText(text);
        }
    }
    /**
     * The numeric overloads set text even for zero, unlike the String overload, which ignores
     * empty input.
     */
    public void setBalanceAmountText(int num) {
        amountView.setText(String.valueOf(num));
    }
    public void setBalanceAmountText(long num) {
        amountView.setText(String.valueOf(num));
    }

    public void setPopText(String popStr){
        // Forces popOnlyForImg to true, which changes only the arrow argument passed to showPopup,
        // not which views listen for clicks.
        updatePopText(popStr,true);
    }

    /**
     * 修改pop文本
     */
    public void updatePopText(String poption, boolean popOnlyForImg) {
        this.popOnlyForImg = popOnlyForImg;
        this.popText = poption;
        // The icon is visible only when there is pop text, which overrides the help flag read from
        // XML.
        helpImageView.setVisibility(TextUtils.isEmpty(popText) ? GONE : View.VISIBLE);
        setClickable(!TextUtils.isEmpty(popText));
    }

    private void showPopup(String tipText, boolean arrowAtTop) {
        if (tipPopup == null) {
            // The cast requires this view's context to be an Activity.
            tipPopup = new TipPopup((Activity)context, arrowAtTop);
        }
        // Anchored to the icon even when the whole row was tapped, so the popup points at the
        // icon.
        tipPopup.setAnchor(helpImageView);
        tipPopup.setMessage(tipText);
        tipPopup.show();
    }

    public void setHelpImageView(@DrawableRes int iconRes) {
        helpImageView.setImageResource(iconRes);
        // Makes the icon visible regardless of whether any pop text is set.
        helpImageView.setVisibility(VISIBLE);
    }
    public void setHelpImageViewClickListener(OnClickListener listener){
        // Replaces the row's click listener, including the one the constructor installed to show
        // the popup.
        setOnClickListener(listener);
    }
}
