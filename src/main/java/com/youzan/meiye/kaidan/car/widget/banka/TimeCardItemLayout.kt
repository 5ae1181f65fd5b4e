/*
 * Shows one time-card line of an order inside a ConstraintLayout: an inner common item view plus
 * an account block with a name, a cost amount and a delete icon. Events from the inner item are
 * passed straight through to a CarCommonItemActionListener, and the delete icon also reports
 * onAccountDeleteClick with the entity stored by bindData. bindData fills the views and shows the
 * account block only when the entity carries a consume account number, while selection state is
 * mirrored onto the inner item.
 */
package com.youzan.meiye.kaidan.car.widget.banka

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.youzan.meiye.core.helper.AmountFormatter
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.car.widget.kaidan.CarCommonItemLayout
import com.youzan.meiye.kaidan.car.widget.kaidan.CarCommonItemLayout.CarCommonItemActionListener
import com.youzan.meiye.orderapi.model.item.OrderItemEntity

import java.util.HashMap

import kotlin.jvm.JvmOverloads

class TimeCardItemLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, style: Int = 0)
    : ConstraintLayout(context, attributeSet, style) {

    /**
     * Declared above init so its null initializer runs before init starts caching views.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_car_time_card_item, this, true)
        (findCachedViewById(R.id.account_cost_delete) as ImageView).setOnClickListener {
            // Ignored until bindData has stored an entity.
            itemEntity?.let {
                listener?.onAccountDeleteClick(it)
            }
        }
        (findCachedViewById(R.id.view_item_info) as CarCommonItemLayout).setListener(object : CarCommonItemActionListener {
            override fun onAccountDeleteClick(model: OrderItemEntity) {
                listener?.onAccountDeleteClick(model)
            }

            override fun onNumClick(model: OrderItemEntity, attchedView: View) {
                listener?.onNumClick(model, attchedView)
            }

            override fun onDeleteClick(model: OrderItemEntity) {
                listener?.onDeleteClick(model)
            }
        })
    }

    private var listener: CarCommonItemActionListener? = null
    fun setListener(listener: CarCommonItemActionListener?) {
        this.listener = listener
    }

    private var itemEntity: OrderItemEntity? = null
    fun bindData(itemEntity: OrderItemEntity, accountName: String?) {
        this.itemEntity = itemEntity
        // True only for a non-null, non-empty consumeAccountNo; this flag alone drives the account
        // group's visibility below.
        val hasAccount = this.itemEntity?.consumeAccountNo.isNullOrEmpty().not()
        (findCachedViewById(R.id.view_item_info) as CarCommonItemLayout).setLayoutDataByEntity(itemEntity)
        (findCachedViewById(R.id.account_name) as TextView).text = accountName ?: ""
        (findCachedViewById(R.id.account_cost_price) as TextView).text = context.getString(R.string.kaidan_order_item_haoka_price_title,
            AmountFormatter.formatYuan(this.itemEntity?.consumeAccounts?.firstOrNull()?.amount))

        (findCachedViewById(R.id.account_group) as Group).visibility = if (hasAccount) View.VISIBLE else View.GONE
    }

    override fun setSelected(selected: Boolean) {
        // Forwarded so the inner item's selected state always matches this layout's.
        super.setSelected(selected)
        (findCachedViewById(R.id.view_item_info) as CarCommonItemLayout).isSelected = selected
    }

    // Looks up child views once and keeps them by id
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null entry triggers a new findViewById, so a view that was not found is looked up
        // again on each call.
        val view = viewCache!![id]
        return if (view == null) {
            findViewById<View>(id).apply {
                viewCache!![id] = this
            }
        } else {
            view
        }
    }
}
