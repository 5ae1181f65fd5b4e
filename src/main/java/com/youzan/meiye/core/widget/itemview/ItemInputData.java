/*
 * Builds a horizontal row with a title and a clearable edit text, with 16 dp padding on every
 * side. init inflates the layout, then reads the ItemInputData attributes for title, hint, colors,
 * text sizes and a password flag, and applies them. Every instance gets an explicit text input
 * type, either plain or masked. getInputContent is the only accessor and returns the typed text
 * with whitespace trimmed.
 */
package com.youzan.meiye.core.widget.itemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.res.ResourcesCompat;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.meiye.base.utils.DensityUtil;
import com.youzan.meiye.core.R;
import com.youzan.meiye.ui.inputwidget.edittext.ClearableEditText;

public class ItemInputData extends LinearLayout {

    private Context context;

    private TextView titleView;
    private ClearableEditText contentView;

    private String title;
    private String hint;

    private int titleColor;
    private int hintColor;

    private int titleSize;
    private int hintSize;

    private boolean password;

    public ItemInputData(Context context) {
        this(context, null);
    }

    public ItemInputData(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int pading = (int) DensityUtil.dp2px(context, 16);
        setPadding(pading, pading, pading, pading);
        setOrientation(LinearLayout.HORIZONTAL);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_layout_item_input_data, this, true);
        titleView = (TextView) view.findViewById(R.id.view_input_item_title);
        contentView = (ClearableEditText) view.findViewById(R.id.view_input_item_content);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemInputData);
        title = typedArray.getString(R.styleable.ItemInputData_itemInputDataTitle);
        hint = typedArray.getString(R.styleable.ItemInputData_itemInputDataHint);
        // The typed-text color defaults to text_sub from ResourcesCompat with no theme. The hint
        // default on the line after next uses the same resource.
        int contentColor = typedArray.getColor(R.styleable.ItemInputData_itemInputDataContentColor, ResourcesCompat.getColor(getResources(), R.color.text_sub, null));
        titleColor = typedArray.getColor(R.styleable.ItemInputData_itemInputDataTitleColor, this.context.getResources().getColor(R.color.text_normal));
        hintColor = typedArray.getColor(R.styleable.ItemInputData_itemInputDataHintColor, this.context.getResources().getColor(R.color.text_sub));
        // -1 means not set, and the layout's size is kept. The hint size is applied below with
        // setTextSize on the edit text, so it also sets the size of the typed text.
        titleSize = typedArray.getDimensionPixelSize(R.styleable.ItemInputData_itemInputDataTitleSize, -1);
        hintSize = typedArray.getDimensionPixelSize(R.styleable.ItemInputData_itemInputDataHintSize, -1);
        password = typedArray.getBoolean(R.styleable.ItemInputData_itemInputDataPasswd, false);

        titleView.setText(title);
        contentView.setHint(hint);
        titleView.setTextColor(titleColor);
        contentView.setHintTextColor(hintColor);
        contentView.setTextColor(contentColor);

        if (password) {
            // A password variation is only valid together with a class, so TYPE_CLASS_TEXT is
            // OR-ed in to get masked text input.
            contentView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            // The input type is always set, so any inputType declared in the inflated layout is
            // overridden by plain text.
            contentView.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        if (titleSize != -1) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        if (hintSize != -1) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
        }

        typedArray.recycle();
    }

    public String getInputContent() {
        // Leading and trailing whitespace is removed, so "  abc " gives "abc" and all-blank input
        // gives "".
        return contentView.getText().toString().trim();
    }

}
