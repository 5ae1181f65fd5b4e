/*
 * Renders one order line from an AchievementOrderEntity into an inflated horizontal row of image,
 * name, unit price, count, promotion and amount actually paid. bind is the only entry point and
 * fills every text view on each call, so a reused view shows no leftover values. Money values go
 * through AmountUtil.centsToYuanWithUnit, and zero or missing figures are shown as "-"
 * placeholders.
 */
package com.youzan.meiye.pay.ui.widget.achievement

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.orderapi.model.achievement.AchievementOrderEntity
import com.youzan.meiye.pay.R
import com.youzan.yzimg.YzImgView
import kotlin.math.abs

class AchievementGoodsView : LinearLayout {

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.HORIZONTAL
        // The 8dp padding is converted to pixels for the current screen density before being
        // applied to all four sides.
        val padding = DensityUtil.dpToPx(context, 8.0)
        setPadding(padding, padding, padding, padding)
        gravity = Gravity.CENTER
        LayoutInflater.from(context)
                .inflate(R.layout.layout_achievement_goods_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    private var orderEntity: AchievementOrderEntity? = null

    fun bind(index: Int, goodsInfo: AchievementOrderEntity) {
        orderEntity = goodsInfo

        findViewById<YzImgView>(R.id.goods_image).loadUrl(goodsInfo.logo)
        // A null item name becomes an empty string, and the sku name is appended after " | " only
        // when it is non-empty, e.g. "Cut" and "Long" give "Cut | Long".
        val itemName = orderEntity!!.itemName ?: ""
        val skuName = orderEntity!!.skuName
        val fullRawName: String =
            if (skuName.isNullOrEmpty()) {
                itemName
            } else {
                itemName + " | " + skuName
            }
        findViewById<TextView>(R.id.goods_name).text = fullRawName
        findViewById<TextView>(R.id.goods_price).text =
            context.getString(
                R.string.view_achievement_goods_price_prefix,
                AmountUtil.centsToYuanWithUnit(goodsInfo.price)
            )
        // A count of zero or less shows "-" instead of the number.
        if (goodsInfo.num > 0) {
            findViewById<TextView>(R.id.goods_count).text =
                    context.getString(R.string.view_achievement_goods_count_prefix, goodsInfo.num.toString())
        } else {
            findViewById<TextView>(R.id.goods_count).text = context.getString(R.string.view_achievement_goods_count_prefix, "-")
        }
        // The sign is written by hand: 300 shows "name: +" plus the formatted 300, and -500 shows
        // "name: -" plus the formatted abs value 500, while 0 falls back to the "-" placeholder
        // string.
        if (goodsInfo.promotionPrice > 0) {
            findViewById<TextView>(R.id.goods_promotion).text =
                    goodsInfo.promotionName + ": +" + AmountUtil.centsToYuanWithUnit(goodsInfo.promotionPrice)
        } else if (goodsInfo.promotionPrice < 0) {
            findViewById<TextView>(R.id.goods_promotion).text =
                    goodsInfo.promotionName + ": -" + AmountUtil.centsToYuanWithUnit(abs(goodsInfo.promotionPrice))
        } else {
            findViewById<TextView>(R.id.goods_promotion).text =
                    context.getString(R.string.view_achievement_goods_promotion_prefix, "-")
        }
        findViewById<TextView>(R.id.goods_real_price).text = context.getString(
            R.string.view_achievement_goods_real_price_prefix,
            AmountUtil.centsToYuanWithUnit(goodsInfo.realPay)
        )
    }
}
