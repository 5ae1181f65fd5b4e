/*
 * Sets the single points hint line in one of three forms: the available points count, a deduction
 * amount, or a reason text, each with its own text color. Callers pick the form, and the last call
 * wins.
 */
package com.youzan.meiye.kaidan.car.widget.order

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.kaidan.R
import kotlinx.android.synthetic.main.layout_car_order_points.view.*

/**
 * 购物车积分
 */
class CarOrderPointsLayout : RelativeLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setBackgroundResource(R.color.white)
        LayoutInflater.from(context).inflate(R.layout.layout_car_order_points, this, true)
        tv_points_hint.text = ""
    }

    // When valid is false the hint is cleared, whatever points holds, but the color is still set.
    fun showPoints(points: Long, valid: Boolean) {
        tv_points_hint.text = if (valid) context.getString(R.string.cashier_work_car_points_valid_num_format, points) else ""
        tv_points_hint.setTextColor(ContextCompat.getColor(context, R.color.text_sub))
    }

    // Passes amount to AmountUtil.centsToYuanWithUnit and prefixes a minus sign, shown in the
    // price color.
    fun showDeduction(amount: Long) {
        tv_points_hint.text = "-${AmountUtil.centsToYuanWithUnit(amount)}"
        tv_points_hint.setTextColor(ContextCompat.getColor(context, R.color.text_price_color))
    }

    // Shows the caller's reason as is, in the hint color.
    fun showHint(reason: String) {
        tv_points_hint.text = reason
        tv_points_hint.setTextColor(ContextCompat.getColor(context, R.color.text_hint))
    }

}
