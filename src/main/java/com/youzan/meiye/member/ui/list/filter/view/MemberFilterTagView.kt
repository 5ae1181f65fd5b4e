/*
 * Shows the already chosen member tags as a row of chips in the filter panel. setTags loads the
 * list and selects every chip. Deselecting a chip removes it instead of leaving it unselected, so
 * filterResult returns what remains selected.
 */
package com.youzan.meiye.member.ui.list.filter.view

import android.content.Context
import android.util.AttributeSet
import com.youzan.meiye.core.widget.itemview.ItemFilterView
import com.youzan.meiye.memberapi.model.TagEntity

/**
 * 用户筛选条件--标签View
 */
internal class MemberFilterTagView @JvmOverloads internal constructor(
        context: Context, attrs: AttributeSet? = null)
    : ItemFilterView(context, attrs) {

    override fun setupSubclassViews() {
        setTagCheckListener(object : ItemFilterView.TagCheckListener {
            override fun onTagDeselected(position: Int) {
                // The chip is dropped at the deselected position, so only selected tags stay
                // visible.
                removeTagAt(position)
            }

            override fun onTagSelected(position: Int) {
            }
        })
    }

    fun setTags(tags: List<TagEntity>?) {
        // An empty list is passed on as null.
        if (tags.isNullOrEmpty()) {
            setTagList(null)
        } else {
            setTagList(tags)
        }

        // Every shown tag starts out selected.
        selectAllTags()
    }

    val filterResult: List<TagEntity>? get() = mSelectedTagList

}
