/*
 * Builds a horizontal row with a title on the left, content text and an optional trailing arrow,
 * with 16 dp padding on every side. init inflates the row layout into this view and reads the
 * ItemDetailData XML attributes. Colors fall back to theme resources, while text sizes are applied
 * only when given. The title and content fields keep only the XML values. The setters and getters
 * work on the TextViews directly, so the getters reflect runtime changes.
 */
package com.youzan.meiye.core.widget.itemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.meiye.base.utils.DensityUtil;
import com.youzan.meiye.core.R;

public class ItemDetailData extends LinearLayout {

    private Context context;
    private TextView titleView;
    private TextView contentView;

    private String title;
    private String content;

    private int titleColor;
    private int contentColor;

    private int titleSize;
    private int contentSize;

    public ItemDetailData(Context context) {
        this(context, null);
    }

    public ItemDetailData(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16 dp into pixels for the screen density; at density 2.0 this gives 32 px. The
        // cast drops any fraction.
        int pading = (int) DensityUtil.dp2px(context, 16);
        setPadding(pading, pading, pading, pading);
        this.context = context;
        // With attachToRoot true the inflater returns this layout itself, so the lookups below
        // search its new children.
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_layout_item_detail_data, this, true);
        titleView = (TextView) view.findViewById(R.id.view_detail_item_title);
        contentView = (TextView) view.findViewById(R.id.view_detail_item_content);

        // With the one-argument constructor attrs is null, so every lookup falls back to its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemDetailData);
        title = typedArray.getString(R.styleable.ItemDetailData_itemDetailDataTitle);
        content = typedArray.getString(R.styleable.ItemDetailData_itemDetailDataContent);
        // If the attribute is missing, the title uses text_sub and the content uses text_normal.
        titleColor = typedArray.getColor(R.styleable.ItemDetailData_itemDetailDataTitleColor, this.context.getResources().getColor(R.color.text_sub));
        contentColor = typedArray.getColor(R.styleable.ItemDetailData_itemDetailDataContentColor, this.context.getResources().getColor(R.color.text_normal));
        //设置字体大小
        titleSize = typedArray.getDimensionPixelSize(R.styleable.ItemDetailData_itemDetailDataTitleSize, -1);
        contentSize = typedArray.getDimensionPixelSize(R.styleable.ItemDetailData_itemDetailDataContentSize, -1);
        //设置右侧箭头
        boolean showIcon = typedArray.getBoolean(R.styleable.ItemDetailData_itemDetailDataShowArrow, false);
        if (showIcon) {
            view.findViewById(R.id.iv_arrow).setVisibility(VISIBLE);
        } else {
            view.findViewById(R.id.iv_arrow).setVisibility(GONE);
        }
        titleView.setText(title);
        contentView.setText(content);
        titleView.setTextColor(titleColor);
        contentView.setTextColor(contentColor);
        if (titleSize != -1){
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        if (contentSize != -1){
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        }

        // The array is returned to the pool only after every attribute has been read; it must not
        // be touched after this.
        typedArray.recycle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Reads from the view, so it returns the latest setTitle text rather than the XML title.
     */
    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitleSize(int sizePx) {
        titleView.setTextSize(sizePx);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    public void setContentSize(int StringId) {
        contentView.setTextSize(StringId);
    }

    /**
     * marginLeft is in dp and is converted like the padding. The other margins are kept. The cast
     * needs the content view's parent to hand out LinearLayout params. Calling setLayoutParams
     * makes the new margin take effect.
     */
    public void setContentMarginLeft(int marginLeft) {
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        params.setMargins((int) DensityUtil.dp2px(context, marginLeft), params.topMargin, params.rightMargin, params.bottomMargin);
        contentView.setLayoutParams(params);
    }
}
