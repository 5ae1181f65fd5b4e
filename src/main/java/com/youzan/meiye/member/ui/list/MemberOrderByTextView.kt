/*
 * Sortable column header for the member list: it inflates a title-and-arrow layout into itself,
 * reads the title from the tv_title attribute and makes the whole view clickable. A click only
 * reports orderByType and this view to the registered listener, and the listener decides the
 * direction and calls back setAscending or hideArrow. Those two methods swap or hide the arrow and
 * keep the ascending flag in step with what is drawn. Child views are looked up through a lazily
 * created id-to-view cache.
 */
package com.youzan.meiye.member.ui.list

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youzan.meiye.member.R

/**
 * 会员列表的列头菜单
 */
class MemberOrderByTextView : ConstraintLayout, View.OnClickListener {
    /**
     * Sort code handed back on click; it defaults to 0 and is assigned by the owner after
     * inflation.
     */
    var orderByType = 0
    private var ascending = false
    /**
     * Stays null until findViewCached first runs and creates it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private var listener: OnOrderByClickListener? = null

    interface OnOrderByClickListener {
        fun onOrderByClick(orderByType: Int, orderByTextView: MemberOrderByTextView)
    }

    /**
     * Only this and the two-argument constructor inflate the layout and read attributes; the
     * three-argument constructor just calls the superclass.
     */
    constructor(context: Context): this(context, null, 0) {
        initView(context, null)
    }
    constructor(context: Context, attrs: AttributeSet): this(context, attrs, 0) {
        initView(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_member_order_by_tv, this, true)
        // A null attrs gives a null title and so an empty header; the typed array is recycled once
        // the title has been copied out.
        val typedArr = context.obtainStyledAttributes(attrs, R.styleable.MemberOrderByTextView)
        val title = typedArr.getString(R.styleable.MemberOrderByTextView_tv_title)
        val headerTv = findViewCached(R.id.header_tv) as TextView
        headerTv.text = title
        typedArr.recycle()
        setOnClickListener(this)
    }

    fun isAscending() = ascending

    fun setAscending(ascending: Boolean) {
        this.ascending = ascending
        (findViewCached(R.id.arrow_img) as AppCompatImageView).visibility = View.VISIBLE
        (findViewCached(R.id.arrow_img) as AppCompatImageView)
                .setImageDrawable(ResourcesCompat.getDrawable(resources,
                        if (ascending) R.drawable.member_ic_list_order_up
                        else R.drawable.member_ic_list_order_down, null))
    }

    fun hideArrow() {
        (findViewCached(R.id.arrow_img) as AppCompatImageView).visibility = View.GONE
        // A hidden header always reports descending through isAscending.
        ascending = false
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // With no listener set, the click is only tracked by the analytics call below.
        listener?.onOrderByClick(orderByType, this)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun setListener(listener: OnOrderByClickListener) {
        this.listener = listener
    }

    /**
     * Returns the child with this id, calling findViewById only when the cache holds no non-null
     * view for that id.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val cache = viewCache!!
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            cache[id] = view
        }
        return view
    }
}
