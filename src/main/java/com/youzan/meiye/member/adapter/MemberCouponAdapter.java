/*
 * Recycler adapter for member coupons: each row is inflated from the coupon item layout into a
 * MemberCouponViewHolder, and binding hands the position and entity to that holder, which does all
 * formatting and status colouring.
 */
package com.youzan.meiye.member.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.meiye.member.R;
import com.youzan.meiye.member.adapter.viewholder.MemberCouponViewHolder;
import com.youzan.meiye.memberapi.model.MemberCouponEntity;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;

import java.util.List;

public class MemberCouponAdapter extends TitanAdapter<MemberCouponEntity> {

    public MemberCouponAdapter(List<MemberCouponEntity> datas) {
        // Passes 0 as the layout id because createItemViewHolder inflates the row layout itself.
        this(0, datas);
    }

    private MemberCouponAdapter(int layoutId, List<MemberCouponEntity> datas) {
        super(layoutId, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_member_detail_coupon, parent, false);
        return new MemberCouponViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position, MemberCouponEntity entity) {
        // The cast is valid since createItemViewHolder creates only MemberCouponViewHolder.
        MemberCouponViewHolder viewHolder = (MemberCouponViewHolder) holder;
        viewHolder.bind(position, entity);
    }

}
