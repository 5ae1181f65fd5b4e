/*
 * Refreshable list of member levels, fed by MemberLevelPresenter through the MemberLevelView
 * callbacks. Both initData and pull-to-refresh call loadLevels, and each result replaces the whole
 * list. Tapping a row pushes the detail container, passing it the full list and the tapped index.
 * Load-more is turned off, because every level arrives in one response.
 */
package com.youzan.meiye.member.ui.level;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.member.MemberLevelFlags;
import com.youzan.meiye.member.presenter.MemberLevelPresenter;
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;
import com.youzan.titan.internal.HeaderClickDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员等级列表
 */
@AutoLifePresenterClass
public class MemberLevelListFragment
        extends BaseListFragment
        implements MemberLevelPresenter.MemberLevelView, HeaderClickDispatcher.ClickListener {

    /**
     * Plain R here is the core module's; this module's own resources are written out in full.
     */
    private TitanAdapter<MemberLevelNewEntity> levelAdapter;

    @AutoLifePresenter
    private MemberLevelPresenter presenter;

    /**
     * Declared as ArrayList because the same object goes to putParcelableArrayList when a row is
     * tapped. It is also the adapter's backing list.
     */
    private ArrayList<MemberLevelNewEntity> levels = new ArrayList<>();

    @Override
    public void setLoading(boolean loading) {
        // Only false has an effect, which is to stop the refresh indicator; true is ignored.
        if(!loading) {
            finishRefresh();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        getRecyclerView().addDecoration(new DividerItemDecoration(getContext(), 0, 1, ContextCompat.getColor(getContext(), R.color.line_list_split_color)));
        setupAdapter();
        setLoadMoreEnabled(false);
        setOnItemClickListener(this);
        // emptyStates comes from the base list fragment and is shown when there are no rows.
        setEmptyView(emptyStates[0], com.youzan.meiye.member.R.string.no_data);
    }

    private void setupAdapter() {
        levelAdapter = new TitanAdapter<MemberLevelNewEntity>(com.youzan.meiye.member.R.layout.item_member_level, levels) {
            @Override
            public void bindItem(ViewHolder holder, int position, MemberLevelNewEntity data) {
                ImageView levelIcon = (ImageView) holder.getView(com.youzan.meiye.member.R.id.level_item_icon_iv);
                TextView name = (TextView) holder.getView(com.youzan.meiye.member.R.id.level_item_name_tv);
                TextView rightsCount = (TextView) holder.getView(com.youzan.meiye.member.R.id.level_item_right_count_tv);
                TextView levelValue = (TextView) holder.getView(com.youzan.meiye.member.R.id.level_item_value_tv);
                TextView memberUsed = (TextView) holder.getView(com.youzan.meiye.member.R.id.level_item_used_tv);

                // Any position at or past the end of LEVEL_FLAGS uses the first flag. With five
                // flags, for example, the sixth row (position 5) shows LEVEL_FLAGS[0].
                if (position < MemberLevelFlags.LEVEL_FLAGS.length) {
                    levelIcon.setImageResource(MemberLevelFlags.LEVEL_FLAGS[position]);
                } else {
                    levelIcon.setImageResource(MemberLevelFlags.LEVEL_FLAGS[0]);
                }
                name.setText(data.levelName);
                // A null rights list counts as 0; otherwise getEnableRightCount supplies the
                // count.
                rightsCount.setText(String.valueOf(data.levelRightSettingJsonList == null ? 0 : data.getEnableRightCount()));
                levelValue.setText(String.valueOf(data.levelValue));
                memberUsed.setText(String.valueOf(data.totalMember));
            }
        };

        setAdapter(levelAdapter);
    }

    @Override
    protected void createPresenter() {
        presenter = new MemberLevelPresenter();
    }

    @Override
    public void showLevels(List<MemberLevelNewEntity> levels) {
        // The list is cleared and refilled in place, because the adapter holds this same list.
        this.levels.clear();
        this.levels.addAll(levels);
        levelAdapter.refreshData();
    }

    @Override
    public void showError() {

    }

    @Override
    protected void initData() {
        presenter.loadLevels();
    }

    @Override
    public void onRefresh() {
        presenter.loadLevels();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(RecyclerView parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The whole list goes along so that the master pane can list every level. The tapped
        // position becomes its initial selection.
        bundle.putParcelableArrayList("LEVEL_LIST", levels);
        bundle.putInt("LEVEL_SELECTED_INDEX", position);

        getSplitHost().pushContainer(MemberLevelDetailMasterContainer.class, bundle);
    }
}
