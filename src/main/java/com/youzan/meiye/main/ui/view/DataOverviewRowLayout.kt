/*
 * Shows one row of overview data made of an image and a five-column grid of the entity's items.
 * Construction inflates the row layout and configures the grid once. After that, bindData can be
 * called repeatedly to show a new entity, and it reuses the single adapter created with the view.
 */
package com.youzan.meiye.main.ui.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.datacenterapi.model.business.DataOverviewEntity
import com.youzan.meiye.main.R
import com.youzan.meiye.main.overview.DataOverviewAdapter
import kotlinx.android.synthetic.main.layout_overview_row.view.*

class DataOverviewRowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    // One adapter per row, handed to the grid in setupRecyclerView; bindData only replaces its
    // items and never creates a new adapter.
    private val adapter = DataOverviewAdapter()

    init {
        orientation = HORIZONTAL
        val padding = DensityUtil.dp2px(context, 8.0)
        setPadding(padding, padding, padding, padding)
        // Inflation must come before setupRecyclerView, because type_iv and content_trv are found
        // among the children added here.
        LayoutInflater.from(context).inflate(R.layout.layout_overview_row, this, true)

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        type_iv.release()
        // Five columns, so seven items lay out as five in the first grid row and two in the
        // second.
        content_trv.layoutManager = GridLayoutManager(context, 5)
        adapter.setHeaderVisible(false)
        content_trv.setAdapter(adapter)
        content_trv.setHasMore(false)
        content_trv.setHasFixedSize(true)
    }

    fun bindData(entity: DataOverviewEntity) {
        type_iv.loadUrl(entity.url)
        adapter.setItems(entity.items)
    }
}
