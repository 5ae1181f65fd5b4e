/*
 * Master pane that lists level names and highlights the selected one. It has no presenter and no
 * loading. initView reads "LEVEL_LIST" and "LEVEL_SELECTED_INDEX" from the arguments. initData
 * builds the adapter and then selects the initial index, which also shows the detail pane. Each
 * tap selects again and sends a fresh bundle to MemberLevelDetailFragment.
 */
package com.youzan.meiye.member.ui.level;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.member.MemberLevelFlags;
import com.youzan.meiye.member.R;
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;
import com.youzan.titan.internal.HeaderClickDispatcher;

import java.util.ArrayList;
import java.util.List;

public class MemberLevelListMasterFragment extends BaseListFragment implements IView,
        HeaderClickDispatcher.ClickListener{
    private TitanAdapter<MemberLevelNewEntity> adapter;
    private List<MemberLevelNewEntity> levels = new ArrayList<>();
    /**
     * -1 means no row is highlighted; it stays -1 when the argument is missing.
     */
    private int selectedIndex = -1;

    public static MemberLevelListMasterFragment newInstance(Bundle bundle) {
        MemberLevelListMasterFragment f = new MemberLevelListMasterFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void initView() {
        super.initView();

        // The title bar is built in code, and back pops this container, returning to the list
        // page.
        CommonTitleLayout layout = new CommonTitleLayout(getContext());
        layout.setTitleTextView(getString(R.string.member_level_name));
        layout.setVisibility(View.VISIBLE);
        layout.showBackButton(true);
        layout.setTitleBackListener(new CommonTitleLayout.OnTitleBackListener() {
            @Override
            public void onTitleBack() {
                getSplitHost().popContainer(null);
            }
        });
        setTitleView(layout);

        ArrayList<MemberLevelNewEntity> levelsArg = getArguments().getParcelableArrayList("LEVEL_LIST");
        // A missing or empty list leaves levels empty, and selectLevel then returns before showing
        // any detail.
        if(levelsArg != null && levelsArg.size() > 0) {
            levels.clear();
            levels.addAll(levelsArg);
        }
        selectedIndex = getArguments().getInt("LEVEL_SELECTED_INDEX", -1);
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initData() {
        adapter = new TitanAdapter<MemberLevelNewEntity>(R.layout.item_member_level_master, levels) {
            @Override
            public void bindItem(ViewHolder holder, int position, MemberLevelNewEntity data) {
                // setSelected lets the row's state drawables highlight the current level.
                holder.getItemView().setSelected(position == selectedIndex);
                holder.getTextView(R.id.level_item_name_tv).setText(data.levelName);
            }
        };
        setAdapter(adapter);

        setLoadMoreEnabled(false);
        setRefreshEnabled(false);

        setOnItemClickListener(this);

        selectLevel(selectedIndex);
    }

    private void selectLevel(int position) {
        selectedIndex = position;
        // The adapter is refreshed before the empty check, so the highlight updates even when no
        // detail is shown.
        adapter.refreshData();

        if (levels == null || levels.size() == 0) {
            return;
        }

        Bundle args = new Bundle();
        // A position at or past the end of LEVEL_FLAGS uses the first icon, matching the list
        // page's rule, so both panes show the same flag.
        int index = position < MemberLevelFlags.LEVEL_FLAGS.length ? position : 0;
        args.putInt("LEVEL_ICON_RES_ID", MemberLevelFlags.LEVEL_FLAGS[index]);

        // A position outside the list falls back to the first level. With 3 levels, for example,
        // position 7 shows levels.get(0).
        index = position > -1 && position < levels.size() ? position : 0;
        args.putParcelable("LEVEL_ENTITY", levels.get(index));
        // Each call sends a new bundle, which the detail fragment reads and then clears.
        getSplitHost().showDetail(0, MemberLevelDetailFragment.class, args);
    }

    public void setLoading(boolean loading) {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(RecyclerView parent, View view, int position, long id) {
        // A tap moves the highlight and replaces the detail with the tapped level.
        selectLevel(position);
    }
}
