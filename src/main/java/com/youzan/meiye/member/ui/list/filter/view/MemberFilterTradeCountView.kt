/*
 * A consumption-count filter that pairs preset tags (all, 1, 3, 5) with a free number input, and
 * either one clears the other. Choosing a tag empties the input and sets value from that tag's
 * tagId. Typing a valid count clears the selected tags and stores the text. applyValue restores a
 * saved value by picking the matching preset, or else by writing it into the input, and
 * filterResult returns value.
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
import com.youzan.meiye.ui.flowlayout.TagFlowLayout
import com.youzan.meiye.ui.text.ToastUtil

/**
 * 用户筛选条件--消费次数View
 */
class MemberFilterTradeCountView @JvmOverloads internal constructor(
        context: Context, attrs: AttributeSet? = null)
    : ItemFilterView(context, attrs) {

    /**
     * Each tagId is the count itself, which differs from the tag's position: position 2 has tagId
     * 3.
     */
    private lateinit var mTradeCountTagList: List<TagEntity>
    private var value: String? = null


    override fun setupSubclassViews() {
        mTradeCountTagList = mutableListOf(
                TagEntity(0, context.getString(R.string.all)),
                TagEntity(1, context.getString(R.string.member_filter_cost_times_1)),
                TagEntity(3, context.getString(R.string.member_filter_cost_times_3)),
                TagEntity(5, context.getString(R.string.member_filter_cost_times_5)))
        setTagList(mTradeCountTagList)

        setTagSelectedListener(object : TagFlowLayout.OnTagSelectedListener {
            override fun onTagSelected(selectedPosSet: Set<Int>) {
                // An empty set is ignored, so deselecting every tag keeps the last value.
                if (selectedPosSet.isEmpty()) {
                    return
                }
                // The input is cleared first and value is assigned afterwards, so the tag's value
                // is the one that remains.
                setFirstInputText(null)
                KeyboardUtils.hideKeyboard(getFirstInputWidget())

                // Only the first position in the set is used.
                val index = selectedPosSet.toIntArray()[0]
                value =
                        when (index) {
                            // Position 0 means all and gives null, the same result as an empty
                            // input.
                            0 -> null
                            else -> mTradeCountTagList[index].tagId.toString()
                        }
            }
        })
        getFirstInputWidget().addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A negative count fails the check and leaves value unchanged; an emptied field
                // clears the value.
                if (initTagFlowLayout() &&
                        !getFirstInputText().isNullOrBlank()) {
                    clearSelectedTags()
                    value = getFirstInputText().toString()
                } else if (getFirstInputText().isNullOrBlank()) {
                    value = null
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun applyValue(newValue: String?) {
        // The input is emptied first so a preset choice does not sit next to a leftover number.
        setFirstInputText(null)
        // "1" maps to position 1, "3" to position 2 and "5" to position 3. Any other value, such
        // as "2", goes into the input instead.
        when (newValue) {
            null -> setTagSelect(0)
            "1" -> setTagSelect(1)
            "3" -> setTagSelect(2)
            "5" -> setTagSelect(3)
            else -> setFirstInputText(newValue)
        }
        // value is set straight from the argument on every branch.
        value = newValue
    }

    val filterResult: String? get() = value


    /**
     * Rejects a negative or unreadable count in the input field.
     */
    fun initTagFlowLayout(): Boolean {
        val text = getFirstInputText()
        // Blank text passes, because an empty field means no count.
        if (!text.isNullOrBlank()) {
            // Non-numeric or out-of-range text is treated as invalid.
            val count = text.toString().toIntOrNull()
            // For "-2" this shows a toast, selects "all", focuses the field again and returns
            // false.
            if (count == null || count < 0) {
                ToastUtil.toastShort(R.string.member_filter_input_error)
                setTagSelect(0)
                getFirstInputWidget().requestFocus()
                return false
            }
        }
        return true
    }
}
