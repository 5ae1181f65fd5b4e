/*
 * Provides the last-trade filter item, which offers tags for one to three months plus a free
 * month-count input, and keeps the result as a "<n>m" string, or null for "all". The tags and the
 * input exclude each other: picking a tag clears the input and hides the keyboard, while typing
 * valid text deselects the tags. applyFilterValue restores this state from a stored string, and
 * getFilterResult returns it.
 */
package com.youzan.meiye.member.ui.list.filter.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import com.youzan.meiye.base.utils.KeyboardUtils
import com.youzan.meiye.core.widget.itemview.ItemFilterView
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.TagEntity
import com.youzan.meiye.ui.text.ToastUtil

/**
 *
 * 上次成交时间筛选view
 * */
class MemberFilterLastTradeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null)
    : ItemFilterView(context, attrs) {

    /**
     * Ids 1 to 3 equal the month counts, and the selection listener builds the value from them.
     */
    private lateinit var lastTradeTagList: List<TagEntity>
    private var filterValue: String? = null

    override fun setupSubclassViews() {
        lastTradeTagList = listOf(
            TagEntity(0, context.getString(R.string.all)),
            TagEntity(1, context.getString(R.string.member_filter_cost_last_1_month)),
            TagEntity(2, context.getString(R.string.member_filter_cost_last_2_month)),
            TagEntity(3, context.getString(R.string.member_filter_cost_last_3_month)))
        setTagList(lastTradeTagList)

        setTagSelectedListener {
            if (it.isNotEmpty()) {
                setFirstInputText(null)
                KeyboardUtils.hideKeyboard(getFirstInputWidget())
                // For example, id 2 gives "2m" and id 0 gives null.
                filterValue = when (it.toIntArray()[0]) {
                    0 -> null
                    else -> "${it.toIntArray()[0]}m"
                }
            }
        }

        getFirstInputWidget().addTextChangedListener(object : TextWatcher {
            // Invalid text leaves filterValue unchanged, blank text clears it to null, and "6"
            // becomes "6m".
            override fun afterTextChanged(s: Editable?) {
                if (initTagFlowLayout()) {
                    val text = getFirstInputText()
                    if (!text.isNullOrBlank()) {
                        clearSelectedTags()
                        filterValue = "${text}m"
                    } else {
                        filterValue = null
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * 用于更新标签
     */
    fun applyFilterValue(value: String?) {
        // For example, "6m" matches no tag, so the input shows "6". The replace call removes every
        // "m", not just the suffix.
        setFirstInputText(null)
        when (value) {
            null -> setTagSelect(0)
            "1m" -> setTagSelect(1)
            "2m" -> setTagSelect(2)
            "3m" -> setTagSelect(3)
            else -> {
                setFirstInputText(value.replace("m", ""))
            }
        }
        // The value is stored exactly as given, even when no tag matched it.
        filterValue = value
    }

    /**
     * 获取筛选器值
     */
    fun getFilterResult() : String? = filterValue

    /**
     * 自定义时长输入有误则提示并重新聚焦
     *
     * @return false 代表时间范围有误
     */
    fun initTagFlowLayout(): Boolean {
        // Blank text passes, while "abc" and "-1" fail. "0" is accepted because only negatives are
        // refused.
        val tradeTimeRange = getFirstInputText()
        if (!tradeTimeRange.isNullOrBlank()) {
            // Non-numeric, out-of-range or negative text is rejected and the tag resets to
            // "all".
            val months = tradeTimeRange.toString().toIntOrNull()
            if (months == null || months < 0) {
                ToastUtil.show(R.string.member_filter_input_error)
                setTagSelect(0)
                getFirstInputWidget().requestFocus()
                return false
            }
        }
        return true
    }
}
