/*
 * A two-field points range filter built on ItemFilterView. Text watchers copy each input into
 * firstValue and secondValue whenever it changes, and filterResult reads those cached strings.
 * initTagFlowLayout works on the live input text and puts the smaller number in the first field.
 */
package com.youzan.meiye.member.ui.list.filter.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import com.youzan.meiye.core.widget.itemview.ItemFilterView

/**
 * 用户筛选条件--积分View
 */
internal class MemberFilterPointsView @JvmOverloads internal constructor(
        context: Context, attrs: AttributeSet? = null)
    : ItemFilterView(context, attrs) {

    /**
     * Holds the latest text of the first input. It stays null until the first watcher fires.
     */
    private var firstValue: String? = null
    private var secondValue: String? = null

    override fun setupSubclassViews() {
        getFirstInputWidget().addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                firstValue = getFirstInputText().toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        getSecondInputWidget().addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                secondValue = getSecondInputText().toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Fills both inputs in order, first then second.
     */
    fun setInputTexts(text1: String?, text2: String?) {
        setFirstInputText(text1)
        setSecondInputText(text2)
    }

    /**
     * Blank entries become null, so ("  ", "200") gives (null, "200").
     */
    val filterResult: Pair<String?, String?>
        get() = Pair(if (firstValue.isNullOrBlank()) null else firstValue,
                if (secondValue.isNullOrBlank()) null else secondValue)


    /**
     * Swaps the two inputs when the second value is smaller than the first.
     */
    fun initTagFlowLayout(): Boolean {
        val firstText = getFirstInputText()
        // With no lower bound there is nothing to order. Every path through this method returns
        // true.
        if (firstText.isNullOrBlank()) {
            return true
        }

        val secondText = getSecondInputText()
        if (!secondText.isNullOrBlank()) {
            // Compared as numbers, not strings, so "9" and "10" are ordered as 9 < 10;
            // unreadable or out-of-range text leaves the inputs as they are.
            val second = secondText.toString().toIntOrNull()
            val first = firstText.toString().toIntOrNull()
            // With first "500" and second "100" the fields swap, giving first "100" and second
            // "500". Equal numbers stay as they are.
            if (second != null && first != null && second < first) {
                // The second text is copied to a String before that field is overwritten, so the
                // swap does not read secondText after the change.
                val tempText = secondText.toString()
                setSecondInputText(firstText.toString())
                setFirstInputText(tempText)
            }
        }
        return true
    }
}
