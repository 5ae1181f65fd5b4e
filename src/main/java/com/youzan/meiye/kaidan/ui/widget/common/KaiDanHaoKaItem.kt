/*
 * A row that inflates its own layout and shows a payment name on the left and, for an order item
 * with a consume account number, an account amount in yuan on the right. setData fills the row,
 * and the other methods toggle the arrow and the bottom divider. Every child lookup goes through
 * findCachedView, which stores each view by id after the first findViewById.
 */
package com.youzan.meiye.kaidan.ui.widget.common

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import java.util.HashMap

/**
 * 开单：卖出时支付项
 */

class KaiDanHaoKaItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val viewCache = HashMap<Int, View>()

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.kaidan_haoka_edit_info_item, this, true)
    }

    /**
     * 设置内容
     *
     * @param name 支付名称
     */
    fun setData(model: OrderItemEntity?, name: String?) {
        (findCachedView(R.id.left_action_tv) as TextView).text = name ?: ""

        if (model != null && !TextUtils.isEmpty(model.consumeAccountNo)) {
            // Only the first consume account is read, and a null or empty list gives 0, so the
            // right text shows zero yuan.
            val account = model.consumeAccounts?.let { it.firstOrNull()?.let { it.amount } } ?: 0L
            (findCachedView(R.id.right_tv) as TextView).text = AmountUtil.centsToYuanWithUnit(account)
            // The info view shows only when the amount is below realPay; for example, 5000 cents
            // against 8000 shows it, and 8000 against 8000 hides it.
            findCachedView(R.id.right_tv_info).setVisibility(if (account >= model.realPay) View.GONE else View.VISIBLE)
        } else {
            (findCachedView(R.id.right_tv) as TextView).text = ""
            // Without a model or account number, both the text and the info view are cleared, so a
            // reused row keeps nothing from earlier data.
            findCachedView(R.id.right_tv_info).setVisibility(View.GONE)
        }
    }

    fun setItemEnable(enable: Boolean) {
        findCachedView(R.id.img_go).visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setBottomLineVisible(isVis: Boolean) {
        findCachedView(R.id.view_bottom_line).visibility = if (isVis) View.VISIBLE else View.GONE
    }
    open fun findCachedView(id: Int): View{
        return viewCache.getOrPut(id){ findViewById(id) }
    }
}
