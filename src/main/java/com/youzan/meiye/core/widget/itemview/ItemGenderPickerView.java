/*
 * Builds a white form row with an optional title and two radio buttons in a RadioGroup for picking
 * a gender. Gender is passed as an int: setGender checks the button for 1 or 2 and clears the
 * group for any other value. getResult maps the checked button id back to 1, 2 or 0. Because of
 * this, setGender(getResult()) restores the same state, with 0 meaning nothing chosen.
 */
package com.youzan.meiye.core.widget.itemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.meiye.base.utils.DensityUtil;
import com.youzan.meiye.core.R;

public class ItemGenderPickerView extends RelativeLayout {

    private TextView titleView;
    private RadioGroup genderGroup;
    private RadioButton boyButton;
    private RadioButton girlButton;

    public ItemGenderPickerView(Context context) {
        super(context);
        init(context, null);
    }

    public ItemGenderPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ItemGenderPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setBackgroundResource(R.color.white);
        int pading = (int) DensityUtil.dp2px(context, 16);
        // Padding is only horizontal, so the layout sets the height.
        setPadding(pading, 0, pading, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.view_layout_gender_picker, this, true);
        titleView = (TextView) view.findViewById(R.id.sex_title_tv);
        genderGroup = (RadioGroup) view.findViewById(R.id.sex_rg);
        boyButton = (RadioButton) view.findViewById(R.id.sex_boy_rb);
        girlButton = (RadioButton) view.findViewById(R.id.sex_girl_rb);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemGenderPicker);
        // The title shows unless itemGenderShowTitle is false.
        boolean showTitle = typedArray.getBoolean(R.styleable.ItemGenderPicker_itemGenderShowTitle, true);
        setTitleVisible(showTitle);
        typedArray.recycle();
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void clearSelection() {
        genderGroup.clearCheck();
    }

    // 1: male, 2: female, anything else: none
    public void setGender(int gender) {
        // For example, setGender(2) checks the second button, while setGender(0) or setGender(3)
        // clears the group.
        switch (gender) {
            case 1:
                boyButton.setChecked(true);
                break;
            case 2:
                girlButton.setChecked(true);
                break;
            default:
                clearSelection();
                break;
        }
    }

    public int getResult() {
        // The group returns -1 when nothing is checked, which matches neither id and yields 0.
        int checkedId = genderGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.sex_boy_rb) {
            return 1;
        } else if (checkedId == R.id.sex_girl_rb) {
            return 2;
        } else {
            return 0;
        }
    }
}
