/*
 * A two-level picker for a service time, with days in the category list and time ranges for the
 * selected day in the second list. initData asks the presenter for the days; showCategories then
 * selects the first day and requests its times, and showTimes fills the time list or shows the
 * empty state. Tapping another day updates selectedIndex, highlights that day and reloads its
 * times, while tapping a time posts it inside an Intent on RxBus and finishes the host activity.
 * Time rows read the selected day when they are bound, so selectedIndex must point at the day
 * whose times are shown.
 */
package com.youzan.meiye.kaidan.ui.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.utils.DateUtils;
import com.youzan.meiye.core.adapter.SelectableAdapter;
import com.youzan.meiye.core.constants.Constants;
import com.youzan.meiye.core.fragment.ChoiceLevelFragment;
import com.youzan.meiye.core.model.subscribe.ChoiceDayEntity;
import com.youzan.meiye.core.model.subscribe.SubscribeTimeEntity;
import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.kaidan.presenter.ChoiceTimePresenter;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.titan.internal.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示服务时间选择页面的fragment
 */
@AutoLifePresenterClass
public class ChoiceTimeFragment extends ChoiceLevelFragment implements ChoiceTimePresenter.ChoiceTimeView {

    /**
     * Position of the selected day in categoryAdapter's data; it is reset to 0 whenever days are
     * loaded.
     */
    private int selectedIndex = 0;
    private ChoiceDayAdapter categoryAdapter;
    private TimeRangeAdapter timeAdapter;
    @AutoLifePresenter
    private ChoiceTimePresenter presenter;

    @Override
    protected void initPresenter() {
        presenter = new ChoiceTimePresenter();
    }

    public void reloadData() {
        // do nothing
    }

    @Override
    public void showCategories(List<ChoiceDayEntity> categories) {
        // Resetting to the first day before setData makes the highlight match the times requested
        // below; the list must hold at least one day, because get(0) is read.
        selectedIndex = 0;
        categoryAdapter.setSelectedIndex(selectedIndex);
        categoryAdapter.setData(categories);
        presenter.loadTimes(categories.get(selectedIndex).time);
    }


    @Override
    protected OnItemClickListener categoryClickListener() {
        return new OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position, long id) {
                // Tapping the day that is already selected does nothing, so the same times are not
                // loaded twice.
                if (selectedIndex != position) {
                    ChoiceDayEntity choiceDayEntity = categoryAdapter.getItem(position);
                    // selectedIndex is updated before the times load, so time rows bound
                    // afterwards format against the new day.
                    selectedIndex = position;
                    categoryAdapter.selectAndRefresh(recyclerView, position);
                    presenter.loadTimes(choiceDayEntity.time);
                }
            }
        };
    }

    @Override
    protected OnItemClickListener techClickListener() {
        return new OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position, long id) {
                Intent intent = new Intent(Constants.Actions.Subscribe.ACTION_CHOICE_SCHEDULING_TIME);
                // The cast to Parcelable selects that putExtra overload, so the chosen
                // SubscribeTimeEntity travels as a parcelable extra under "choice_result_time".
                intent.putExtra("choice_result_time", (Parcelable) timeAdapter.getItem(position));
                // The result reaches listeners through RxBus under the
                // ACTION_CHOICE_SCHEDULING_TIME action rather than through an activity result.
                RxBus.getInstance().post(intent);
                //通知Activity直接关闭自己
                if (getActivity() != null) getActivity().finish();
            }
        };
    }

    @Override
    protected SwipeRefreshLayout.OnRefreshListener refreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reloads the times of the currently selected day; isRefreshEnabled returns false
                // in this fragment.
                presenter.loadTimes(categoryAdapter.getItem(selectedIndex).time);
            }
        };
    }

    protected TitanRecyclerView.Decoration getItemDecoration() {
        return null;
    }

    @Override
    protected void initData() {
        selectedIndex = 0;
        presenter.loadDays();
    }

    @Override
    @NonNull
    protected String getTitle() {
        return getString(R.string.choice_subscribe_time_title);
    }

    @Override
    @NonNull
    protected String getEmptyText() {
        return getString(R.string.empty_choice_time);
    }

    @Override
    protected void search(String key) {
        // no search
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected @NonNull
    TitanAdapter createCategoryAdapter() {
        // Both adapters start with empty lists and are filled later by showCategories and
        // showTimes.
        categoryAdapter = new ChoiceDayAdapter(new ArrayList<ChoiceDayEntity>());
        categoryAdapter.setHighlightViewId(R.id.category_name);
        // Two colour drawables, white and the dark background colour, are given as the default row
        // backgrounds of the day list.
        categoryAdapter.setDefaultDrawables(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.white)),
                new ColorDrawable(ContextCompat.getColor(getContext(), R.color.base_dark_bg)));
        return categoryAdapter;
    }

    @Override
    protected @NonNull
    QuickAdapter createTechAdapter() {
        timeAdapter = new TimeRangeAdapter(new ArrayList<SubscribeTimeEntity>());
        return timeAdapter;
    }

    @Override
    public void showTimes(List<SubscribeTimeEntity> times) {
        // A null list leaves the previous rows in the adapter, but the empty state is still shown,
        // because the check below covers both null and size 0.
        if (times != null) {
            timeAdapter.setData(times);
        }
        showEmpty(times == null || times.size() == 0);
    }


    private class ChoiceDayAdapter extends SelectableAdapter<ChoiceDayEntity> {
        ChoiceDayAdapter(List<ChoiceDayEntity> categories) {
            super(R.layout.item_choice_category, categories);
        }

        @Override
        protected void onBackgroundApplied(View itemView, int position) {
            TextView item = (TextView) itemView.findViewById(R.id.category_name);
            // Only the selected day uses the theme_positive text colour, and every other day uses
            // text_normal.
            if (position == getSelectedIndex()) {
                item.setTextColor(ContextCompat.getColor(item.getContext(), R.color.theme_positive));
            } else {
                item.setTextColor(ContextCompat.getColor(item.getContext(), R.color.text_normal));
            }
        }

        @Override
        public void convert(AutoViewHolder helper, int position, ChoiceDayEntity item) {
            super.convert(helper, position, item);
            ((TextView) helper.getView(R.id.category_name)).setText(item.showStr);
        }
    }

    private class TimeRangeAdapter extends QuickAdapter<SubscribeTimeEntity> {
        TimeRangeAdapter(List<SubscribeTimeEntity> categories) {
            super(R.layout.item_choice_time, categories);
        }

        @Override
        public void convert(AutoViewHolder helper, int position, SubscribeTimeEntity item) {
            super.convert(helper, position, item);

            // The day is looked up at bind time, so rows bound after a day change use the new
            // day's time value.
            ChoiceDayEntity choiceDayEntity = categoryAdapter.getItem(selectedIndex);

            // The start and end labels each combine the selected day's time with the range's own
            // point, passed to DateUtils.format.
            helper.getTextView(R.id.time_start_tv).setText(DateUtils.format(choiceDayEntity.time, item.startPoint));
            helper.getTextView(R.id.time_end_tv).setText(DateUtils.format(choiceDayEntity.time, item.endPoint));
        }
    }


}
