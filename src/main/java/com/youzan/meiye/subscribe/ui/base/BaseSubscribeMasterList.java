/*
 * Shows subscribe entries in the master column as a list grouped under sticky date headers, and
 * keeps one row selected. The selected row's order number is sent to the detail column through the
 * split controller. initListData restores the rows, page, has-more flag and selected index passed
 * in the fragment arguments, so the list reopens where the caller left it. After each load,
 * onDataLoaded reselects a row, or leaves the split when nothing came back. The adapter reads
 * selectedPosition while binding, so any change to it needs a rebind to show.
 */
package com.youzan.meiye.subscribe.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.youzan.meiye.base.utils.DateUtils;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity;
import com.youzan.meiye.subscribe.R;
import com.youzan.meiye.subscribe.ui.add.SubscribeAddFragment;
import com.youzan.meiye.subscribe.ui.detail.SubscribeDetailNewFragment;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.titan.internal.ItemClickHelper;

import java.util.List;

public abstract class BaseSubscribeMasterList extends BaseSubscribeList implements ItemClickHelper.OnItemClickListener {
    private SubscribeAdapter adapter;
    CommonTitleLayout titleLayout;

    /**
     * -1 means no row is selected. bindItem highlights only the row whose position equals this
     * value.
     */
    private int selectedPosition = -1;


    /**
     * Stores the position and rebinds every row so the highlight moves. The detail column opens
     * only for an in-range position. An out-of-range value therefore clears the highlight without
     * navigating.
     */
    private void selectItem(int position) {
        selectedPosition = position;
        adapter.notifyDataSetChanged();
        if (selectedPosition >= 0 && selectedPosition < getEntities().size()) {
            Bundle argument = new Bundle();
            // The detail fragment receives the entity's orderNo under the "reserveNo" key.
            argument.putString("reserveNo", getEntities().get(position).orderNo);
            getSplitController().navigateTo(0, SubscribeDetailNewFragment.class, argument);
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position, long l) {
        // Clicks are ignored until the entity list exists, so selectItem never reads a null list.
        if (getEntities() != null) {
            selectItem(position);
        }
    }

    @Override
    protected void initListData() {
        List<SubscribeEntity> dataList = getArguments().getParcelableArrayList("list");
        // With an absent or empty list in the arguments, nothing is restored and no detail is
        // opened here.
        if (null != dataList && dataList.size() > 0) {
            getEntities().addAll(dataList);
            adapter.setData(getEntities());
            setLoading(false);
            setPageNo(getArguments().getInt("page_no"));
            boolean hasMore = getArguments().getBoolean("has_more");
            adapter.setHasMore(hasMore);
            // The index is taken as-is from "detail_index". Only its upper bound is checked next:
            // with 3 rows, index 2 opens the third row's detail, while index 3 highlights nothing
            // and opens nothing.
            selectedPosition = getArguments().getInt("detail_index");
            if (dataList.size() > selectedPosition) {
                Bundle argument = new Bundle();
                argument.putString("reserveNo", getEntities().get(selectedPosition).orderNo);
                getSplitController().navigateTo(0, SubscribeDetailNewFragment.class, argument);
            }
        }
    }

    @NonNull
    protected abstract String getTitleText();

    /**
     * The master column has no search box: nothing to show or hide.
     */
    @Override
    protected void updateSearchVisibility(List<? extends SubscribeEntity> list) {
    }


    @NonNull
    @Override
    protected com.youzan.titan.TitanAdapter<SubscribeEntity> createAdapter() {
        adapter = new SubscribeAdapter(R.layout.subscribe_master_item_layout, getEntities());
        // The same adapter serves both as the sticky header source and as the row adapter. This
        // fragment is registered as the row click listener before the adapter is handed back.
        super.setStickyHeaderAdapter(adapter);
        setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void resetList() {
        super.resetList();
        // Header ids are cached by row position. A reset must drop that cache, or new rows would
        // inherit the old grouping.
        adapter.headerId = -1;
        adapter.headerIds.clear();
    }

    @Override
    protected void onDataLoaded(List<SubscribeEntity> list) {
        // This keeps the earlier selection when it still fits, and otherwise falls back to row 0.
        // For example, with 5 rows and selectedPosition 7, row 0 is selected. An empty result
        // closes the split instead.
        if (getEntities().size() > 0) {
            int selectedPos = 0;
            if (selectedPosition >= 0 && selectedPosition < getEntities().size()) {
                selectedPos = selectedPosition;
            }
            selectItem(selectedPos);
        } else {
            getSplitController().goBack(null);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Builds a title bar whose back action leaves the split. Its right-hand action opens the
        // add form in the detail column.
        titleLayout = new CommonTitleLayout(getContext());
        titleLayout.setTitleTextView(getTitleText());
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setRightVisible(true);
        titleLayout.setRightTextView(getString(R.string.subscribe_add_plus));
        titleLayout.setTitleBackListener(new CommonTitleLayout.OnTitleBackListener() {
            @Override
            public void onTitleBack() {
                getSplitController().goBack(null);
            }
        });
        titleLayout.setTitleRightListener(new CommonTitleLayout.OnTitleRightListener() {
            @Override
            public void onTitleRight() {
                getSplitController().navigateTo(0, SubscribeAddFragment.class, null);
            }
        });
        setTitleView(titleLayout);
    }


    /**
     * Rows whose formatted arrive date matches the previous row's share one header id. That id is
     * the position of the first row in the group.
     */
    class SubscribeAdapter extends com.youzan.titan.TitanAdapter<SubscribeEntity> implements StickyRecyclerHeadersAdapter {
        /**
         * headerId holds the most recently seen group start. headerIds caches the id given to each
         * position.
         */
        private long headerId = 0;
        private SparseArray<Long> headerIds = new SparseArray<>();

        SubscribeAdapter(int layoutRes, List<SubscribeEntity> data) {
            super(layoutRes, data);
        }

        /**
         * For example, if rows 0 and 1 arrive on one day and row 2 on the next, the ids are 0, 0
         * and 2. A row that does not start a group, and has no cached id yet, takes whatever group
         * start was computed last. The grouping above therefore holds when positions are asked for
         * in ascending order.
         */
        @Override
        public long getHeaderId(int side) {
            long finalIds;
            // Positions past the end, or an empty list, get -1.
            if (side > getEntities().size() - 1 || getEntities().size() == 0) {
                finalIds = -1;
                return finalIds;
            }

            SubscribeEntity subscribeEntity = getEntities().get(side);
            String lastHeaderDate = "";
            if (side - 1 >= 0) {
                lastHeaderDate = DateUtils.formatDate(getEntities().get(side - 1).arriveAt);
            }

            if (!DateUtils.formatDate(subscribeEntity.arriveAt).equals(lastHeaderDate)) {
                headerId = side;
                headerIds.put(side, headerId);
            } else if (headerIds.get(side) == null) {
                headerIds.put(side, headerId);
            }

            finalIds = headerIds.get(side) == null ? -1 : headerIds.get(side);

            return finalIds;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return createHeaderHolder(parent);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHeader((HeaderViewHolder) holder, position);
        }

        public void bindHeader(HeaderViewHolder holder, int position) {
            // Out-of-range positions leave the header view unchanged.
            if (position > getEntities().size() - 1 || getEntities().size() == 0) {
                return;
            }
            String arriveAt = DateUtils.formatDate(getEntities().get(position).arriveAt);

            holder.dateView.setText(arriveAt);
        }

        @Override
        public void bindItem(com.youzan.titan.holder.ItemViewHolder holder, int position, SubscribeEntity subscribeEntity) {
            super.bindItem(holder, position, subscribeEntity);
            // The container and the name both get the selected state, so the layout can style each
            // one.
            holder.getView(R.id.ll_container).setSelected(position == selectedPosition);
            holder.getTextView(R.id.tv_name).setSelected(position == selectedPosition);
            holder.getTextView(R.id.tv_name).setText(subscribeEntity.guestName);
            holder.getTextView(R.id.tv_phone).setText(subscribeEntity.mobile);

            // Times that are not today include month and day. Today's times show only hours and
            // minutes.
            if (DateUtils.isNotToday(subscribeEntity.arriveAt)) {
                holder.getTextView(R.id.tv_order_time).setText(DateUtils.format(subscribeEntity.arriveAt + "", "MM-dd HH:mm"));
            } else {
                holder.getTextView(R.id.tv_order_time).setText(DateUtils.format(subscribeEntity.arriveAt + "", "HH:mm"));
            }

            // A positive cancelAt shows the cancellation time through the
            // subscribe_list_cancel_format string. Otherwise the row shows the text
            // DateUtils.getLeftTime builds from arriveAt.
            if (subscribeEntity.cancelAt > 0) {
                String cancelTimeText = DateUtils.format(subscribeEntity.cancelAt + "", "MM-dd HH:mm");
                String format = getString(R.string.subscribe_list_cancel_format);
                holder.getTextView(R.id.tv_left_time).setText(String.format(format, cancelTimeText));
            } else {
                holder.getTextView(R.id.tv_left_time).setText(DateUtils.getLeftTime(subscribeEntity.arriveAt, getContext()));
            }
        }

        public HeaderViewHolder createHeaderHolder(ViewGroup parent) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_master_item_head_layout, parent, false));
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            private TextView dateView;

            HeaderViewHolder(View itemView) {
                super(itemView);
                dateView = (TextView) itemView.findViewById(R.id.tv_date);
            }
        }
    }
}
