package com.youzan.meiye.subscribe.ui.panel.widget.panel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView

/**
 * The reservation board: a grid that scrolls both ways, its cells made and bound by a
 * [BasePanelAdapter] (a [PanelAdapter] or the older board's) by (row, column). Row 0 holds the resource names, column 0 the times.
 */
class SubscribePanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {

    /**
     * The header row and the time column sit inside the grid, so they scroll away with the cells
     * instead of staying pinned.
     */
    private val verticalScroll = ScrollView(context)
    private val horizontalScroll = HorizontalScrollView(context)
    private val grid = LinearLayout(context)
    private val rows = ArrayList<LinearLayout>()
    private var adapter: BasePanelAdapter? = null
    private var hideOrderNo = false

    /** Space kept above the first row of cells (the adapter pads the first seated row by it). */
    val offsetPadding: Int = 0

    /** Width left over right of the last column; a positive value is kept free there. */
    var rightExtraLayoutWidth: Int = 0
        set(value) {
            field = value
            // A negative width is clamped to no padding.
            grid.setPadding(0, 0, Math.max(0, value), 0)
        }

    init {
        grid.orientation = LinearLayout.VERTICAL
        horizontalScroll.addView(grid, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        verticalScroll.addView(horizontalScroll, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(verticalScroll, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setHideOrderNo(hide: Boolean) {
        hideOrderNo = hide
    }

    fun setPanelAdapter(panelAdapter: BasePanelAdapter) {
        adapter = panelAdapter
        refreshPanel()
    }

    /** Makes and binds every cell again from the adapter's lists. */
    fun refreshPanel() {
        // Without an adapter, nothing happens.
        val a = adapter ?: return
        // No holders are reused, so each refresh makes rows × columns new views.
        grid.removeAllViews()
        rows.clear()
        for (row in 0 until a.getItemCount()) {
            val rowLayout = LinearLayout(context)
            rowLayout.orientation = LinearLayout.HORIZONTAL
            for (column in 0 until a.getColumnCount()) {
                val holder = a.onCreateViewHolder(rowLayout, a.getItemViewType(row, column))
                a.onBindViewHolder(holder, row, column)
                rowLayout.addView(holder.itemView)
            }
            grid.addView(rowLayout)
            rows.add(rowLayout)
        }
    }

    /** The current-time marks move with the clock: the cells are bound again. */
    fun refreshTimeLine() {
        // Rebuilds the whole grid, not only the time marks.
        refreshPanel()
    }

    /** Scrolls so that the row of this time (index in the adapter's times) is at the top. */
    fun scrollToPosition(position: Int) {
        // The +1 skips the header row. Before layout, top is still 0, so the scroll goes to the
        // top.
        val row = rows.getOrNull(position + 1) ?: return
        verticalScroll.scrollTo(0, row.top)
    }

    /** Scrolls so that this data column (0: the first one after the times) is at the left. */
    fun scrollToColumn(column: Int) {
        val header = rows.getOrNull(0) ?: return
        // The +1 skips the time column. Subtracting its width leaves that much room on the left:
        // with times 120px wide and cells 160px, data column 2 has left 440 and the scroll goes to
        // 320.
        val cell: View = header.getChildAt(column + 1) ?: return
        val timeWidth = header.getChildAt(0)?.width ?: 0
        horizontalScroll.scrollTo(Math.max(0, cell.left - timeWidth), 0)
    }
}
