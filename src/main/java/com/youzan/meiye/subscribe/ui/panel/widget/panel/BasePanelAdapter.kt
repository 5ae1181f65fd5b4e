package com.youzan.meiye.subscribe.ui.panel.widget.panel

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * Column and row based adapter contract; a panel lays out cells by (column, row) rather than by a
 * single position.
 */
abstract class BasePanelAdapter() {

    abstract fun getColumnCount(): Int

    abstract fun getItemCount(): Int

    abstract fun getItemViewType(column: Int, row: Int): Int

    /**
     * Create and return a ViewHolder for a new item.
     *
     * @return ViewHolder owned by this Adapter
     */
    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder, column: Int, row: Int)
}
