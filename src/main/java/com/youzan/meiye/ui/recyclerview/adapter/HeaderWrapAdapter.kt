package com.youzan.meiye.ui.recyclerview.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.meiye.ui.recyclerview.model.HeaderWrapEntity
import com.youzan.titan.b_2
import com.youzan.titan.holder.AutoViewHolder

/**
 * Mixes header rows and content rows in one list, choosing the layout and bind callback per item
 * from its isHeader flag.
 */
abstract class HeaderWrapAdapter<T>(
    private val headerLayoutId: Int,
    private val contentLayoutId: Int,
    listData: List<HeaderWrapEntity<T>>
) : b_2<HeaderWrapEntity<T>>() {

    // c_3 is the item list held by the base adapter
    init {
        c_3 = null
        // The list passed in is held as is, so changes to it show up in this adapter.
        c_3 = listData
    }

    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_CONTENT = 2
    }

    abstract fun bindHeader(holder: AutoViewHolder, position: Int, item: HeaderWrapEntity<T>?)

    abstract fun bindContent(holder: AutoViewHolder, position: Int, item: HeaderWrapEntity<T>?)

    override fun i(position: Int): Any? {
        return getItem(position)
    }

    override fun b(position: Int): Int {
        // Throws on an out-of-range position or a null list, unlike getItem, which returns null
        // when the list is null or empty.
        return if (c_3!![position].isHeader) TYPE_HEADER else TYPE_CONTENT
    }

    override fun a(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = if (viewType == TYPE_HEADER) {
            LayoutInflater.from(parent.context)
                .inflate(headerLayoutId, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(contentLayoutId, parent, false)
        }
        return AutoViewHolder(view)
    }

    override fun c(holder: RecyclerView.ViewHolder?, position: Int) {
        if (b(position) == TYPE_HEADER) {
            bindHeader(holder as AutoViewHolder, position, getItem(position))
        } else if (b(position) == TYPE_CONTENT) {
            bindContent(holder as AutoViewHolder, position, getItem(position))
        }
    }

    /**
     * The stable id is the position, so an inserted or removed row shifts the ids of every row
     * after it.
     */
    override fun g(position: Int): Long {
        return position.toLong()
    }

    fun getItem(position: Int): HeaderWrapEntity<T>? {
        // Only an empty list, a null list or a negative position give null; a position past the
        // end still throws.
        return if (null != c_3 && c_3!!.isNotEmpty() && position >= 0) {
            c_3!![position]
        } else null
    }

}
