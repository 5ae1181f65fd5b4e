/*
 * Turns a flat list of entries, each flagged as header or content, into two row types with their
 * own layouts, and leaves filling each row to a subclass. getDataViewType reads the flag,
 * createDataViewHolder inflates the matching layout into an AutoViewHolder, and bindItemViewHolder
 * reads the flag again to send the holder and entry to bindHeader or bindContent.
 */
package com.youzan.meiye.ui.recyclerview.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.meiye.ui.recyclerview.model.HeaderWrapEntity
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.titan.holder.ViewHolder

abstract class HeaderWrapAdapter<T>(
    private val headerLayoutId: Int,
    private val contentLayoutId: Int,
    listData: List<HeaderWrapEntity<T>>
) : TitanAdapter<HeaderWrapEntity<T>>() {

    // mData is the item list held by the base adapter
    init {
        mData = null
        mData = listData
    }

    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_CONTENT = 2
    }

    abstract fun bindHeader(holder: ViewHolder, position: Int, item: HeaderWrapEntity<T>?)

    abstract fun bindContent(holder: ViewHolder, position: Int, item: HeaderWrapEntity<T>?)

    fun i(position: Int): Any? {
        return getItem(position)
    }

    override fun getDataViewType(position: Int): Int {
        // Indexes mData directly, so a null list or an out-of-range position throws here instead
        // of giving null as getItem does.
        return if (mData!![position].isHeader) TYPE_HEADER else TYPE_CONTENT
    }

    override fun createDataViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = if (viewType == TYPE_HEADER) {
            LayoutInflater.from(parent.context)
                .inflate(headerLayoutId, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(contentLayoutId, parent, false)
        }
        return AutoViewHolder(view)
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (getDataViewType(position) == TYPE_HEADER) {
            bindHeader(holder as AutoViewHolder, position, getItem(position))
        } else if (getDataViewType(position) == TYPE_CONTENT) {
            bindContent(holder as AutoViewHolder, position, getItem(position))
        }
    }

    /**
     * Ids are just positions, so an entry's id changes when rows are inserted or removed above it.
     */
    override fun getAdapterItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): HeaderWrapEntity<T>? {
        // Returns null for a null or empty list or a negative position; a position past the end
        // still reaches the list index and throws.
        return if (null != mData && mData!!.isNotEmpty() && position >= 0) {
            mData!![position]
        } else null
    }

}
