/*
 * Shows one recharge-card line of an order: an inner common item view plus text rows for paid
 * amount, recharge amount, gift amount and seller, filled from an OrderItemEntity by
 * setLayoutDataByEntity. Clicks from the inner item and the seller row are turned into the three
 * RechargeCardItemListener callbacks, using the entity stored at bind time. updateSellerState
 * decides whether the seller row is clickable and visible, and it reads the row's current text, so
 * it gives the intended result only after an entity has been bound. Child views are fetched
 * through findCachedViewById, which keeps each found view in a lazily created map.
 */
package com.youzan.meiye.kaidan.car.widget.banka

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.core.helper.ShopSettingStore
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.car.widget.CarTextItemLayout
import com.youzan.meiye.kaidan.car.widget.kaidan.CarCommonItemLayout
import com.youzan.meiye.kaidan.car.widget.kaidan.CarCommonItemLayout.CarCommonItemActionListener
import com.youzan.meiye.orderapi.model.item.OrderItemEntity

import java.util.HashMap

import kotlin.jvm.JvmOverloads

class RechargeCardItemLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defstyle: Int = 0)
    : LinearLayout(context, attributeSet, defstyle) {

    /**
     * Declared above init so its null initializer runs before init starts caching views; if it
     * were placed after init, that initializer would wipe the entries init had stored.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context)
            .inflate(R.layout.layout_car_recharge_card_item, this, true)

        (findCachedViewById(R.id.view_item_info) as CarCommonItemLayout).setListener(object : CarCommonItemActionListener {
            // The inner item's delete event is reported as onItemClick and its account-delete
            // event as onItemSelected; number clicks are dropped.
            override fun onDeleteClick(model: OrderItemEntity) {
                listener?.onItemClick(model)
            }

            override fun onNumClick(model: OrderItemEntity, attchedView: View) {
            }

            override fun onAccountDeleteClick(model: OrderItemEntity) {
                listener?.onItemSelected(model)
            }
        })

        (findCachedViewById(R.id.view_seller) as CarTextItemLayout).setOnClickListener {
            // Clicks before setLayoutDataByEntity find no entity and are ignored.
            itemEntity?.let {
                listener?.onSellerClick(it)
            }
        }
    }

    private var listener: RechargeCardItemListener? = null
    fun updateSellerState() {
        // With the setting off, the row is disabled and has no arrow, and it stays visible only
        // when it already shows a seller name; for example, empty text makes it GONE.
        if (ShopSettingStore.isOrderSalemanEnabled()) {
            (findCachedViewById(R.id.view_seller) as CarTextItemLayout).isEnabled = true
            (findCachedViewById(R.id.view_seller) as CarTextItemLayout).setArrowVisible(true)
            (findCachedViewById(R.id.view_seller) as CarTextItemLayout).visibility = View.VISIBLE
        } else {
            (findCachedViewById(R.id.view_seller) as CarTextItemLayout).isEnabled = false
            (findCachedViewById(R.id.view_seller) as CarTextItemLayout).setArrowVisible(false)
            (findCachedViewById(R.id.view_seller) as CarTextItemLayout).visibility =
                    if (!TextUtils.isEmpty((findCachedViewById(R.id.view_seller) as CarTextItemLayout).getText())) View.VISIBLE else View.GONE
        }
    }

    fun setListener(listener: RechargeCardItemListener?) {
        this.listener = listener
    }

    interface RechargeCardItemListener {

        fun onItemClick(model: OrderItemEntity)

        fun onItemSelected(model: OrderItemEntity)

        fun onSellerClick(model: OrderItemEntity)
    }

    private var itemEntity: OrderItemEntity? = null
    fun setLayoutDataByEntity(itemEntity: OrderItemEntity) {
        // Kept so the seller-row click can hand the same entity to onSellerClick.
        this.itemEntity = itemEntity
        (findCachedViewById(R.id.view_item_info) as CarCommonItemLayout).setLayoutDataByEntity(itemEntity)

        (findCachedViewById(R.id.view_real_pay) as CarTextItemLayout).setText(AmountUtil.centsToYuanWithUnit(itemEntity.realPay))

        (findCachedViewById(R.id.view_recharge_price) as CarTextItemLayout).setText(AmountUtil.centsToYuanWithUnit(itemEntity.realPay))

        (findCachedViewById(R.id.view_gift_price) as CarTextItemLayout).setText(AmountUtil.centsToYuanWithUnit(itemEntity.prepaidGiftPrice))

        val salesManNameStr = itemEntity.getSalesManNameStr(false)
        (findCachedViewById(R.id.view_seller) as CarTextItemLayout).setText(salesManNameStr)
    }

    // Looks up child views once and keeps them by id
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null entry, whether never looked up or cached as null, triggers a fresh findViewById,
        // so a missing view is searched for again on each call.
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
