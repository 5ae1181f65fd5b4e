/*
 * A horizontal row where the user enters points to take off an order. Input is capped by a maximum
 * worked out from the points balance and the order amount through the setting's ratio. Once the
 * text has stayed unchanged for one second, the deduction is recalculated, shown (never more than
 * the order amount) and passed to the listener. The field stays disabled until pointsSetting is
 * assigned, and updatePoints supplies the order amount, the balance and the prefilled points.
 */
package com.youzan.meiye.kaidan.ui.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.NumberUtil
import com.youzan.meiye.commonapi.model.setting.PointsDeductionSetting
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.ui.inputwidget.inputfilter.DecimalInputFilter
import com.youzan.mobile.zanlog.Logger
import kotlinx.android.synthetic.main.view_order_points_layout.view.*
import java.util.concurrent.TimeUnit

class OrderPointsItem : LinearLayout {

    private var orderAmount: Long = 0
    private var availablePoints: Long? = null

    /**
     * Stays unbounded while no setting is present, so nothing is clamped before a ratio is known.
     */
    private var maxPoints: Long = Long.MAX_VALUE

    var pointsSetting: PointsDeductionSetting? = null
        set(value) {
            // Each assignment enables input, recomputes the cap from whatever orderAmount and
            // availablePoints are current (availablePoints counts as 0 until updatePoints runs),
            // then notifies at once without waiting for the debounce.
            field = value
            et_points.isEnabled = true
            updateMaxPoints()
            notifyPointsChanged()
        }

    interface PointsChangeListener {
        fun onPointsChanged(points: Long, deductionAmount: Long)
    }

    private var listener: PointsChangeListener? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * In the stream below, distinctUntilChanged runs after debounce, so the listener fires only
     * when the settled text differs from the last settled text.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setBackgroundResource(R.color.base_dark_bg)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_order_points_layout, this, true)
        // Kept disabled so no points can be typed before a ratio exists; the pointsSetting setter
        // enables it.
        et_points.isEnabled = false
        // Recalculate the deduction once the input has settled
        com.jakewharton.rxbinding.widget.RxTextView.afterTextChangeEvents(et_points)
                .debounce(1000L, TimeUnit.MILLISECONDS)
                .map { it?.editable()?.toString() ?: "" }
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { notifyPointsChanged() }
    }

    /**
     * The deduction shown is capped at the order total: with orderAmount 5000 and amount 8000,
     * formatAmount receives 5000.
     */
    private fun formatDeduction(amount: Long) = "-" + AmountUtil.formatAmount(Math.min(orderAmount, amount))

    /**
     * The listener is not called here; it hears of the change through the debounced text stream,
     * and only if the settled text changed.
     */
    fun resetPoints() {
        et_points.setText("0")
        et_points.setSelection(et_points.text.length)
    }

    /**
     * The cap is the smaller of the balance and the points that cover the whole order at the
     * setting's ratio.
     */
    private fun updateMaxPoints() {
        maxPoints = if (pointsSetting == null) {
            Long.MAX_VALUE
        } else {
            Math.min(availablePoints ?: 0L, AmountUtil.maxPointsForAmount(orderAmount, pointsSetting!!.ratio))
        }
        // Any value already typed above the new cap is cut back to the cap, with the cursor moved
        // to the end.
        if (NumberUtil.parseLong(et_points.text.toString()) > maxPoints) {
            et_points.setText(maxPoints.toString())
            et_points.setSelection(et_points.text.length)
        }
        et_points.filters = arrayOf<InputFilter>(
                DecimalInputFilter(maxPoints, 19, 0, 3)
        )
    }

    fun updatePoints(
            orderAmount: Long,
            availablePoints: Long,
            originPoints: Long,
            originDeductionAmounts: Long) {
        // Both fields are set before updateMaxPoints so the cap uses the new order amount and
        // balance.
        this.availablePoints = availablePoints
        this.orderAmount = orderAmount
        updateMaxPoints()
        et_points.setText(originPoints.toString())
        et_points.setSelection(et_points.text.length)
        tv_points_des.text = context.getString(R.string.order_points_view_valid_num, availablePoints)
        // Shows the caller's deduction amount as given, still capped at the order amount, instead
        // of recomputing it from the points.
        tv_points_deduction_amount.text = formatDeduction(originDeductionAmounts)
    }

    /**
     * False when no setting has been assigned.
     */
    fun isDeductionEnabled() = pointsSetting?.deductionForCreateOrderIsEnable() ?: false

    fun setListener(listener: PointsChangeListener) {
        this.listener = listener
    }

    private fun notifyPointsChanged() {
        val inputPoints = NumberUtil.parseLong(et_points.text.toString())
        // With no setting the ratio passed is 0.
        val deductionAmount = AmountUtil.pointsToAmount(inputPoints, pointsSetting?.ratio ?: 0L)
        Logger.log("noticeOrderPointsDeductionChanged", "----inputPoints=$inputPoints,,,,,deductionAmount=$deductionAmount")
        tv_points_deduction_amount.text = formatDeduction(deductionAmount)
        listener?.onPointsChanged(inputPoints, deductionAmount)
    }

    /**
     * Hiding with GONE puts the points back to 0, so a hidden row stops deducting after the
     * debounce settles.
     */
    override fun setVisibility(v: Int) {
        super.setVisibility(v)
        if (v == View.GONE) {
            resetPoints()
        }
    }
}
