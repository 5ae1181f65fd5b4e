/*
 * Master pane of a split message screen. It pages through one message type named by the arguments,
 * shows each message as a row with title, content and time, and opens the chosen message in the
 * detail pane. A click or a finished load goes through selectMessage. That method records the
 * position, rebinds every row so bindItem can move the highlight, and sends title, content and
 * detail URL to MessageDetailFragment. Each visible transition reloads, and each successful load
 * selects the remembered row again or the first row.
 */
package com.youzan.meiye.main.ui.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.base.network.response.PagedListResponse;
import com.youzan.meiye.commonapi.network.MessageService;
import com.youzan.meiye.commonapi.model.message.MessageListEntity;
import com.youzan.meiye.core.fragment.AbsListBaseFragment;
import com.youzan.meiye.main.R;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.ItemViewHolder;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class MessageMasterFragment extends AbsListBaseFragment<MessageListEntity> implements ItemClickSupport.OnItemClickListener {

    private QuickAdapter<MessageListEntity> adapter;

    /**
     * Row to highlight; -1 means none has been chosen yet. It is not reset when a reload returns
     * fewer rows.
     */
    private int selectedPosition = -1;

    private void selectMessage(int position) {
        selectedPosition = position;
        // Rebinds all rows, since both the old and the new highlighted rows compare against
        // selectedPosition in bindItem.
        adapter.notifyDataSetChanged();
        Bundle bundle = new Bundle();
        bundle.putString("title", items.get(position).title);
        bundle.putString("content", items.get(position).content);
        bundle.putString("detail_url", items.get(position).msgDetailUrl);
        // Opens the detail in slot 0 of the split container with this message's fields.
        getSplitContainer().showFragment(0, MessageDetailFragment.class, bundle);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position, long itemId) {
        selectMessage(position);
    }

    @Override
    protected void onLoadSuccess(List<MessageListEntity> messages) {
        super.onLoadSuccess(messages);
        // Keeps the earlier choice across loads. With selectedPosition -1 the first row is chosen.
        // With 5 and only 3 rows loaded, nothing is selected and selectedPosition stays 5, so no
        // row is highlighted. An empty list selects nothing.
        int position = selectedPosition < 0 ? 0 : selectedPosition;
        if (position < items.size()) {
            selectMessage(position);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_fragment_master;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            // Reloading with the current arguments ends in onLoadSuccess, which reopens the
            // selected message.
            reload(getArguments());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }


    @NonNull
    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new QuickAdapter<MessageListEntity>(R.layout.layout_message_item, items) {
            @Override
            public void bindItem(ItemViewHolder holder, int position, MessageListEntity model) {
                // Null or empty content shows blank; otherwise each <br/> becomes a line break.
                holder.getTextView(R.id.tv_message_content).setText(TextUtils.isEmpty(model.content) ? "" : model.content.replaceAll("<br/>", "\n"));
                // A missing or non-positive timestamp shows blank instead of a formatted date.
                if (model.createdAt == null || model.createdAt <= 0) {
                    holder.getTextView(R.id.tv_message_time).setText("");
                } else {
                    holder.getTextView(R.id.tv_message_time).setText(DateUtil.format(String.valueOf(model.createdAt), "yyyy-MM-dd HH:mm"));
                }

                TextView tvTitle = holder.getTextView(R.id.tv_message_title);
                if (TextUtils.isEmpty(model.title)) {
                    tvTitle.setText("");
                } else {
                    tvTitle.setText(model.title);
                }
                // Title and background both take the selected state, so the layout can style the
                // chosen row.
                tvTitle.setSelected(selectedPosition == position);
                holder.getView(R.id.item_message_bg).setSelected(selectedPosition == position);
            }
        };
        return adapter;
    }

    @Override
    protected void initViews() {
        super.initViews();

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0, 1, ContextCompat.getColor(getContext(), R.color.base_dark_bg)));

        ((TitanRecyclerView) recyclerView).setOnItemClickListener(this);
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @NonNull
    @Override
    protected Observable<List<MessageListEntity>> createRequest(int page) {
        // The service lists one message category: the one the arguments name.
        int type = getArguments() != null ? getArguments().getInt(MessageListFragment.MESSAGE_LIST_TYPE) : 0;
        return MessageService.getMessageList(type, page, pageSize()).map(new Func1<PagedListResponse<MessageListEntity>, List<MessageListEntity>>() {
            @Override
            public List<MessageListEntity> call(PagedListResponse<MessageListEntity> response) {
                // A null response yields a null list instead of throwing.
                return response != null ? response.items : null;
            }
        });
    }

}
