/*
 * Shows a searchable, categorized list of technicians and returns the one the user picks. loadData
 * passes the filter read from the arguments to the presenter, which calls back showTags for the
 * category column and showTechs for the technician list. Clicking a category asks the presenter to
 * filter by that tag, and the search box filters by name. Clicking a technician posts an Intent
 * carrying the entity on RxBus and finishes the host activity. Refresh and load-more are disabled.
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
import com.youzan.meiye.core.adapter.SelectableAdapter;
import com.youzan.meiye.core.constants.choice.ChoiceEventNames;
import com.youzan.meiye.core.fragment.ChoiceLevelFragment;
import com.youzan.meiye.core.helper.TechTitleHelper;
import com.youzan.meiye.core.model.subscribe.ChoiceTechFilter;
import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.kaidan.presenter.TechListPresenter;
import com.youzan.meiye.orderapi.model.staff.TechListEntity;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.ViewHolder;
import com.youzan.titan.internal.HeaderClickDispatcher;

import java.util.ArrayList;
import java.util.List;

@AutoLifePresenterClass
public class ChoiceTechFragment extends ChoiceLevelFragment implements TechListPresenter.TechListView{

    /**
     * Assigned in initPresenter; the annotation marks it for the base class's presenter lifecycle
     * handling.
     */
    @AutoLifePresenter
    private TechListPresenter presenter;

    private CategoryAdapter categoryAdapter;
    private TechAdapter techAdapter;

    private ChoiceTechFilter filter;
    /**
     * Index of the clicked category, reset to 0 whenever data is reloaded or a new tag list
     * arrives.
     */
    private int selectedIndex = 0;

    @NonNull
    @Override
    protected String getTitle() {
        return TechTitleHelper.replaceTechName(getString(R.string.choice_tech_title));
    }

    @NonNull
    @Override
    protected String getEmptyText() {
        return TechTitleHelper.replaceTechName(getString(R.string.empty_choice_tech));
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isSearchEnabled() {
        return true;
    }

    @Override
    protected void initPresenter(){
        presenter = new TechListPresenter();
    }

    @Override
    protected void initArguments(){
        super.initArguments();
        // A missing "choice_tech_params" value falls back to an empty filter, so loadData can read
        // its fields without a null check.
        filter = getArgumentsBundle().getParcelable("choice_tech_params");
        if(filter == null) {
            filter = new ChoiceTechFilter();
        }
    }

    @Override
    protected void loadData() {
        selectedIndex = 0;
        // All five filter fields go to the presenter, and the results come back through showTags
        // and showTechs.
        presenter.searchTechs(filter.goodsId, filter.skuId, filter.time, filter.occupyTime, filter.excludeReserveNo);
    }

    @NonNull
    @Override
    protected TitanAdapter createCategoryAdapter(){
        categoryAdapter = new CategoryAdapter(new ArrayList<String>());
        categoryAdapter.setHighlightViewId(R.id.category_name);
        // A white drawable and a dark-background drawable are supplied as the adapter's default
        // drawables, and the category name view is set as the highlight target.
        categoryAdapter.setDefaultDrawables(
                new ColorDrawable(ContextCompat.getColor(getContext(), R.color.white)),
                new ColorDrawable(ContextCompat.getColor(getContext(), R.color.base_dark_bg)));
        return categoryAdapter;
    }

    @NonNull
    @Override
    protected TitanAdapter createTechAdapter(){
        techAdapter = new TechAdapter(new ArrayList<TechListEntity>());
        return techAdapter;
    }
    @Override
    protected HeaderClickDispatcher.ClickListener categoryClickListener() {
        return new HeaderClickDispatcher.ClickListener() {
            @Override
            public void onClick(RecyclerView parent, View view, int position, long id) {
                // The index is recorded and the row highlighted before the presenter filters by
                // the clicked tag; the filtered list returns via showTechs.
                selectedIndex = position;
                categoryAdapter.selectAndRefresh(parent, position);
                presenter.selectTag(categoryAdapter.getItem(position));
            }
        };
    }

    @Override
    protected HeaderClickDispatcher.ClickListener techClickListener() {
        return new HeaderClickDispatcher.ClickListener() {
            @Override
            public void onClick(RecyclerView parent, View view, int position, long id) {
                Intent intent = new Intent(ChoiceEventNames.ChoiceEvents.choiceTechAction);
                // The cast selects the Parcelable overload of putExtra and fails at runtime if the
                // item is not Parcelable.
                intent.putExtra("choice_result_tech", (Parcelable) techAdapter.getItem(position));
                RxBus.getInstance().post(intent);
                // The activity is null once the fragment is detached; the event has already been
                // posted by then.
                if(getActivity() != null){
                    getActivity().finish();
                }
            }
        };
    }

    @Override
    protected SwipeRefreshLayout.OnRefreshListener refreshListener() {
        // Returns null to match isRefreshEnabled returning false; loadMoreListener likewise
        // returns null.
        return null;
    }

    @Override
    protected TitanRecyclerView.OnLoadMoreListener loadMoreListener() {
        return null;
    }

    @Override
    protected void search(String filterName) {
        presenter.filterByName(filterName);
    }

    @Override
    public void showTags(ArrayList<String> tags) {
        // A new tag list always moves the selection back to the first category.
        selectedIndex = 0;
        categoryAdapter.setSelectedIndex(selectedIndex);
        categoryAdapter.setData(tags);
    }

    @Override
    public void showTechs(ArrayList<TechListEntity> techs) {
        // A null list keeps the previous rows in the adapter but still switches to the empty
        // state.
        if(techs != null){
            techAdapter.setData(techs);
        }
        showEmpty(techs == null || techs.size() == 0);
    }

    private class TechAdapter extends TitanAdapter<TechListEntity> {

        TechAdapter(List<TechListEntity> techs) {
            super(R.layout.item_choice_tech, techs);
        }

        @Override
        public void bindItem(ViewHolder holder, int position, TechListEntity data) {
            super.bindItem(holder, position, data);
            holder.getTextView(R.id.tech_name_tv).setText(data.techName);
            holder.getTextView(R.id.tech_tag_tv).setText(data.getFirstTag());
        }
    }

    private class CategoryAdapter extends SelectableAdapter<String> {

        CategoryAdapter(List<String> values) {
            super(R.layout.item_choice_category, values);
        }

        @Override
        public void bindItem(ViewHolder holder, int position, String data) {
            super.bindItem(holder, position, data);
            TextView textView = (TextView) holder.getView(R.id.category_name);
            textView.setText(data);
        }

        @Override
        protected void onBackgroundApplied(View view, int i) {
            TextView textView = view.findViewById(R.id.category_name);
            // The selected category is highlighted with the theme color
            if (i == getSelectedIndex()) {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.theme_positive));
            } else {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.text_normal));
            }
        }
    }


}
