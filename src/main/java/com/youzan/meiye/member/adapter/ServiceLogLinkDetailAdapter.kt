/*
 * Lists the order items of a service log, inflating item_service_log_link_detail for each row and
 * handing the item to OrderItemViewHolder to fill in.
 */
package com.youzan.meiye.member.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.meiye.member.R
import com.youzan.meiye.member.adapter.viewholder.OrderItemViewHolder
import com.youzan.meiye.memberapi.model.ServiceLogEntity
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

class ServiceLogLinkDetailAdapter(data: List<ServiceLogEntity.OrderItem>) : TitanAdapter<ServiceLogEntity.OrderItem>(0, data) {

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself; passing parent still
     * lets the row's layout params be applied.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_service_log_link_detail, parent, false)
        return OrderItemViewHolder(view)
    }

    /**
     * The cast relies on createItemViewHolder always returning an OrderItemViewHolder
     * for every row.
     */
    override fun convert(holder: ViewHolder?, position: Int, model: ServiceLogEntity.OrderItem) {
        (holder as OrderItemViewHolder).bindItem(model)
    }

}
