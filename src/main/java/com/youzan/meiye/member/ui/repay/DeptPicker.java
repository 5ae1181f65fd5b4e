/*
 * Builds a vertical row container inside a scroll view and a focusable PopupWindow once, in the
 * constructor, then rebuilds the rows on each setData call. The view set through attachTo is used
 * as the drop-down anchor only while it is attached to a window; otherwise show places the popup
 * at the top of the activity's decor view. A row tap dismisses the popup before the listener gets
 * that row's store.
 */
package com.youzan.meiye.member.ui.repay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.youzan.meiye.accountapi.model.ShopDeptEntity;
import com.youzan.meiye.member.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The store filter of the debt/repay lists: a drop-down under its anchor with one row per store,
 * the store in use marked; a tap hands the store to the listener and closes the drop-down.
 */
public class DeptPicker {

    public interface OnDeptSelectedListener {
        void onDeptSelected(ShopDeptEntity dept);
    }

    private final Activity activity;
    private final OnDeptSelectedListener listener;
    private final LinearLayout rows;
    private final PopupWindow popup;
    private View anchor;
    /**
     * Holds the same stores the rows were built from; getDepts returns this list itself, so
     * callers see the contents of the latest setData.
     */
    private final List<ShopDeptEntity> depts = new ArrayList<>();

    public DeptPicker(Activity activity, OnDeptSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
        rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(rows);
        // The last argument makes the popup focusable. The white background together with
        // outside-touchable lets a touch outside the popup close it.
        popup = new PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
    }

    public void attachTo(View anchor) {
        this.anchor = anchor;
    }

    /** The stores to offer; the one with selectedDeptId is marked. */
    public void setData(List<ShopDeptEntity> list, long selectedDeptId) {
        // The old stores and rows are cleared first; a null list leaves the picker with no rows.
        depts.clear();
        if (list != null) {
            depts.addAll(list);
        }
        rows.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (final ShopDeptEntity dept : depts) {
            View row = inflater.inflate(R.layout.item_member_debt_filter_dept, rows, false);
            ((TextView) row.findViewById(R.id.dept_name)).setText(dept.deptName);
            // INVISIBLE rather than GONE keeps the icon's space in every row, so the names line up
            // whether or not a row is marked.
            row.findViewById(R.id.dept_selected_icon)
                    .setVisibility(dept.deptId == selectedDeptId ? View.VISIBLE : View.INVISIBLE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the listener runs, so the listener starts with
                    // the picker already hidden.
                    popup.dismiss();
                    if (listener != null) {
                        listener.onDeptSelected(dept);
                    }
                }
            });
            rows.addView(row);
        }
    }

    public List<ShopDeptEntity> getDepts() {
        return depts;
    }

    public void show() {
        // A null window token means the anchor is not attached yet, and a drop-down cannot be
        // placed under it. In that case the popup falls back to the top of the decor view at
        // offset 0,0. If there is no window either, nothing is shown.
        if (anchor != null && anchor.getWindowToken() != null) {
            popup.showAsDropDown(anchor);
        } else if (activity != null && activity.getWindow() != null) {
            popup.showAtLocation(activity.getWindow().getDecorView(), android.view.Gravity.TOP, 0, 0);
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
