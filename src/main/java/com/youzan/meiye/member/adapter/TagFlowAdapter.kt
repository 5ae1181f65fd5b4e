/*
 * Turns tags into TextViews for a FlowLayout, inflating a new view on each call and styling it
 * with the tag background and normal text color, labelled with the tag's name.
 */
package com.youzan.meiye.member.adapter

import android.support.v4.content.res.ResourcesCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.TagEntity
import com.youzan.meiye.ui.flowlayout.FlowAdapter
import com.youzan.meiye.ui.flowlayout.FlowLayout

class TagFlowAdapter(mData: List<TagEntity>) : FlowAdapter<TagEntity>(mData) {

    override fun getView(layout: FlowLayout?, position: Int, entity: TagEntity?): View {
        val child = LayoutInflater.from(layout?.context).inflate(R.layout.view_member_tag, layout, false) as TextView
        child.setTextColor(
                ResourcesCompat.getColor(
                        child.context.resources,
                        R.color.text_normal,
                        null)
        )
        child.setBackgroundResource(R.drawable.bg_member_tag)
        // A null entity leaves the label empty rather than failing.
        child.text = entity?.tagName
        return child
    }
}
