/*
 * Provides the birthday filter item, which offers fixed quick ranges as tags plus two manual
 * month-day inputs, and keeps the chosen range in filterStart and filterEnd as "MM-dd" strings.
 * The tag listener, both text watchers and setDateRange all write those same two fields. Before
 * either text watcher writes anything, it calls initTagFlowLayout, so an end date earlier than the
 * start date never reaches the fields. getFilterResult hands the range out without dashes, and
 * setDateRange takes that same four-character "MMdd" form back, mapping a known quick range onto
 * its tag.
 */
package com.youzan.meiye.member.ui.list.filter.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.core.widget.dialog.BaseDatePickDialog
import com.youzan.meiye.core.widget.dialog.DatePickDialog
import com.youzan.meiye.core.widget.itemview.ItemFilterView
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.TagEntity
import com.youzan.meiye.ui.text.ToastUtil

/**
 * 生日筛选view
 *
 */
class MemberFilterBirthdayView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null)
    : ItemFilterView(context, attrs) {

    /**
     * Assigned in setupSubclassViews. The ids 0 to 5 are the values the selection listener
     * switches on and setTagSelect receives.
     */
    private lateinit var birthDayTagList: List<TagEntity>

    // 日期过滤条件
    private var filterStart: String? = null
    /**
     * Both are null for "all", and a null end with a set start is possible from the text watchers.
     * Values keep the dash until getFilterResult removes it.
     */
    private var filterEnd: String? = null

    // 快捷范围(当月/下月/今日/明日/本周)的起止日期,一开始就定死
    private val thisMonthStart: String
    /**
     * These are computed once in init, so they reflect the date the view was built, not the date
     * of a later tag click.
     */
    private val thisMonthEnd: String
    private val nextMonthStart: String
    private val nextMonthEnd: String
    private val thisWeekStart: String
    private val thisWeekEnd: String
    private val todayDate: String
    private val tomorrowDate: String

    /**
     * Every bound is formatted as "MM-dd", the same shape formatMonthDay builds, so setDateRange
     * can match ranges by plain string equality.
     */
    init {
        val thisMonth = DateUtil.currentMonthRange()
        val nextMonth = DateUtil.nextMonthRange()
        val thisWeek = DateUtil.weekRange()
        // Only the first element of the today and tomorrow ranges is used, because those tags
        // filter a single day as both start and end.
        val today = DateUtil.todayRange()
        val tomorrow = DateUtil.tomorrowRange()

        thisMonthStart = DateUtil.formatTime(thisMonth.first.time, "MM-dd")
        thisMonthEnd = DateUtil.formatTime(thisMonth.second.time, "MM-dd")
        nextMonthStart = DateUtil.formatTime(nextMonth.first.time, "MM-dd")
        nextMonthEnd = DateUtil.formatTime(nextMonth.second.time, "MM-dd")
        thisWeekStart = DateUtil.formatTime(thisWeek.first.time, "MM-dd")
        thisWeekEnd = DateUtil.formatTime(thisWeek.second.time, "MM-dd")
        todayDate = DateUtil.formatTime(today.first.time, "MM-dd")
        tomorrowDate = DateUtil.formatTime(tomorrow.first.time, "MM-dd")
    }

    /**
     * Tag ids must stay in step with the when branches below and with the setTagSelect calls in
     * setDateRange.
     */
    override fun setupSubclassViews() {
        // 更新日期标签
        birthDayTagList = listOf(
            TagEntity(0, context.getString(R.string.all)),
            TagEntity(1, context.getString(R.string.member_filter_birthday_this_month)),
            TagEntity(2, context.getString(R.string.member_filter_birthday_next_month)),
            TagEntity(3, context.getString(R.string.member_filter_birthday_today)),
            TagEntity(4, context.getString(R.string.member_filter_birthday_tomorrow)),
            TagEntity(5, context.getString(R.string.member_filter_birthday_this_week)))
        setTagList(birthDayTagList)
        setTagSelectedListener {
            // An empty selection, such as a deselect, leaves the previous filter values untouched.
            if (it.isNotEmpty()) {
                // 先清空日期选择
                setFirstInputText(null)
                setSecondInputText(null)
                // Only the first selected id is read, so with several selected tags the rest are
                // ignored.
                when (it.toIntArray()[0]) {
                    // 全部
                    0 -> {
                        filterStart = null
                        filterEnd = null
                    }
                    // 当月
                    1 -> {
                        filterStart = thisMonthStart
                        filterEnd = thisMonthEnd
                    }
                    // 下月
                    2 -> {
                        filterStart = nextMonthStart
                        filterEnd = nextMonthEnd
                    }
                    // 今日
                    3 -> {
                        filterStart = todayDate
                        filterEnd = todayDate
                    }
                    // 明日
                    4 -> {
                        filterStart = tomorrowDate
                        filterEnd = tomorrowDate
                    }
                    // 本周
                    5 -> {
                        filterStart = thisWeekStart
                        filterEnd = thisWeekEnd
                    }
                }
            }
        }

        // 手动输入日期后,校验范围并更新筛选条件
        getFirstInputWidget().addTextChangedListener(object : TextWatcher {
            // If validation fails, the inputs have already been cleared and the fields are not
            // updated. A blank first input also leaves the fields as they were. Otherwise tags are
            // deselected, start takes the typed text, and end takes the second input or null when
            // it is blank.
            override fun afterTextChanged(s: Editable?) {
                if (initTagFlowLayout()) {
                    val time = getFirstInputText()
                    if (!time.isNullOrBlank()) {
                        clearSelectedTags()
                        filterStart = time.toString()
                        filterEnd = getSecondInputText()?.toString()?.takeIf { it.isNotBlank() }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Mirrors the first watcher with the roles swapped: end takes this input and start is
        // re-read from the first input.
        getSecondInputWidget().addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (initTagFlowLayout()) {
                    val time = getSecondInputText()
                    if (!time.isNullOrBlank()) {
                        clearSelectedTags()
                        filterEnd = time.toString()
                        filterStart = getFirstInputText()?.toString()?.takeIf { it.isNotBlank() }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        setFirstInputClickListener(View.OnClickListener {
            // Seeds the dialog from the current "MM-dd" text, so "03-15" opens at month 3, day 15.
            // Empty text splits into a single element, so the dialog falls back to month 1, day 1.
            val date = getFirstInputText().toString().split("-")
            // 设置初始的月日
            val configurationDay = if (date.size == 2) date[1].toInt() else 1
            val configurationMonth = if (date.size == 2) date[0].toInt() else 1
            // 月份为0时按12处理
            DatePickDialog.show(context,
                    if (configurationMonth == 0) 12 else configurationMonth,
                    configurationDay, getFirstInputWidget(), object : BaseDatePickDialog.DateSetListener {
                override fun onDateSet(year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    // The picked year is dropped; only month and day are written back, as "MM-dd".
                    setFirstInputText(formatMonthDay(monthOfYear, dayOfMonth))
                }
            })
        })

        setSecondInputClickListener(View.OnClickListener {
            val date = getSecondInputText().toString().split("-")
            val configurationDay = if (date.size == 2) date[1].toInt() else 1
            val configurationMonth = if (date.size == 2) date[0].toInt() else 1
            DatePickDialog.show(context,
                    if (configurationMonth == 0) 12 else configurationMonth,
                    configurationDay, getSecondInputWidget(), object : BaseDatePickDialog.DateSetListener {
                override fun onDateSet(year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    // As with the first input, only the month and day of the picked date are kept.
                    setSecondInputText(formatMonthDay(monthOfYear, dayOfMonth))
                }
            })
        })
    }

    /**
     * 格式化为 MM-dd
     */
    private fun formatMonthDay(month: Int, day: Int): String {
        // Zero-pads single digits: (3, 7) gives "03-07" and (11, 25) gives "11-25".
        return "${if (month <= 9) ("0$month") else "$month"}-${if (day <= 9) ("0$day") else "$day"}"
    }

    /**
     * 用于更新标签及日期选择
     * @param [startDate] 生日筛选开始的日期
     * @param [endDate] 生日筛选结束的日期
     */
    fun setDateRange(startDate: String?, endDate: String?) {
        // Clears both inputs first, so only the matching branch below refills them.
        setFirstInputText(null)
        setSecondInputText(null)
        if (startDate != null && endDate != null) {
            // Expects "MMdd", as returned by getFilterResult. For example, "0315" becomes month 3,
            // day 15, then "03-15". Any other length, or a null on either side, resets to "all".
            if (startDate.length == 4 && endDate.length == 4) {
                val startDateMonth = startDate.substring(0, 2).toInt()
                val startDateDay = startDate.substring(2).toInt()
                val startTime = formatMonthDay(startDateMonth, startDateDay)

                val endDateMonth = endDate.substring(0, 2).toInt()
                val endDateDay = endDate.substring(2).toInt()
                val endTime = formatMonthDay(endDateMonth, endDateDay)

                // Checks the quick ranges in tag order and takes the first match. A pair that
                // matches none is shown in the two inputs instead.
                when {
                    startTime == thisMonthStart && endTime == thisMonthEnd -> setTagSelect(1)
                    startTime == nextMonthStart && endTime == nextMonthEnd -> setTagSelect(2)
                    startTime == todayDate && endTime == todayDate -> setTagSelect(3)
                    startTime == tomorrowDate && endTime == tomorrowDate -> setTagSelect(4)
                    startTime == thisWeekStart && endTime == thisWeekEnd -> setTagSelect(5)
                    else -> {
                        setFirstInputText(startTime)
                        setSecondInputText(endTime)
                    }
                }
                // Both the tag case and the manual case store the dashed form here.
                filterStart = startTime
                filterEnd = endTime
            } else {
                setTagSelect(0)
                filterStart = null
                filterEnd = null
            }
        } else {
            setTagSelect(0)
            filterStart = null
            filterEnd = null
        }
    }

    /**
     * 获取筛选的日期区间
     */
    fun getFilterResult(): Pair<String?, String?> {
        // Drops the dash, so "03-15" becomes "0315", the form setDateRange accepts back.
        return Pair(filterStart?.replace("-",""), filterEnd?.replace("-",""))
    }

    /**
     * 生日筛选时间范围出错则清空
     *
     * @return false 代表时间范围有误
     */
    fun initTagFlowLayout(): Boolean {
        val startDate = getFirstInputText()
        val endDate = getSecondInputText()
        return if (!startDate.isNullOrBlank() && !endDate.isNullOrBlank()) {
            // Compares the ranges as MMdd integers. For example, start "12-01" becomes 1201 and
            // end "01-15" becomes 115, so 115 < 1201 and the range is rejected; a range that runs
            // past the year end is refused. On rejection, the inputs are cleared, "all" is
            // selected, and false is returned, while filterStart and filterEnd stay as they were.
            return if (endDate.toString().replace("-", "").toInt() < startDate.toString().replace("-", "").toInt()) {
                ToastUtil.show(R.string.member_filter_birthday_error)
                setFirstInputText(null)
                setSecondInputText(null)
                setTagSelect(0)
                false
            } else {
                true
            }
        } else {
            // An input that is blank on either side cannot be compared, so it passes.
            true
        }
    }
}
