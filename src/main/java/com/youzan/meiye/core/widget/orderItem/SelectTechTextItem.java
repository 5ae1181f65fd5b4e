/*
 * A list row that shows a name, a hint, an arrow and an optional divider line, all inflated from a
 * layout. The divider is set once from an XML attribute. The enabled state controls whether the
 * arrow shows and which color the name uses.
 */
package com.youzan.meiye.core.widget.orderItem;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.meiye.core.R;

public class SelectTechTextItem extends RelativeLayout {
    private Context   context;
    private TextView  nameView;
    private TextView  hintView;
    private ImageView arrowView;
    private View      lineView;

    public SelectTechTextItem(Context context) {
        this(context, null);
    }

    public SelectTechTextItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectTechTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_select_tech_text_item, this, true);
        nameView = view.findViewById(R.id.item_tech_name);
        hintView = view.findViewById(R.id.item_tech_tag);
        arrowView = view.findViewById(R.id.item_tech_arrow);
        lineView = view.findViewById(R.id.item_tech_line);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SelectTechTextItem);
        boolean showLine = arr.getBoolean(R.styleable.SelectTechTextItem_SelectTechShowLine, false);
        // The line is hidden unless the attribute is true; INVISIBLE keeps its space in the
        // layout.
        lineView.setVisibility(showLine ? VISIBLE : INVISIBLE);
        arr.recycle();
    }

    public void setNameText(String name) {
        // A null or empty name is shown as an empty string.
        nameView.setText(TextUtils.isEmpty(name) ? "" : name);

    }

    public void setHintText(String hint) {
        hintView.setText(TextUtils.isEmpty(hint) ? "" : hint);
    }

    /**
     * Disabling hides the arrow without collapsing its space and switches the name to the sub-text
     * color; the super call keeps the standard enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        arrowView.setVisibility(enabled ? VISIBLE : INVISIBLE);
        nameView.setTextColor(ContextCompat.getColor(context, enabled ? R.color.text_link_color : R.color.text_sub));
    }
}
