/*
 * Shows a label and a value side by side, with a bottom divider that can be hidden, set from XML
 * attributes or from setters. initView inflates the layout first, then reads the attributes and
 * sends both texts through setTitleAndInfo. Title and info colours default to theme colour
 * resources when not given. The setters either take resolved colours, pixel sizes and strings, or
 * take resource IDs that are resolved through the context stored at construction.
 */
package com.youzan.meiye.core.widget.itemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.meiye.core.R;

public class ItemTwoSideTextView extends LinearLayout {
    private Context context;
    private TextView titleView;
    private TextView infoView;
    private View bottomLine;

    public ItemTwoSideTextView(Context context) {
        super(context);
        // There is no AttributeSet here, so the attribute lookup in initView falls back to every
        // default below.
        initView(context, null);
    }

    public ItemTwoSideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ItemTwoSideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_layout_item_two_side, this, true);

        titleView = (TextView) view.findViewById(R.id.item_title);
        infoView = (TextView) view.findViewById(R.id.item_info);

        bottomLine = view.findViewById(R.id.bottom_line);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemTwoSideTextView);
        String titleText = typedArray.getString(R.styleable.ItemTwoSideTextView_itemTitleText);
        String infoText = typedArray.getString(R.styleable.ItemTwoSideTextView_itemInfoText);
        // The defaults are resolved from colour resources, so an unset colour still takes a theme
        // value rather than keeping the layout's.
        int titleColor = typedArray.getColor(R.styleable.ItemTwoSideTextView_itemTitleTextColor, ContextCompat.getColor(this.context, R.color.text_sub));
        int infoColor = typedArray.getColor(R.styleable.ItemTwoSideTextView_itemInfoTextColor, ContextCompat.getColor(this.context, R.color.text_normal));
        // The divider is shown unless XML turns it off.
        boolean showBottomLine = typedArray.getBoolean(R.styleable.ItemTwoSideTextView_itemShowBottomLine, true);
        typedArray.recycle();

        // A missing attribute gives null, which TextView shows as empty text.
        setTitleAndInfo(titleText, infoText);

        titleView.setTextColor(titleColor);
        infoView.setTextColor(infoColor);

        setBottomLineVisible(showBottomLine);
    }

    public void setBottomLineVisible(boolean visible) {
        // GONE removes the divider from layout, so the row's height shrinks by the divider's size.
        this.bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Both arguments are string resource IDs, not literal text.
     */
    public void setTitleAndInfoRes(int titleStr, int infoStr) {
        setTitle(titleStr);
        setInfo(infoStr);
    }

    public void setTitleResAndInfo(int titleStr, String infoStr) {
        setTitle(titleStr);
        setInfo(infoStr);
    }

    public void setTitleAndInfo(String title, String info) {
        setTitle(title);
        setInfo(info);
    }

    public void setTitle(String titleStr) {
        titleView.setText(titleStr);
    }

    public void setTitle(int titleStr) {
        titleView.setText(titleStr);
    }

    public void setInfo(String info) {
        infoView.setText(info);
    }

    public void setInfo(int infoStr) {
        infoView.setText(infoStr);
    }

    /**
     * This takes a colour resource ID and resolves it, unlike setTitleTextColor and
     * setInfoTextColor, which take colour values.
     */
    public void setTextColor(int resColor) {
        setTitleTextColor(ContextCompat.getColor(context, resColor));
        setInfoTextColor(ContextCompat.getColor(context, resColor));
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setInfoTextColor(int color) {
        infoView.setTextColor(color);
    }

    public void setInfoTextSize(int textSizes) {
        // The size is in pixels, not sp, so callers must convert scaled sizes themselves.
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes);
    }

    public void setTextSize(int textSize){
        // Both texts get the same pixel size, which overrides any earlier setInfoTextSize.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
