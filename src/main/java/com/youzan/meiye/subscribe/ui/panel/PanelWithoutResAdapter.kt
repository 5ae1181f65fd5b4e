/*
 * Binds panel cells for layouts without resource assignment, with the same state order and colors
 * as the resource variant but a simpler label. Each bind sets the cell's top padding before
 * styling. Only the first guest name is shown at a slot start, never a count or an end line.
 */
package com.youzan.meiye.subscribe.ui.panel

import android.content.Context
import android.view.View
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelSlot
import com.youzan.meiye.subscribe.R
import com.youzan.meiye.subscribe.ui.panel.widget.panel.PanelAdapter

/**
 * Panel adapter for the no-resource-assignment case.
 */
class PanelWithoutResAdapter(context: Context) : PanelAdapter(context) {

    override fun bindOrderData(
        column: Int,
        row: Int,
        panelEntity: PanelSlot,
        viewHolder: OrderViewHolder,
        topPadding: Int
    ) {
        // With topPadding 12 in column 1 the padding becomes (0, 12, 0, 0). The same value in
        // column 2, or topPadding 0 in any column, resets it to zero. Because both paths set
        // padding, the view never keeps a value from an earlier bind.
        val isFirstSeated = topPadding > 0
        val isSingle = column == 1

        // Only column 1 gets the top offset padding
        if (!isFirstSeated || !isSingle) {
            viewHolder.orderView.setPadding(0, 0, 0, 0)
        } else {
            viewHolder.orderView.setPadding(0, topPadding, 0, 0)
        }

        when {
            panelEntity.isArrived() -> {
                applyBlueStyle(viewHolder)
                bindCountBadge(panelEntity, viewHolder)
            }
            panelEntity.isSeated() -> {
                val isPup = (panelEntity.firstPiece().resourceId > 0L)
                if (isPup) {
                    applyRedStyle(viewHolder)
                } else {
                    applyGreenStyle(viewHolder)
                }
                bindCountBadge(panelEntity, viewHolder)
            }
            panelEntity.isPending() -> {
                bindEmptyCell(viewHolder)
            }
            // Option to add: free slot
            panelEntity.isUnset() && panelEntity.startTime > System.currentTimeMillis() -> {
                viewHolder.addImage.visibility = View.VISIBLE
            }
        }
    }

    private fun bindCountBadge(panelEntity: PanelSlot, viewHolder: OrderViewHolder) {
        val startsHere = panelEntity.countStartingPieces()
        // Shows the first guest's name whether one or several pieces start here, unlike the
        // resource variant, which switches to a count.
        if (startsHere > 0) {
            viewHolder.startTimeLine.visibility = View.VISIBLE
            viewHolder.guestNameText.visibility = View.VISIBLE
            viewHolder.guestNameText.text = panelEntity.firstGuestName()
        }
    }

    private fun bindEmptyCell(viewHolder: OrderViewHolder) {
        viewHolder.guestNameText.setBackgroundResource(R.color.base_dark_bg)
        viewHolder.guestNameText.text = ""
    }
}
