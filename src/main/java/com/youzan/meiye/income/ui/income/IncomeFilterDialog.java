/*
 * Shows a list of income filters in a dialog, marks one row with a check icon, and hands the
 * choice back through OnFilterSelectListener. Tapping a row only moves the highlight by changing
 * selectedPosition, which the inner FilterAdapter reads when drawing each row. The submit button
 * reports the highlighted filter as a new IncomeFilter only when its status differs from the last
 * one reported, then closes. The cancel button closes without reporting.
 */
package com.youzan.meiye.income.ui.income;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.utils.DensityUtil;
import com.youzan.meiye.core.model.income.IncomeFilter;
import com.youzan.meiye.income.R;
import com.youzan.meiye.ui.base.BaseDialog;

import java.util.List;

public class IncomeFilterDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Activity activity;
    private TextView titleView;
    private TextView submitView;
    private ListView filterListView;
    private FilterAdapter filterAdapter;
    private List<IncomeFilter> filters;
    /**
     * The last filter handed to the listener; it is null until the first submit, so the first
     * submit always reports.
     */
    private IncomeFilter selectedFilter;
    /**
     * Index of the highlighted row, shared with FilterAdapter.getView; starting at 0 means the
     * first filter is marked when the dialog first opens.
     */
    private int selectedPosition = 0;

    private OnFilterSelectListener listener;

    public interface OnFilterSelectListener {
        void onFilterSelect(IncomeFilter filter);
    }

    /**
     * initViews must run before initAdapter, because initAdapter sets the adapter on
     * filterListView, which initViews creates.
     */
    public IncomeFilterDialog(Activity activity, List<IncomeFilter> filters, OnFilterSelectListener listener) {
        super(activity);

        this.activity = activity;
        this.filters = filters;
        this.listener = listener;
        initViews();
        initAdapter();
    }

    private void initViews() {
        View view = View.inflate(activity, R.layout.income_filter_dialog, null);

        // titleView is bound to tv_cancel and handled as the cancel button in onClick.
        titleView = (TextView) view.findViewById(R.id.tv_cancel);
        submitView = (TextView) view.findViewById(R.id.tv_submit);

        filterListView = (ListView) view.findViewById(R.id.lv_filter);
        filterListView.setOnItemClickListener(this);

        titleView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        // slide in and out by a quarter of the screen width
        int offset = (int) (DensityUtil.getScreenWidth(activity) * 0.25);
        // Touches outside do not cancel the dialog, so it closes only through the two buttons. On
        // a 1080-pixel-wide screen, offset is 270.
        setContentView(view).setGravity(Gravity.CENTER_HORIZONTAL).setInAnimation(0, 350, offset, 0).setOutAnimation(0, 350, 0, offset).setCanceledOnTouchOutside(false).setDimAmount(0.25f);

    }

    private void initAdapter() {
        // With a null list no adapter is set, and the list stays empty.
        if (filters != null) {
            filterAdapter = new FilterAdapter(filters, activity);
            filterListView.setAdapter(filterAdapter);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.tv_submit) {
            // Statuses are compared, not objects. If status A was reported before and the
            // highlighted row still has status A, the listener is skipped and the dialog just
            // closes.
            if (listener != null && (selectedFilter == null || filters.get(selectedPosition).status != selectedFilter.status)) {
                // Status and name are copied into a new object, so selectedFilter is never the
                // same instance as an element of filters.
                selectedFilter = new IncomeFilter();
                selectedFilter.status = filters.get(selectedPosition).status;
                selectedFilter.name = filters.get(selectedPosition).name;
                listener.onFilterSelect(selectedFilter);
            }
            close();
        } else if (view.getId() == R.id.tv_cancel) {
            close();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Tapping the row that is already highlighted does nothing. Any other row redraws the
        // whole list so the check icon moves.
        if (position != selectedPosition) {
            selectedPosition = position;
            filterAdapter.notifyDataSetChanged();
        }
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }

    class FilterAdapter extends BaseAdapter {
        private Context context;
        private List<IncomeFilter> items;
        private LayoutInflater inflater;

        public FilterAdapter(List<IncomeFilter> items, Context context) {
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            // An index at or past the end gives null instead of throwing.
            return (items != null && items.size() > i ? items.get(i) : null);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            FilterViewHolder viewHolder = null;
            // Rows are recycled. A new row gets its holder stored in the tag, and a reused row
            // reads it back, so findViewById runs once per row view.
            if (null == view) {
                view = inflater.inflate(R.layout.income_filter_item_layout, null);
                viewHolder = new FilterViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (FilterViewHolder) view.getTag();
            }
            IncomeFilter filter = items.get(i);

            viewHolder.titleView.setText(filter.name);
            // Both branches set visibility because a recycled row keeps the icon state from the
            // item it showed before.
            if (selectedPosition == i) {
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectIcon.setVisibility(View.GONE);
            }

            return view;
        }

        class FilterViewHolder {
            public TextView titleView;
            public ImageView selectIcon;

            public FilterViewHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.tv_name);
                selectIcon = (ImageView) view.findViewById(R.id.iv_select);
            }
        }
    }

}
