/*
 * Builds a white, horizontally padded form row with a title, a hint that can be shortened, an
 * optional tips text, an optional required-field marker, an info icon and an arrow. The
 * constructor reads every XML attribute first, recycles them, then inflates the layout and applies
 * the values through the same setters callers use later. After construction the arrow tracks the
 * enabled state, the hint remembers its full text even when shown shortened, and the info icon
 * opens one popup that is created on first tap and then reused.
 */
package com.youzan.meiye.core.widget.itemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.utils.DensityUtil;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.widget.dialog.TipPopup;

/**
 * 通用组件
 *
 * describe:左面文字标题，中间是提示用语，右面是向右箭头组成的横向布局组件。
 * 可以设置是否显示箭头。
 *
 */

public class ItemTextView extends RelativeLayout {
    private ImageView arrowView;
    private TextView titleView;
    private TextView hintView;
    private TextView tipsView;
    private TextView necessaryView;

    private TipPopup tipsDialog;
    private ImageView tipsIv;
    private String tipsIvContent;

    private String title;
    private String hintResource;
    private boolean showArrow;
    private Context context;
    private String hintText;

    private int maxLength;

    public ItemTextView(Context context) {
        this(context, null);
    }

    public ItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * 初始化XML
     */
    private void initView(Context context, AttributeSet attrs) {

        setBackgroundResource(R.color.white);
        // Padding is set in code, so 16dp is converted to pixels for the current screen density.
        setPadding(DensityUtil.dip2px(context, 16.0), 0, DensityUtil.dip2px(context, 16.0), 0);
        this.context = context;
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ItemTextView);
        title = t.getString(R.styleable.ItemTextView_itemTextViewTitle);
        hintResource = t.getString(R.styleable.ItemTextView_itemTextViewHint);
        // -1 means no limit, because setHint only shortens the text when maxLength is positive.
        maxLength = t.getInteger(R.styleable.ItemTextView_itemTextViewMaxLength, -1);
        showArrow = t.getBoolean(R.styleable.ItemTextView_itemTextViewShowArrow, true);

        // -1 marks the colour as unset, so an explicit opaque white (0xFFFFFFFF, which is also -1)
        // is skipped as well and the layout colour stays.
        int titleColor = t.getColor(R.styleable.ItemTextView_itemTextViewTitleColor, -1);
        int hintColor = t.getColor(R.styleable.ItemTextView_itemTextViewHintColor, -1);
        int titleMinWidth = t.getDimensionPixelSize(R.styleable.ItemTextView_itemTextViewMinWidth, 0);
        boolean necessary = t.getBoolean(R.styleable.ItemTextView_itemTextViewNecessary, false);
        boolean isArrowRight = t.getBoolean(R.styleable.ItemTextView_itemTextViewArrowRight, false);
        boolean showTipsIv = t.getBoolean(R.styleable.ItemTextView_itemTextViewShowTipsIv, false);
        // This text is read only here, so every popup shows the message given in XML.
        tipsIvContent = t.getString(R.styleable.ItemTextView_itemTextViewTipsIvContent);
        // All attributes are read before recycle, because the TypedArray cannot be used after it
        // is returned.
        t.recycle();

        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // this row's own children.
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_layout_item_text, this, true);
        titleView = (TextView) view.findViewById(R.id.view_list_item_text_title);
        hintView = (TextView) view.findViewById(R.id.view_list_item_text_hint);
        tipsView = (TextView) view.findViewById(R.id.view_list_item_text_tips);
        tipsIv = (ImageView) view.findViewById(R.id.view_list_item_text_tips_iv);
        arrowView = (ImageView) view.findViewById(R.id.view_list_item_text_arrow);
        necessaryView = (TextView) view.findViewById(R.id.iv_is_necessary);
        necessaryView.setVisibility(necessary ? View.VISIBLE : View.GONE);
        if (titleMinWidth > 0) {
            titleView.setMinWidth(titleMinWidth);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(hintResource)) {
            // The XML hint goes through setHint, so maxLength is applied and getHint returns the
            // full text. This works because maxLength was read above.
            setHint(hintResource);
        }
        setShowArrow(showArrow);
        // With the attribute missing this is false, so the downward arrow is used by default.
        setArrow(isArrowRight);

        if (titleColor != -1) {
            titleView.setTextColor(titleColor);
        }
        if (hintColor != -1) {
            hintView.setTextColor(hintColor);
        }

        if (showTipsIv) {
            tipsIv.setVisibility(View.VISIBLE);
            tipsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The popup is built on the first tap and reused, while anchor and message are
                    // set again before each show.
                    if (tipsDialog == null) {
                        tipsDialog = new TipPopup(ItemTextView.this.context);
                    }
                    tipsDialog.setAnchorView(tipsIv);
                    tipsDialog.setMessage(tipsIvContent);
                    tipsDialog.show();
                    // Each tap is passed to the click tracking helper after the popup is shown.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            tipsIv.setVisibility(View.GONE);
        }
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setHintColor(int color) {
        hintView.setTextColor(color);
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
        // INVISIBLE keeps the arrow's space, so the hint does not shift when the arrow is hidden.
        arrowView.setVisibility(showArrow ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置箭头方向
     * @param isArrowRight true 向右.false 向下
     */
    public void setArrow(boolean isArrowRight) {
        arrowView.setImageResource(isArrowRight ? R.mipmap.base_ic_arrow : R.mipmap.ic_arrow_down);
    }

    public void setTitle(String title) {
        // The text is parsed as HTML, unlike the XML title, which is set as plain text. The title
        // field is not updated here.
        titleView.setText(Html.fromHtml(title));
    }

    public String getTitle() {
        // This returns the displayed text, so HTML tags passed to setTitle are already stripped.
        return titleView.getText().toString();
    }

    public void setHintFromHtml(String html) {
        // This skips the maxLength shortening and leaves hintText alone, so getHint still returns
        // the last value given to setHint.
        hintView.setText(Html.fromHtml(html));
    }

    public void setHint(String hint) {
        this.hintText = hint;
        // For example, with maxLength 5 the hint "abcdefgh" shows as "abcde…". When maxLength is
        // positive, hint must not be null, since length() is called on it.
        if(maxLength > 0 && hint.length() > maxLength) {
            hintView.setText(hint.substring(0, maxLength) + "…");
        } else {
            hintView.setText(hint);
        }
    }

    public String getHint() {
        return this.hintText;
    }

    public void setTipsTextView(String content) {
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(content);
    }

    public void hideTipsTextView() {
        tipsView.setVisibility(View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled row hides its arrow, and enabling it shows the arrow again, which overrides
        // any earlier setShowArrow call.
        this.setShowArrow(enabled);
    }

    public void setTitleEms(int titleEms) {
        titleView.setMaxEms(titleEms);
    }

    public void setTitleMaxLines(int maxLines) {
        titleView.setMaxLines(maxLines);
        // An ellipsis is added so text cut by the line limit ends with "…".
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }
}
