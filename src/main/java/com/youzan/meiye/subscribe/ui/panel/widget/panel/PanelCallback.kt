/*
 * Declares two panel events: a resource being selected, with a possibly null entity, and a slot
 * being bound.
 */
package com.youzan.meiye.subscribe.ui.panel.widget.panel

import com.youzan.meiye.orderapi.subscribe.model.panel.PanelResourceEntity
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelSlot

/**
 * Callback interface for panel events.
 */
interface PanelCallback {
    fun onResourceSelected(resourceId: Long, resource: PanelResourceEntity?)

    fun onPanelEntityBound(entity: PanelSlot)
}
