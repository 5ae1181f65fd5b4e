/*
 * Displays one order line in the car billing screen: an inner item-info view plus delete icons
 * whose visibility depends on the entity's payment and account state. Its selected look also
 * changes with the account number. setLayoutDataByEntity stores the entity, passes it to the inner
 * CarItemInfoLayout and sets icon visibility. setSelected later reads the same stored entity to
 * choose margins, padding and background. Clicks from both icons and from the inner layout are
 * relayed to one CarCommonItemActionListener, which may be null or replaced at any time.
 */
package com.youzan.meiye.kaidan.car.widget.kaidan

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.model.item.OrderItemEntity

import java.util.HashMap

import kotlin.jvm.JvmOverloads

class CarCommonItemLayout @JvmOverloads constructor(context: Context,
                                          attrs: AttributeSet? = null,
                                          defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var orderItem: OrderItemEntity? = null
    private var listener: CarCommonItemActionListener? = null

    fun setListener(listener: CarCommonItemActionListener?) {
        this.listener = listener
    }

    /**
     * Within this view, onAccountDeleteClick is reached only through the inner layout's detail
     * callback, and both delete icons report onDeleteClick.
     */
    interface CarCommonItemActionListener {
        fun onDeleteClick(entity: OrderItemEntity): Unit
        fun onNumClick(entity: OrderItemEntity, view: View): Unit
        fun onAccountDeleteClick(entity: OrderItemEntity)
    }

    /**
     * Created on first use by findViewCached and maps view ids to child views found under this
     * layout.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a child view once and keeps it by id.
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null lookup result is stored but is searched again next time, because a null entry
        // reads the same as a missing one.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun setLayoutDataByEntity(model: OrderItemEntity?) {
        orderItem = model
        val carItemInfoLayout = findViewCached(R.id.layout_item_info) as CarItemInfoLayout
        carItemInfoLayout.setLayoutDataByEntity(orderItem)
        // Paid items, and items whose promotion was used in a subscription, show no delete icon.
        // INVISIBLE keeps the normal icon's space, while GONE removes the account icon from the
        // layout.
        if (orderItem?.isPay() == true || orderItem?.isPromotionUsedInSubscribe() == true) {
            val imgDelete = findViewCached(R.id.img_delete) as ImageView
            imgDelete.setVisibility(View.INVISIBLE)
            val imgAccountDelete = findViewCached(R.id.img_account_delete) as ImageView
            imgAccountDelete.setVisibility(View.GONE)
        } else {
            // Items with a consume account number swap the normal delete icon for the account
            // delete icon, but when isBanka is true both icons stay hidden.
            if (!TextUtils.isEmpty(orderItem?.consumeAccountNo)) {
                val imgDelete = findViewCached(R.id.img_delete) as ImageView
                imgDelete.setVisibility(View.INVISIBLE)
                val imgAccountDelete = findViewCached(R.id.img_account_delete) as ImageView
                imgAccountDelete.setVisibility(if (orderItem!!.isBanka()) View.GONE else View.VISIBLE)
            } else {
                // Unpaid items without an account number show only the normal delete icon.
                val imgDelete = findViewCached(R.id.img_delete) as ImageView
                imgDelete.setVisibility(View.VISIBLE)
                val imgAccountDelete = findViewCached(R.id.img_account_delete) as ImageView
                imgAccountDelete.setVisibility(View.GONE)
            }
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Reads the entity stored by setLayoutDataByEntity. Before one is set, the account number
        // is null, so the non-account look applies.
        val isBLLActive = !TextUtils.isEmpty(orderItem?.consumeAccountNo)
        // Account items get an 8 dp outer margin and no inner padding. Other items get no margin
        // and 8 dp padding.
        val margin = if (isBLLActive) DensityUtil.dp2px(getContext(), 8.0) else 0
        val itemInfoBg = findViewCached(R.id.layout_item_info_bg) as RelativeLayout
        (itemInfoBg.getLayoutParams() as LayoutParams).setMargins(margin, margin, margin, margin)
        var padding = 0
        if (!isBLLActive) {
            padding = DensityUtil.dp2px(getContext(), 8.0)
        }
        (findViewCached(R.id.layout_item_info_bg) as RelativeLayout).setPadding(padding, padding, padding, padding)
        // Four backgrounds are possible. When unselected, the row uses white or base_normal_bg.
        // When selected, it uses one of two selected drawables, chosen by the same account check.
        if (!selected) {
            val bg = findViewCached(R.id.layout_item_info_bg) as RelativeLayout
            bg.setBackgroundResource(if (isBLLActive) R.color.base_normal_bg else R.color.white)
        } else {
            val bg = findViewCached(R.id.layout_item_info_bg) as RelativeLayout
            bg.setBackgroundResource(if (isBLLActive) R.drawable.kaidan_car_item_selected_hk_bg else R.drawable.kaidan_car_item_selected_bg)
        }
    }

    init {
        // Attaching to this view (third argument true) lets the findViewCached calls below find
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_car_kaidan_item, this, true)
        val imgDelete = findViewCached(R.id.img_delete) as ImageView
        imgDelete.setOnClickListener(object : android.view.View.OnClickListener {
            @SensorsDataInstrumented override fun onClick(v: View) {
                val entity = orderItem
                entity?.let {
                    val itemListener = listener
                    itemListener?.onDeleteClick(entity!!)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        val imgAccountDelete = findViewCached(R.id.img_account_delete) as ImageView
        imgAccountDelete.setOnClickListener(object : android.view.View.OnClickListener {
            @SensorsDataInstrumented override fun onClick(v: View) {
                val entity = orderItem
                entity?.let {
                    val itemListener = listener
                    // This icon reports onDeleteClick, the same callback the normal delete icon
                    // uses.
                    itemListener?.onDeleteClick(entity!!)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        val carItemInfoLayout = findViewCached(R.id.layout_item_info) as CarItemInfoLayout
        // Bridges the inner layout's callbacks. Number taps pass straight through, and detail taps
        // become onAccountDeleteClick. Both are dropped while no listener is set.
        carItemInfoLayout.setListener(object : CarItemInfoLayout.ItemActionListener {
            override fun onNumClick(model: OrderItemEntity, attachedView: View) {
                listener?.onNumClick(model, attachedView)
            }

            override fun onDetailClick(model: OrderItemEntity) {
                listener?.onAccountDeleteClick(model)
            }
        })
    }
}
