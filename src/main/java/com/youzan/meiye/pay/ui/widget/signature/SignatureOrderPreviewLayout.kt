/*
 * Shows a vertical, centred summary of a store and an order, built from the inflated
 * signature-info layout. setEntity fills in the logo and names from AccountManager's current
 * store. It then adds an item section and a gift section to signature_buy_info, each a header
 * followed by one row per entry. It ends with a price summary derived from the order's cent
 * amounts.
 */
package com.youzan.meiye.pay.ui.widget.signature

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.pay.R
import kotlinx.android.synthetic.main.layout_signature_info.view.*

class SignatureOrderPreviewLayout : LinearLayout {
    // Only this constructor does the setup, and the other two delegate to it with defStyleAttr 0.
    // attachToRoot true makes the inflated views direct children of this layout.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.VERTICAL
        // 8dp converted to pixels for the device density and used as padding on all four sides.
        val margin = DensityUtil.dipToPx(context, 8.0)
        setPadding(margin, margin, margin, margin)
        gravity = Gravity.CENTER_HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.layout_signature_info, this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)


    fun setEntity(orderDetailEntity: OrderDetailEntity?) {
        val accountManager = AccountManager.getInstance()
        signature_shop_icon.loadUrl(accountManager.store.getDepartmentNonNull().logo)
        signature_shop_name.text = accountManager.store.getStoreEntity().shopInfo?.name
        signature_subbranch_name.text = accountManager.store.getDepartmentNonNull().deptName

        // A section is added only when its list is non-empty, so a null or empty list adds no
        // header at all.
        orderDetailEntity?.orderItems?.let {
            if (it.size > 0) {
                signature_buy_info.addHeader(getString(R.string.signature_success_project), getString(R.string.signature_num), getString(R.string.signature_success_price), false)
                // Quantity is shown as "x" plus num, so num 2 gives "x2". The price is passed on
                // unchanged.
                it.forEach { item -> signature_buy_info.addRow(item.nameWithSkuName, "x${item.num}", item.price) }
            }
        }

        orderDetailEntity?.orderGiftList?.let {
            if (it.size > 0) {
                signature_buy_info.addHeader(getString(R.string.signature_success_gift), getString(R.string.signature_num), getString(R.string.signature_success_price), true)
                // Gift rows use giftItemValue as the quantity and a fixed string resource in the
                // price column.
                it.forEach { item -> signature_buy_info.addRow(item.giftItemName, "x${item.giftItemValue}", getString(R.string.signature_success_non)) }
            }
        }

        // Precondition: the entity must be non-null here, unlike the optional lists above.
        val originPrice = orderDetailEntity!!.originPrice
        val realPayPrice = orderDetailEntity!!.realPayPrice
        // The middle value is the discount in cents before conversion: originPrice 10000 and
        // realPayPrice 8000 give 2000.
        signature_buy_info.setSummary(AmountUtil.centsToYuanLong(originPrice), AmountUtil.centsToYuanLong(originPrice - realPayPrice), AmountUtil.centsToYuanLong(realPayPrice))
    }

    fun getString(resId: Int): String {
        return context.resources.getString(resId)
    }
}
