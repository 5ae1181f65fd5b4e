/*
 * Recycler adapter for member card entries: each row is inflated from the card item layout and
 * handed to MemberCardViewHolder, which draws it. One enabled flag, fixed at construction, is
 * passed on every bind, so a disabled adapter greys all of its cards alike.
 */
package com.youzan.meiye.member.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.meiye.member.R;
import com.youzan.meiye.member.adapter.viewholder.MemberCardViewHolder;
import com.youzan.meiye.memberapi.model.MemberCardDetailEntity;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;

import java.util.List;

public class MemberCardAdapter extends TitanAdapter<MemberCardDetailEntity> {

    private boolean enabled = true;

    private MemberCardAdapter(int layoutId, List<MemberCardDetailEntity> dataList) {
        super(layoutId, dataList);
    }

    /**
     * Passes 0 as the layout id because rows are inflated explicitly in createItemViewHolder.
     */
    public MemberCardAdapter(boolean enabled, List<MemberCardDetailEntity> dataList) {
        this(0, dataList);
        this.enabled = enabled;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_member_detail_card, parent, false);
        return new MemberCardViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position, MemberCardDetailEntity entity) {
        // The cast holds because createItemViewHolder creates only MemberCardViewHolder instances.
        MemberCardViewHolder viewHolder = (MemberCardViewHolder) holder;
        viewHolder.bind(enabled, position, entity);
    }
}
