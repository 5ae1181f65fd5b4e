/*
 * The master pane of the level detail screen: a selectable list of level names, where the chosen
 * level is shown in the detail pane through MemberLevelDetailFragment. initView sets a title bar
 * whose back button closes the split controller, and copies LEVEL_LIST and LEVEL_SELECTED_INDEX
 * from the arguments into levels and selectedIndex. onViewInitialized then builds the adapter and
 * calls selectLevel with that index. Every later tap also goes through selectLevel, which redraws
 * the highlight and sends the level and its icon to the detail pane. Refresh and load-more are
 * off, and no presenter is used.
 */
package com.youzan.meiye.member.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.member.MemberConstants;
import com.youzan.meiye.member.R;
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class MemberLevelListMasterFragment extends BaseListFragment implements IView, ItemClickSupport.OnItemClickListener {
    private TitanAdapter<MemberLevelNewEntity> levelAdapter;
    /**
     * -1 means no row is highlighted; it is also the value used when LEVEL_SELECTED_INDEX is
     * missing.
     */
    private int selectedIndex = -1;
    private List<MemberLevelNewEntity> levels = new ArrayList<>();

    public static MemberLevelListMasterFragment newInstance(Bundle bundle) {
        MemberLevelListMasterFragment instance = new MemberLevelListMasterFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRequestComplete(boolean isSuccess) {

    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onViewInitialized() {
        levelAdapter = new TitanAdapter<MemberLevelNewEntity>(R.layout.item_member_level_master, levels) {
            @Override
            public void bindView(AutoViewHolder holder, int position, MemberLevelNewEntity item) {
                View container = holder.getItemView();
                // Only the row at selectedIndex is marked selected, so each redraw moves the
                // highlight to the current index.
                container.setSelected(position == selectedIndex);
                TextView nameView = holder.getTextView(R.id.level_item_name_tv);
                nameView.setText(item.levelName);
            }
        };
        setAdapter(levelAdapter);
        setLoadMoreEnabled(false);
        setRefreshEnabled(false);
        setSelectionMode(true);
        setOnItemClickListener(this);

        // Depends on initView having already filled levels and selectedIndex from the arguments.
        selectLevel(selectedIndex);
    }

    /**
     * Highlights the level at the given index and shows its details in the detail pane.
     */
    private void selectLevel(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        levelAdapter.notifyDataSetChanged();

        if (levels == null || levels.size() == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        // Both indexes fall back to 0 when out of range. With selectedIndex -1 and three levels,
        // LEVEL_ICON_RES[0] and level 0 are sent while no row is highlighted. With index 7 and an
        // icon table of length 5, level 7 is sent (if it exists) with the first icon.
        bundle.putInt("LEVEL_ICON_RES_ID", MemberConstants.LEVEL_ICON_RES[selectedIndex >= 0 && selectedIndex < MemberConstants.LEVEL_ICON_RES.length ? selectedIndex : 0]);
        bundle.putParcelable("LEVEL_ENTITY", levels.get(selectedIndex <= -1 || selectedIndex >= levels.size() ? 0 : selectedIndex));
        // These keys match the ones MemberLevelDetailFragment.bindLevel reads.
        getSplitController().showFragment(0, MemberLevelDetailFragment.class, bundle);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        selectLevel(position);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void initView() {
        super.initView();
        CommonTitleLayout titleLayout = new CommonTitleLayout(getContext());
        titleLayout.setTitleTextView(getString(R.string.member_level_name));
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setBackVisible(true);
        titleLayout.setTitleBackListener(new CommonTitleLayout.OnTitleBackListener() {
            @Override
            public void onBack() {
                // Back closes the split controller, where the other member screens call popBack
                // instead.
                getSplitController().close(null);
            }
        });
        setTitleView(titleLayout);

        ArrayList<MemberLevelNewEntity> levels = getArguments().getParcelableArrayList("LEVEL_LIST");
        // A missing or empty list leaves levels empty, and selectLevel then returns before it
        // touches the detail pane.
        if (levels != null && levels.size() > 0) {
            this.levels.clear();
            this.levels.addAll(levels);
        }
        selectedIndex = getArguments().getInt("LEVEL_SELECTED_INDEX", -1);
    }
}
