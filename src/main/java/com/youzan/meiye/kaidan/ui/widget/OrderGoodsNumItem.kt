/*
 * Wraps a NumLayout quantity picker for an order line. Increase and decrease both forward the new
 * number to one OnGoodsNumChangeListener, and its Boolean result goes back to NumLayout. When no
 * listener is set, the picker gets false. The picker starts at 1 until setLayoutDataByEntity
 * copies the entity's num into it.
 */
package com.youzan.meiye.kaidan.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.youzan.meiye.kaidan.KaidanResources.IdRes
import com.youzan.meiye.kaidan.KaidanResources.LayoutRes
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.ui.picker.NumLayout

class OrderGoodsNumItem
@JvmOverloads constructor(context: Context,
                          attrs: AttributeSet? = null,
                          defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    interface OnGoodsNumChangeListener {
        /**
         * The returned Boolean is handed back to NumLayout unchanged.
         */
        fun onNumChanged(num : Int) : Boolean
    }

    private var goodsNumListener : OnGoodsNumChangeListener? = null
    private var cache: HashMap<Int, View>? = null

    init {
       LayoutInflater.from(context).inflate(LayoutRes.layout_order_goods_num_item, this, true)
        (findCachedView(IdRes.view_num_layout) as NumLayout).setNumSelectorListener (
                object : NumLayout.NumSelectorListener {
            override fun onDecrease(num : Int) : Boolean {
                // Returns false when no listener is registered.
                return goodsNumListener?.onNumChanged(num) ?: false
            }

            override fun onIncrease(num : Int) : Boolean {
                return goodsNumListener?.onNumChanged(num) ?: false
            }
        })

        (findCachedView(IdRes.view_num_layout) as NumLayout).setNum(1)
    }

    fun findCachedView(id : Int) : View? {
        if (cache == null) {
            cache = HashMap()
        }
        val map = cache!!
        var v = map.get(id)
        if (v == null) {
            v = findViewById(id)
            map.put(id, v)
        }

        return v;
    }

    fun setGoodsNumListener(listener: OnGoodsNumChangeListener) {
        goodsNumListener = listener
    }

    fun setLayoutDataByEntity(entity : OrderItemEntity) {

        (findCachedView(IdRes.view_num_layout) as NumLayout).setNum(entity.num)

    }

}
