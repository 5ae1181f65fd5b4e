/*
 * Binds a list of goods with header and content rows. Header rows get a title chosen from the
 * entity's itemType, and content rows show the first picture, the title and a price or price
 * range. Both row layouts are given to HeaderWrapAdapter, which starts with an empty list.
 */
package com.youzan.meiye.kaidan.haoka.adapter

import android.widget.TextView
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.ui.recyclerview.adapter.HeaderWrapAdapter
import com.youzan.meiye.ui.recyclerview.model.HeaderWrapEntity
import com.youzan.titan.holder.ViewHolder
import com.youzan.yzimg.YzImgView

class HaoKaGoodsAdapter : HeaderWrapAdapter<MeiyeGoods>(R.layout.layout_haoka_goods_list_header, R.layout.item_kaidan_goods_layout, ArrayList()) {

    override fun bindHeader(holder: ViewHolder, position: Int, item: HeaderWrapEntity<MeiyeGoods>?) {
        val context = AppHolder.getInstance().context
        // itemType 2 and 1 each get their own title string; a null entity or any other type leaves
        // the header blank.
        val headerTitle: String = when {
            item?.entity?.itemType == 2 -> context.getString(R.string.haoka_goods_product_list_title)

            item?.entity?.itemType == 1 -> context.getString(R.string.haoka_goods_list_title)

            else -> ""
        }
        val tvHeader = holder.getTextView(R.id.title_tv)
        tvHeader.text = headerTitle
    }

    override fun bindContent(holder: ViewHolder, position: Int, item: HeaderWrapEntity<MeiyeGoods>?) {
        item?.entity?.let {
            val ivCover = holder.getView(R.id.goods_img) as YzImgView
            val tvGoodsName = holder.getView(R.id.goods_name) as TextView
            val tvGoodsPrice = holder.getView(R.id.goods_price) as TextView

            //设置商品封面图片
            ivCover.loadUrl(it.goodsPictureList?.firstOrNull()?.smallImageUrl ?: "")

            //设置商品标题
            tvGoodsName.text = it.title

            //设置价格
            val priceStrBuilder = StringBuilder()
            // Min 1000 and max 2500 show both formatted amounts joined by " - "; equal values show
            // only the formatted max.
            if (it.priceRangeMax != it.priceRangeMin) {
                priceStrBuilder.append(AmountUtil.toYuanByFenWithUnit(it.priceRangeMin)).append(" - ")
            }
            priceStrBuilder.append(AmountUtil.toYuanByFenWithUnit(it.priceRangeMax))
            tvGoodsPrice.text = priceStrBuilder.toString()
        }
    }

}
