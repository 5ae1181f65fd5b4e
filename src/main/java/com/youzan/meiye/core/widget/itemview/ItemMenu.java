/*
 * Builds a centered horizontal menu entry with an optional icon and a title. init reads the
 * ItemMenu attributes. The background comes from the attribute or falls back to the menu selector.
 * The title color is set only if a color state list is given. The icon is hidden when none is set.
 * setSelected passes the selected state to the icon and title, so selectors on them follow the
 * entry.
 */
package com.youzan.meiye.core.widget.itemview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.meiye.core.R;

public class ItemMenu extends LinearLayout {

    private Context context;

    private TextView titleView;
    private ImageView iconView;

    private String title;
    private Drawable icon;

    public ItemMenu(Context context) {
        this(context, null);
    }

    public ItemMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_layout_item_menu,this,true);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemMenu);

        title = typedArray.getString(R.styleable.ItemMenu_itemMenuTitle);
        icon = typedArray.getDrawable(R.styleable.ItemMenu_itemMenuIcon);

        //使用默认background
        Drawable background = typedArray.getDrawable(R.styleable.ItemMenu_itemMenuBackground);
        // Without an itemMenuBackground attribute the default menu selector is used, so every
        // entry has a background.
        if (background != null) {
            setBackgroundDrawable(background);
        } else {
            setBackgroundResource(R.drawable.selector_main_menu);
        }
        ColorStateList colorStateList = typedArray.getColorStateList(R.styleable.ItemMenu_itemMenuTitleColor);
        // A color state list lets the title color change with the selected state set in
        // setSelected. Without it the layout's color stays.
        if (colorStateList != null) {
            titleView.setTextColor(colorStateList);
        }
        titleView.setText(title);
        // A missing icon is GONE rather than invisible, so the title centers on its own.
        if(icon != null){
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon);
        }else {
            iconView.setVisibility(GONE);
        }
        typedArray.recycle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setIcon(int drawableId) {
        // The icon is made visible here because it may have been hidden at inflation when no icon
        // attribute was set.
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(drawableId);
    }

    @Override
    public void setSelected(boolean selected) {
        // Children do not take the parent's selected state by themselves here, so it is passed to
        // both the icon and the title.
        super.setSelected(selected);
        iconView.setSelected(selected);
        titleView.setSelected(selected);
    }
}
