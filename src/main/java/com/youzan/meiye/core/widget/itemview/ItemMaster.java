/*
 * Builds a row with a title, a hint and a point label over a selector background, set up from the
 * ItemMaster attributes. Text is always set from XML. Colors and sizes are applied only when the
 * attribute is present, with -1 meaning absent, so the layout's styling stays otherwise. The point
 * label becomes visible only through setPointText. Selection is passed on to the title so its
 * state-dependent styling follows the row.
 */
package com.youzan.meiye.core.widget.itemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.meiye.core.R;

public class ItemMaster extends RelativeLayout {

    private Context context;

    private TextView titleView;
    private TextView hintView;
    private TextView pointView;

    private String title;
    private String hint;

    private int titleColor;
    private int hintColor;

    private int titleSize;
    private int hintSize;

    public ItemMaster(Context context) {
        this(context, null);
    }

    public ItemMaster(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The selector background lets the row show its own pressed or selected look.
        setBackgroundResource(R.drawable.selector_master_item);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_layout_item_master, this, true);
        titleView = (TextView) view.findViewById(R.id.view_item_title);
        hintView = (TextView) view.findViewById(R.id.view_item_hint);
        pointView = (TextView) view.findViewById(R.id.view_item_point);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemMaster);
        title = typedArray.getString(R.styleable.ItemMaster_itemMasterTitle);
        hint = typedArray.getString(R.styleable.ItemMaster_itemMasterHint);
        // -1 marks a missing color and leaves the layout's color in place; the sizes below use -1
        // the same way.
        titleColor = typedArray.getColor(R.styleable.ItemMaster_itemMasterTitleColor, -1);
        hintColor = typedArray.getColor(R.styleable.ItemMaster_itemMasterHintColor, -1);
        titleSize = typedArray.getDimensionPixelSize(R.styleable.ItemMaster_itemMasterTitleSize, -1);
        hintSize = typedArray.getDimensionPixelSize(R.styleable.ItemMaster_itemMasterHintSize, -1);

        titleView.setText(title);
        hintView.setText(hint);

        if (titleColor != -1) {
            titleView.setTextColor(titleColor);
        }
        if (hintColor != -1) {
            hintView.setTextColor(hintColor);
        }
        if (titleSize != -1) {
            // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled
            // again.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        if (hintSize != -1) {
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
        }

        typedArray.recycle();
    }


    /**
     * The point label is made visible before its text is set. No method here hides it again.
     */
    public void setPointText(String title) {
        pointView.setVisibility(VISIBLE);
        pointView.setText(title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitleSize(int sizePx) {
        titleView.setTextSize(sizePx);
    }

    public void setHint(String hint) {
        hintView.setText(hint);
    }

    public void setHintSize(int sizePx) {
        hintView.setTextSize(sizePx);
    }

    public String getHint() {
        return hintView.getText().toString();
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the title gets the selected state, so only a state list on the title reacts. The
        // hint and point views keep their own state.
        super.setSelected(selected);
        titleView.setSelected(selected);
    }
}
