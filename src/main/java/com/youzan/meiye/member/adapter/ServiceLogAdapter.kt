/*
 * Shows service log entries in a list, giving each row a ServiceLogViewHolder that binds the entry
 * and forwards clicks to the listener passed in at construction.
 */
package com.youzan.meiye.member.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.meiye.member.R
import com.youzan.meiye.member.adapter.viewholder.ServiceLogViewHolder
import com.youzan.meiye.memberapi.model.ServiceLogEntity
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

class ServiceLogAdapter(logData: List<ServiceLogEntity>, private val listener: ServiceLogViewHolder.ServiceLogClickListener) : TitanAdapter<ServiceLogEntity>(0, logData) {

    /**
     * Each row is inflated from item_service_log here, with attachToRoot false so the RecyclerView
     * adds the row itself.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_service_log, parent, false)
        return ServiceLogViewHolder(view)
    }

    override fun convert(holder: ViewHolder?, position: Int, model: ServiceLogEntity) {
        (holder as ServiceLogViewHolder).bind(model, listener)
    }

}
