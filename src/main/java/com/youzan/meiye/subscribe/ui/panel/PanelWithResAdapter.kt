/*
 * Colors each occupied panel cell by slot state and labels who starts or ends there, for layouts
 * that assign resources. bindOrderData picks a state branch and applies one of the inherited blue,
 * red or green styles, then calls bindCountBadge. Pending slots get a dark blank cell through
 * bindEmptyResource, and future free slots show the add image.
 */
package com.youzan.meiye.subscribe.ui.panel

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelSlot
import com.youzan.meiye.subscribe.R
import com.youzan.meiye.subscribe.ui.panel.widget.panel.PanelAdapter

/**
 * Panel adapter with resource-assignment cell states (green/red/blue).
 */
class PanelWithResAdapter(context: Context) : PanelAdapter(context) {

    override fun bindOrderData(
        column: Int,
        row: Int,
        panelEntity: PanelSlot,
        viewHolder: OrderViewHolder,
        topPadding: Int
    ) {
        // Branches are tried in order and only the first match runs, so a slot that is both
        // arrived and seated is styled blue. A slot matching none, such as a free slot whose start
        // time has passed, is left untouched.
        when {
            // Blue: guest has arrived
            panelEntity.isArrived() -> {
                applyBlueStyle(viewHolder)
                bindCountBadge(panelEntity, viewHolder)
            }
            // Green or Red: seated appointments
            panelEntity.isSeated() -> {
                // Red when the first piece has a resourceId above zero; green when it is zero or
                // negative.
                val isPup = (panelEntity.firstPiece().resourceId > 0L)
                if (isPup) {
                    applyRedStyle(viewHolder)
                } else {
                    applyGreenStyle(viewHolder)
                }
                bindCountBadge(panelEntity, viewHolder)
            }
            // Dark: resource-assigned empty slot
            panelEntity.isPending() -> {
                bindEmptyResource(
                    viewHolder, panelEntity.isStartAligned()
                )
            }
            // Option to add: free slot; only show if in the future
            panelEntity.isUnset() && panelEntity.startTime > System.currentTimeMillis() -> {
                viewHolder.addImage.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Display appointment count or single guest name.
     */
    private fun bindCountBadge(panelEntity: PanelSlot, viewHolder: OrderViewHolder) {
        // Number or name of guests in seated appointments
        val startsHere = panelEntity.countStartingPieces()
        // One starting piece shows the first guest's name, and two or more show the count instead,
        // so 3 starting pieces gives "3". With zero starting pieces the start line and both labels
        // are left as they were.
        if (startsHere > 0) {
            viewHolder.startTimeLine.visibility = View.VISIBLE
            if (startsHere == 1) {
                viewHolder.guestNameText.visibility = View.VISIBLE
                viewHolder.guestNameText.text = panelEntity.firstGuestName()
            } else {
                viewHolder.numText.visibility = View.VISIBLE
                viewHolder.numText.text = startsHere.toString()
            }
        }

        // Indicate appointments ending in this slot
        val endHere = panelEntity.countEndingPieces()
        if (endHere > 0) {
            viewHolder.endTimeLine.visibility = View.VISIBLE
        }
    }

    private fun bindEmptyResource(viewHolder: OrderViewHolder, isStart: Boolean) {
        viewHolder.guestNameText.setBackgroundResource(R.color.base_dark_bg)
        viewHolder.guestNameText.setTextColor(
            ContextCompat.getColor(context, R.color.text_hint)
        )
        viewHolder.guestNameText.text = ""
    }
}
