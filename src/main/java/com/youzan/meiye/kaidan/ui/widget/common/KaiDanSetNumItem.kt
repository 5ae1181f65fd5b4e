/*
 * A horizontal row showing a goods count. Tapping the count view opens a NumberInputDialog
 * anchored to it, capped at maxNumber. A positive number typed there is written back into the
 * count view and reported to the NumberListener. The dialog is created once and reused, and each
 * opening configures it again with the current text and limit.
 */
package com.youzan.meiye.kaidan.ui.widget.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.core.widget.dialog.NumberInputDialog
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import java.util.HashMap
import rx.functions.Action1

/**
 * 设置数量控件
 */

class KaiDanSetNumItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * This value is passed to the dialog as text and used in its tip. setNumbLayoutAction changes
     * it, and the change takes effect at the next opening.
     */
    private var maxNumber: Int = 999

    private var dialog: NumberInputDialog? = null

    interface NumberListener {
        /**
         * applyNumberInput ignores the returned Boolean.
         */
        fun onNumberChanged(num: Int): Boolean
    }

    private var goodsNumListener: NumberListener? = null

    private val viewCache = HashMap<Int, View>()

    init {
        orientation = HORIZONTAL

        LayoutInflater.from(context)
                .inflate(R.layout.kaidan_set_number_item, this, true)

        // The styled attributes are obtained and recycled without any value being read.
        context.obtainStyledAttributes(attrs, R.styleable.KaiDanSetNumItem).recycle()

        // Elsewhere this view is cast to TextView, so the layout must declare it as one.
        findCachedView(R.id.view_num_layout).setOnClickListener { showNumberDialog() }
    }

    fun setNumLayoutTitle(title: String?) {
        (findCachedView(R.id.tv_order_goods_num_txt) as TextView).text = title
    }

    fun setGoodsNumListener(listener: NumberListener?) {
        goodsNumListener = listener
    }

    fun setLayoutDataByEntity(model: OrderItemEntity) {
        (findCachedView(R.id.view_num_layout) as TextView).text = model.num.toString()
    }

    /**
     * A null number shows 1.
     */
    fun setLayoutDataByNumber(number: Int?) {
        (findCachedView(R.id.view_num_layout) as TextView).text = (number ?: 1).toString()
    }

    fun setNumbLayoutAction(maxNumber: Int) {
        this.maxNumber = maxNumber

    }

    private fun showNumberDialog() {
        showPicker(maxNumber.toString(),
                context.getString(R.string.order_goods_set_num),
                Action1<String> { input -> applyNumberInput(input) },
                (findCachedView(R.id.view_num_layout) as TextView).text.toString(),
                findCachedView(R.id.view_num_layout))
    }

    private fun applyNumberInput(input: String) {
        // The typed count's whole part.
        val num = AmountUtil.yuanToCentsFloor(input).toInt()
        // Zero or negative results are dropped, leaving both the display and the listener
        // untouched.
        if (num > 0) {
            setLayoutDataByNumber(num)
            goodsNumListener?.onNumberChanged(num)
        }
    }

    private fun showPicker(maxString: String, title: String,
                           call: Action1<String>, content: String, showAnchorView: View) {
        // The first call creates the dialog, and later calls reuse it.
        if (dialog == null) {
            dialog = NumberInputDialog(context)
        }
        val tips = context.getString(R.string.base_input_filter_toast_default, maxString)
        dialog!!.configure(maxString,
                0, call, tips, title, content, title)
        dialog!!.showAtView(showAnchorView)

        // getLocationOnScreen fills x and then y, and only y is compared. For example, y 400 on a
        // 1920 px screen gives arrow position 1.
        val location = IntArray(2)
        showAnchorView.getLocationOnScreen(location)
        // arrow position depends on whether the anchor sits in the upper half of the screen
        if (location[1] < DensityUtil.getScreenHeight(context) / 2) {
            dialog!!.setArrowPosition(1)
        } else {
            dialog!!.setArrowPosition(0)
        }
        // The dialog is shown only after the arrow position is set.
        dialog!!.show()
    }
    open fun findCachedView(id: Int): View{
        // Each id is looked up with findViewById only once, and later calls return the stored
        // view.
        return viewCache.getOrPut(id){ findViewById(id) }
    }
}
