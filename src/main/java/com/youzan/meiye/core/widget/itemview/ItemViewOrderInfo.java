/*
 * Shows one order detail line: a title and an info text, each with a small tag view beside it.
 * initView fixes a horizontal orientation, inflates the layout into this view, and applies the XML
 * title, info, colours and a shared text size, changing only the values that were actually set.
 * The tag views are revealed only by setTitleLable and setInfoLable. The other setters change the
 * text, colour, tag style and line mode of the views found at construction.
 */
package com.youzan.meiye.core.widget.itemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.meiye.core.R;

/**
 *  订单信息显示：带有标签的标题和内容
 *
 */

public class ItemViewOrderInfo extends LinearLayout {

    private TextView titleView;
    private TextView infoView;
    private TextView infoLabelView;
    private TextView titleLabelView;

    private Context context;
    /**
     * The title and info fields hold only the XML values. The setters below change the views but
     * not these fields.
     */
    private String title;
    private String info;

    public ItemViewOrderInfo(Context context) {
        super(context);
        initView(context, null);
    }

    public ItemViewOrderInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ItemViewOrderInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The orientation is set before inflating, so the title and info parts of the layout sit
        // on one row.
        setOrientation(LinearLayout.HORIZONTAL);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_layout_item_view_order_info, this, true);

        titleView = (TextView) view.findViewById(R.id.bill_detail_item_title);
        infoView = (TextView) view.findViewById(R.id.bill_detail_item_info);
        infoLabelView = (TextView) view.findViewById(R.id.item_info_label);
        titleLabelView = (TextView) view.findViewById(R.id.item_title_label);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemViewOrderInfo);

        title = typedArray.getString(R.styleable.ItemViewOrderInfo_itemViewOrderTitle);
        info = typedArray.getString(R.styleable.ItemViewOrderInfo_itemViewOrderInfo);

        // -1 marks the colour as unset, so an explicit opaque white attribute is treated the same
        // and ignored.
        int titleColor = typedArray.getColor(R.styleable.ItemViewOrderInfo_itemViewOrderTitleTextColor, -1);
        int infoColor = typedArray.getColor(R.styleable.ItemViewOrderInfo_itemViewOrderInfoTextColor, -1);

        // 0 means no size given, and the layout's own text sizes stay. A non-zero value is applied
        // in pixels to both texts.
        int size = typedArray.getDimensionPixelSize(R.styleable.ItemViewOrderInfo_itemViewOrderSize, 0);

        if (size != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        if (titleColor != -1) {
            titleView.setTextColor(titleColor);
        }
        if (infoColor != -1) {
            infoView.setTextColor(infoColor);
        }

        // Empty XML text is skipped, so the layout's default text stays in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(info)) {
            infoView.setText(info);
        }
        // The array is recycled only after its last read. No read may be moved below this line.
        typedArray.recycle();
    }

    public void setTitle(String titleStr) {
        titleView.setText(titleStr);
    }

    public void setTitle(int titleStr) {
        titleView.setText(titleStr);
    }

    public void setInfo(CharSequence info) {
        infoView.setText(info);
    }

    public void setInfo(@StringRes int infoRes) {
        // The ID is resolved through the context saved in initView, so the text follows that
        // context's locale.
        infoView.setText(context.getString(infoRes));
    }

    /**
     * This takes a colour resource ID and resolves it for both texts, while setTitleTextColor and
     * setInfoTextColor take colour values.
     */
    public void setTextColor(int resColor) {
        setTitleTextColor(ContextCompat.getColor(context, resColor));
        setInfoTextColor(ContextCompat.getColor(context, resColor));
    }

    public void setInfoLable(String label){
        // Once shown, the tag stays visible, even if it is later given an empty label.
        infoLabelView.setVisibility(View.VISIBLE);
        infoLabelView.setText(label);
    }

    public void setInfoLabelBgSolid(boolean solid) {
        // A solid tag uses white text on the solid red background, and an outlined tag uses the
        // theme colour on the red outline. Text and background are switched together so the pair
        // stays matched.
        infoLabelView.setTextColor(ResourcesCompat.getColor(getResources(), solid ? R.color.white : R.color.theme_positive, null));
        infoLabelView.setBackground(ResourcesCompat.getDrawable(getResources(), solid ? R.drawable.bg_red_solid : R.drawable.bg_red_line, null));
    }

    public void setTitleLable(String label){
        titleLabelView.setVisibility(View.VISIBLE);
        titleLabelView.setText(label);
    }

    public void setInfoTextMultiLine(boolean isMultiLine) {
        // Multi-line mode removes the ellipsis so the full text wraps. Single-line mode cuts long
        // text with "…" at the end.
        if (isMultiLine) {
            infoView.setSingleLine(false);
            infoView.setEllipsize(null);
        } else {
            infoView.setSingleLine(true);
            infoView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setInfoTextColor(int color) {
        infoView.setTextColor(color);
    }

    public void setInfoTextsize(int textSizes) {
        // The size is in pixels, and setTextsize later overrides it for both texts.
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes);
    }

    public void setTextsize(int textSize) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
