/*
 * Lists right-card categories with at most one shown as selected. `setSelectedId` stores the
 * chosen id and redraws every row. `convert` then shows the tag only on rows whose `categoryId`
 * equals the stored id.
 */
package com.youzan.meiye.member.adapter

import android.view.View
import android.widget.TextView
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.MemberRightCategoryEntity
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder

/**
 * Description: 服务权益 - 权益卡类目
 */
class MemberRightCategoryAdapter(data: List<MemberRightCategoryEntity>)
    :
        QuickAdapter<MemberRightCategoryEntity>(R.layout.item_member_right_category, data) {

    /**
     * -1 means nothing is selected until `setSelectedId` is called.
     */
    private var selectedCategoryId : Long = -1

    /**
     * 设置选中项
     */
    fun setSelectedId(id: Long) {
        this.selectedCategoryId = id
        // A full redraw is needed so the previously selected row also rebinds and hides its tag.
        notifyDataSetChanged()

    }

    override fun convert(holder: AutoViewHolder, position: Int, model: MemberRightCategoryEntity) {
        super.convert(holder, position, model)
        val categoryNameTv: TextView = holder.getView(R.id.category_name_tv)
        val selectedTagTv: TextView = holder.getView(R.id.category_tag_tv)
        // name
        categoryNameTv.text = model.categoryName ?: ""
        // select
        selectedTagTv.visibility = if (this.selectedCategoryId == model.categoryId) View.VISIBLE else View.INVISIBLE
    }


}
