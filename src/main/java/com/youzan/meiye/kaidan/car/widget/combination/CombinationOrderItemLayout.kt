/*
 * Shows one item of a combination order as a row with its quantity, name, paid amount and unit
 * price, and passes taps on the delete icon and the quantity to a CombinationItemActionListener.
 * The init block inflates the layout and attaches both click handlers. setOrderItemEntity stores
 * the entity and redraws the texts, and both handlers read that stored entity at click time. Taps
 * before any entity is set, or while no listener is set, only record the analytics click.
 */
package com.youzan.meiye.kaidan.car.widget.combination

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youzan.meiye.core.helper.AmountFormatter
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.model.item.OrderItemEntity

import java.util.HashMap

class CombinationOrderItemLayout : RelativeLayout {

    private var orderItem: OrderItemEntity? = null
    private var listener: CombinationItemActionListener? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * Callbacks receive the entity held when the tap happened, and onNumClick also gets the
     * quantity TextView that was tapped.
     */
    interface CombinationItemActionListener {
        fun onDeleteClick(entity: OrderItemEntity): Unit
        fun onNumClick(entity: OrderItemEntity, view: View): Unit
    }

    /**
     * Created on first use by findViewCached and maps view ids to child views found under this
     * layout.
     */
    private var viewCache : HashMap<Int, View?>? = null

    // Looks up a child view once and keeps it by id.
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!![id]
        // A null lookup result is stored too but is searched again on the next call, because a
        // null entry reads the same as a missing one.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    private fun updateViews() {
        val item = orderItem
        // Quantity falls back to 0 when no entity is set, so both the count and the unit price
        // line show 0.
        var num = 0
        item?.let {
            num = item.num
        }
        val tvOrderGoodsNum = findViewCached(R.id.tv_order_goods_num) as TextView
        tvOrderGoodsNum.setText(num.toString())
        val tvOrderGoodsName = findViewCached(R.id.tv_order_goods_name) as TextView
        tvOrderGoodsName.setText(AmountFormatter.orNoDataText(item?.itemName))
        val tvOrderGoodsPrice = findViewCached(R.id.tv_order_goods_price) as TextView
        tvOrderGoodsPrice.setText(AmountFormatter.formatYuan (item?.realPay))
        val tvOrderGoodsUnitPrice = findViewCached(R.id.tv_order_goods_unit_price) as TextView
        // With num 3, this shows the formatted origin price followed by " x 3". The realPay text
        // above is shown as given and is not computed from these two values.
        tvOrderGoodsUnitPrice.setText(AmountFormatter.formatYuan (item?.originPrice) + " x " + num)
    }

    /**
     * Passing null keeps the click handlers attached, but each later tap then does nothing apart
     * from tracking.
     */
    fun setOrderItemEntity(orderItem: OrderItemEntity?) {
        this.orderItem = orderItem
        updateViews()
    }

    fun setOnItemChangeListener(listener: CombinationItemActionListener) {
        this.listener = listener
    }

    init {
        // Attaching to this view (third argument true) lets the findViewCached calls below find
        // the inflated children.
        LayoutInflater.from(context)
                .inflate(R.layout.view_combination_order_item_layout, this, true)
        val imgDelete = findViewCached(R.id.img_delete) as ImageView
        imgDelete.setOnClickListener(object : android.view.View.OnClickListener {
            @SensorsDataInstrumented override fun onClick(v: View) {
                val entity = orderItem
                entity?.let {
                    val itemListener = listener
                    itemListener?.onDeleteClick(entity!!)
                }
                // Tracking runs on every tap, even when no entity or listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        val tvOrderGoodsNum = findViewCached(R.id.tv_order_goods_num) as TextView
        tvOrderGoodsNum.setOnClickListener(object: View.OnClickListener {
            @SensorsDataInstrumented override fun onClick(v: View) {
                val entity = orderItem
                entity?.let {
                    val itemListener = listener
                    itemListener?.onNumClick(entity!!, findViewCached(R.id.tv_order_goods_num) as TextView)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
    }
}
