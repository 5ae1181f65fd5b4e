/*
 * Lets the user pick one list filter from the rows all time, today, next 3 days, next 7 days or
 * the no-tech row. A check icon marks the chosen row, and the filter is passed to the listener.
 * Each row's tag holds an index, and onClick turns that index into a time range or a tech type.
 * selectedFilter remembers the last choice, so tapping the same row again only moves the icon and
 * neither notifies the listener nor closes the dialog. The constructor clicks the all-time row
 * once, which creates the first filter and sends it to the listener right away.
 */
package com.youzan.meiye.subscribe.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.base.utils.DensityUtil;
import com.youzan.meiye.core.helper.TechTitleHelper;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeFilter;
import com.youzan.meiye.subscribe.R;
import com.youzan.meiye.ui.base.BaseDialog;

public class SubscribeFilterDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;

    /**
     * Set before initViews runs, so the automatic all-time click at construction already reaches
     * it.
     */
    private SubscribeFilterListener listener;

    private TextView allTimeView;
    private TextView todayView;
    private TextView nearby3View;
    private TextView nearby7View;
    private TextView noTechView;
    private TextView cancelView;
    /**
     * The last filter sent to the listener; null only until the first notification.
     */
    private SubscribeFilter selectedFilter;

    private Drawable checkedIcon;

    public SubscribeFilterDialog(Activity activity, SubscribeFilterListener listener) {
        super(activity, DensityUtil.dp2px(activity, 30.0));
        this.activity = activity;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        View layout = View.inflate(activity, R.layout.subscribe_filter_dialog, null);
        cancelView = (TextView) layout.findViewById(R.id.tv_cancel);
        allTimeView = (TextView) layout.findViewById(R.id.tv_time_all);
        todayView = (TextView) layout.findViewById(R.id.tv_time_today);
        nearby3View = (TextView) layout.findViewById(R.id.tv_time_nearby_3);
        nearby7View = (TextView) layout.findViewById(R.id.tv_time_nearby_7);
        noTechView = (TextView) layout.findViewById(R.id.tv_tech_none);
        TechTitleHelper.applyTechTitle(noTechView);
        // Tags are the indexes read back in onClick: 0 all time, 1 today, 3 and 7 day counts, and
        // -1 the no-tech row.
        allTimeView.setTag(0);
        todayView.setTag(1);
        nearby3View.setTag(3);
        nearby7View.setTag(7);
        noTechView.setTag(-1);

        allTimeView.setOnClickListener(this);
        todayView.setOnClickListener(this);
        nearby3View.setOnClickListener(this);
        nearby7View.setOnClickListener(this);
        noTechView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        setContentLayout(layout).setDialogGravity(1)
                .setEnterAnimation(1, 150, DensityUtil.dp2px(activity, 25.0), 0.0F)
                .setExitAnimation(1, 150, 0.0F, DensityUtil.dp2px(activity, 25.0))
                .setOutsideCancelable(false)
                .setBackgroundAlpha(0.25F);

        checkedIcon = ResourcesCompat.getDrawable(activity.getResources(),
                R.mipmap.ui_lib_ic_filter, null);
        // setCompoundDrawables draws a drawable using its own bounds, so the icon gets a fixed
        // 20dp square here; without bounds it would not appear.
        checkedIcon.setBounds(0, 0,
                DensityUtil.dp2px(activity, 20.0),
                DensityUtil.dp2px(activity, 20.0));
        // Runs onClick for all time while selectedFilter is still null, so the listener gets index
        // 0 with no time range, and dismissDialog is called during construction.
        allTimeView.performClick();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismissDialog();
        } else {
            // Only the five filter rows reach this branch, and each carries an integer tag, so
            // parsing the tag cannot fail for them.
            int index = Integer.parseInt(v.getTag().toString());
            // Only the tapped row keeps the icon; the other four are cleared, even when the same
            // row is tapped again.
            allTimeView.setCompoundDrawables(null, null,
                    v.getId() == R.id.tv_time_all ? checkedIcon : null, null);
            todayView.setCompoundDrawables(null, null,
                    v.getId() == R.id.tv_time_today ? checkedIcon : null, null);
            nearby3View.setCompoundDrawables(null, null,
                    v.getId() == R.id.tv_time_nearby_3 ? checkedIcon : null, null);
            nearby7View.setCompoundDrawables(null, null,
                    v.getId() == R.id.tv_time_nearby_7 ? checkedIcon : null, null);
            noTechView.setCompoundDrawables(null, null,
                    v.getId() == R.id.tv_tech_none ? checkedIcon : null, null);
            // Nothing is sent when the listener is null or the index equals the current one, and
            // in that case the dialog stays open.
            if (listener != null && (selectedFilter == null || index != selectedFilter.index)) {
                long start = 0, end = 0;
                int filterTechType = 0;
                // The no-tech row sets tech type 5 and leaves start and end at 0, so it carries no
                // time bounds.
                if (index == -1) {
                    filterTechType = 5;
                } else if (index == 1) {
                    start = DateUtil.startOfDayOffsetMillis(0);
                    end = DateUtil.startOfDayOffsetMillis(1);
                } else if (index != 0) {
                    start = DateUtil.startOfDayOffsetMillis(1);
                    end = DateUtil.startOfDayOffsetMillis(index + 1);
                }
                // All time gets an empty name, which the container shows as the plain filter
                // label. Every other row passes its visible text.
                String filterName = index == 0 ? "" : ((TextView) v).getText().toString();
                selectedFilter = new SubscribeFilter(index, start, end, filterName, filterTechType);
                listener.onFilterSelected(selectedFilter);
                dismissDialog();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Package-private; SubscribeListContainer implements it to receive filters.
     */
    interface SubscribeFilterListener {
        void onFilterSelected(SubscribeFilter filter);
    }
}
