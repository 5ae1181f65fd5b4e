/*
 * Lists every member level with its icon, name, enabled-right count, level value and member total,
 * and opens the level detail screen when a level is tapped. initView adds the divider, builds
 * levelAdapter, turns off load-more, registers the click listener and sets the empty view.
 * onViewInitialized and onRefresh both ask MemberLevelPresenter for the levels, which come back
 * through showLevels. A tap passes the whole list and the tapped position to
 * MemberLevelDetailMasterContainer, where the master pane lists the levels and the detail pane
 * shows the selected one.
 */
package com.youzan.meiye.member.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.member.MemberConstants;
import com.youzan.meiye.member.R;
import com.youzan.meiye.member.presenter.MemberLevelPresenter;
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity;
import com.youzan.meiye.ui.recyclerview.decoration.LineDividerDecoration;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

@AutoLifePresenterClass
public class MemberLevelListFragment extends BaseListFragment implements MemberLevelPresenter.MemberLevelView, ItemClickSupport.OnItemClickListener {
    @AutoLifePresenter
    private MemberLevelPresenter levelPresenter;

    private TitanAdapter<MemberLevelNewEntity> levelAdapter;
    /**
     * Declared as an ArrayList because putParcelableArrayList in onItemClick needs one; it is also
     * the list given to the adapter.
     */
    private ArrayList<MemberLevelNewEntity> levels = new ArrayList<>();

    private void initAdapter() {
        levelAdapter = new TitanAdapter<MemberLevelNewEntity>(R.layout.item_member_level, levels) {
            @Override
            public void bindView(AutoViewHolder holder, int position, MemberLevelNewEntity item) {
                ImageView iconView = (ImageView) holder.getView(R.id.level_item_icon_iv);
                TextView nameView = (TextView) holder.getView(R.id.level_item_name_tv);
                TextView rightCountView = (TextView) holder.getView(R.id.level_item_right_count_tv);
                TextView valueView = (TextView) holder.getView(R.id.level_item_value_tv);
                TextView usedView = (TextView) holder.getView(R.id.level_item_used_tv);

                // levels beyond the icon table fall back to the first icon
                if (position < MemberConstants.LEVEL_ICON_RES.length) {
                    iconView.setImageResource(MemberConstants.LEVEL_ICON_RES[position]);
                } else {
                    iconView.setImageResource(MemberConstants.LEVEL_ICON_RES[0]);
                }
                nameView.setText(item.levelName);
                // Shows 0 when the level has no right list; otherwise it shows the value of
                // getEnableRightCount.
                rightCountView.setText(String.valueOf(item.levelRightSettingJsonList == null ? 0 : item.getEnableRightCount()));
                valueView.setText(String.valueOf(item.levelValue));
                usedView.setText(String.valueOf(item.totalMember));
            }
        };
        setAdapter(levelAdapter);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRequestComplete(boolean isSuccess) {
        // Only failures are handled here: loading stops and the empty view set up in initView is
        // shown.
        if (!isSuccess) {
            finishLoading();
            showEmptyState();
        }
    }

    @Override
    protected void initPresenter() {
        levelPresenter = new MemberLevelPresenter();
    }

    @Override
    protected void onViewInitialized() {
        levelPresenter.loadLevels();
    }

    @Override
    public void showLevels(List<MemberLevelNewEntity> levels) {
        // Cleared and refilled in place because this is the adapter's list. The argument must be
        // non-null, since addAll throws on null.
        this.levels.clear();
        this.levels.addAll(levels);
        levelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("LEVEL_LIST", levels);
        // The position indexes levels directly. On the master side, an out-of-range index falls
        // back to level 0 and the first icon.
        bundle.putInt("LEVEL_SELECTED_INDEX", position);
        getSplitController().startFragment(MemberLevelDetailMasterContainer.class, bundle);
    }

    @Override
    public void onRefresh() {
        levelPresenter.loadLevels();
    }

    @Override
    protected void initView() {
        super.initView();
        LineDividerDecoration dividerDecoration = new LineDividerDecoration(getContext(), 0, 1, ContextCompat.getColor(getContext(), com.youzan.meiye.core.R.color.line_list_split_color));
        recyclerView.addItemDecoration(dividerDecoration);
        initAdapter();
        // The levels arrive in one request, so load-more stays off and onLoadMore is left empty.
        setLoadMoreEnabled(false);
        setOnItemClickListener(this);

        setEmptyView(emptyIcons[0], R.string.no_data);
    }

    @Override
    public void onLoadFinished() {
    }
}
