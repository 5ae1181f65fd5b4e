/*
 * A clickable row on a dark background that inflates the coupon layout and reports taps to a
 * CouponChoiceListener: a tap on the whole row goes to onCouponClick, and a tap on the description
 * goes to onTipsClick when the showCouponTips attribute is set. Callers set the listener, the
 * description text and colour, and the result text, which is either given directly or formatted
 * from an amount. The one- and two-argument constructors run initView. Disabling the view greys
 * both texts and hides the arrow.
 */
package com.youzan.meiye.core.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.core.R

/**
 * 当前优惠券选择
 */
open class CouponChoiceView(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Delegating to the primary constructor only creates the LinearLayout, so initView must run
     * here for inflation, click wiring and attribute reading to happen for views built from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
        initView(context, attrs)
    }

    /**
     * Inflation must come before the couponDesView read below, because that property looks its
     * view up among the inflated children. With tips off, the description's compound drawables are
     * cleared and it gets no click handler of its own.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        setBackgroundResource(R.color.base_dark_bg)
        LayoutInflater.from(context).inflate(R.layout.coupon_choice_view, this, true)
        setOnClickListener(this)
        val array = context.obtainStyledAttributes(attrs, R.styleable.CouponChoiceView)
        val showTips = array.getBoolean(R.styleable.CouponChoiceView_showCouponTips, false)
        if (showTips) {
            couponDesView.setOnClickListener {
                this.listener?.onTipsClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        } else {
            couponDesView.setCompoundDrawables(null, null, null, null)
        }
        array.recycle()
    }

    /**
     * Null until setListener is called; both click paths use safe calls, so taps before then
     * report nothing.
     */
    private var listener: CouponChoiceListener? = null

    /**
     * The getter calls findViewById on every read instead of caching the view.
     */
    open val couponDesView: TextView
        get() = findViewById(R.id.coupon_des)

    open val couponResultView: TextView
        get() = findViewById(R.id.coupon_result)

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        listener?.onCouponClick()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Only the disabled case changes visuals; passing true afterwards leaves the grey colours and
     * the hidden arrow as they are.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled) {
            couponDesView.setTextColor(ContextCompat.getColor(couponDesView.context, R.color.text_sub))
            findViewById<TextView>(R.id.coupon_result)
                    .setTextColor(ContextCompat.getColor(couponDesView.context, R.color.text_sub))
            findViewById<ImageView>(R.id.coupon_arrow).visibility = View.INVISIBLE
        }
    }

    /**
     * drawableId is passed to getColor as a colour resource id; zero keeps the current text colour
     * and only the text changes.
     */
    fun setDescription(desc: String, drawableId: Int) {
        if (drawableId != 0) {
            couponDesView.setTextColor(ResourcesCompat.getColor(resources, drawableId, null))
        }
        couponDesView.text = desc
    }

    /**
     * reducePrice is converted by AmountUtil.toYuanByFen and placed into the coupon_result_args
     * format string.
     */
    fun setCouponResult(reducePrice: Long) {
        findViewById<TextView>(R.id.coupon_result).text =
                findViewById<TextView>(R.id.coupon_result)
                        .resources
                        .getString(R.string.coupon_result_args,
                                AmountUtil.toYuanByFen(reducePrice))
    }

    fun setCouponResult(result: String) {
        findViewById<TextView>(R.id.coupon_result).text = result
    }

    fun setListener(l: CouponChoiceListener) {
        listener = l
    }

    constructor(context: Context) : this(context, null, 0) {
        initView(context, null)
    }

    interface CouponChoiceListener {
        fun onCouponClick()
        fun onTipsClick()
    }
}
