/*
 * Binds each goods row: the first picture's small image, the title and a price text. The price
 * shows a range when the lowest and highest prices differ, and one price otherwise.
 */
package com.youzan.meiye.kaidan.base

import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.meiye.kaidan.R
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.yzimg.YzImgView

class GoodsAdapter : TitanAdapter<MeiyeGoods>(R.layout.item_kaidan_goods_layout, arrayListOf()) {

    override fun bindView(holder: ViewHolder, position: Int, model: MeiyeGoods?) {
        super.bindView(holder, position, model)
        val ivIcon = holder.getView(R.id.goods_img) as YzImgView
        val tvName = holder.getView(R.id.goods_name) as TextView
        val tvPrice = holder.getView(R.id.goods_price) as TextView
        // Loads the first picture's small URL; a null or empty picture list loads an empty string
        // instead.
        ivIcon.loadUrl(model?.goodsPictureList?.takeIf { it.isNotEmpty() }?.firstOrNull()?.smallImageUrl ?: "")
        tvName.text = model?.title
        tvPrice.text = StringBuilder().apply {
            // Example: min 1000 and max 2500 cents print min, then " - ", then max; when they are
            // equal only max is printed. A null model leaves both null, so one price of 0 is
            // shown.
            if (model?.priceRangeMax != model?.priceRangeMin) {
                append(AmountUtil.centsToYuanWithUnit(model?.priceRangeMin ?: 0)).append(" - ")
            }
            append(AmountUtil.centsToYuanWithUnit(model?.priceRangeMax ?: 0))
        }.toString()
    }
}
