/*
 * Provides a tag-pick filter item whose setupSubclassViews adds nothing beyond what ItemFilterView
 * already provides.
 */
package com.youzan.meiye.member.ui.list.filter.view

import android.content.Context
import android.util.AttributeSet
import com.youzan.meiye.core.widget.itemview.ItemFilterView

/**
 * "选择标签"筛选
 */
class MemberFilterPickView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null)
    : ItemFilterView(context, attrs){
    override fun setupSubclassViews() {
    }
}
