/*
 * Binds a list of items that carry a right, with header and content rows. Header rows show a title
 * chosen from the right's type. Content rows show picture, title, a deleted tag and two prices:
 * the item's own range from priceRange and the range after the right, built by the same logic. The
 * item's own range is shown as a second line only when its text differs from the right-price text.
 */
package com.youzan.meiye.kaidan.haoka.adapter

import android.view.View
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.goodsapi.model.goods.ItemWithRightVO
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.ui.recyclerview.adapter.HeaderWrapAdapter
import com.youzan.meiye.ui.recyclerview.model.HeaderWrapEntity
import com.youzan.titan.holder.ViewHolder
import com.youzan.yzimg.YzImgView

class HaoKaRightGoodsAdapter : HeaderWrapAdapter<ItemWithRightVO>(R.layout.layout_haoka_goods_list_header, R.layout.item_haoka_goods_layout, ArrayList()) {

    override fun bindHeader(holder: ViewHolder, position: Int, item: HeaderWrapEntity<ItemWithRightVO>?) {
        val titleTv = holder.getTextView(R.id.title_tv)
        titleTv.text = getDiscountTitle(item?.entity)
    }

    override fun bindContent(holder: ViewHolder, position: Int, data: HeaderWrapEntity<ItemWithRightVO>?) {
        data?.entity?.let {
            val ivCover = holder.getView(R.id.goods_img) as YzImgView
            val tvGoodsName = holder.getTextView(R.id.goods_name)
            val tvGoodsPrice = holder.getTextView(R.id.goods_price)
            val tvGoodsOrign = holder.getTextView(R.id.goods_price_tag)
            val tvDeletedTag = holder.getTextView(R.id.goods_status)

            //设置商品封面图片
            ivCover.loadUrl(it.itemInfo?.itemPictureList?.firstOrNull()?.getSmallImageUrl() ?: "")

            //设置商品标题
            tvGoodsName.text = it.itemInfo?.title

            // Declared without values, so each when branch must assign both exactly once.
            val minPrice: Long
            val maxPrice: Long
            val priceRanges = it.itemInfo?.priceInfo?.priceRange
            val sizeRanges = priceRanges?.size ?: 0
            // One entry gives min equal to max, two entries give min and max, and a null, empty or
            // longer list gives 0 for both; null entries become 0.
            when (sizeRanges) {
                1 -> {
                    minPrice = priceRanges!![0] ?: 0
                    maxPrice = priceRanges[0] ?: 0
                }
                2 -> {
                    minPrice = priceRanges!![0] ?: 0
                    maxPrice = priceRanges[1] ?: 0
                }
                else -> {
                    minPrice = 0
                    maxPrice = 0
                }
            }

            val priceStrBuilder = StringBuilder()
            val rightPriceBuilder = StringBuilder()
            // With min 1000, max 2000 and rightType 3 with rightValue 500, priceTag joins the
            // formatted 1000 and 2000, while priceTitle repeats the formatted 500 on both sides.
            if (minPrice != maxPrice) {
                priceStrBuilder.append(AmountUtil.toYuanByFenWithUnit(minPrice)).append(" - ")
                rightPriceBuilder.append(buildRightPrice(minPrice, it.rightDTO?.rightType, it.rightDTO?.rightValue)).append(" - ")
            }

            priceStrBuilder.append(AmountUtil.toYuanByFenWithUnit(maxPrice))
            rightPriceBuilder.append(buildRightPrice(maxPrice, it.rightDTO?.rightType, it.rightDTO?.rightValue))

            val priceTag = priceStrBuilder.toString()
            val priceTitle = rightPriceBuilder.toString()
            // Matching texts mean the right changes nothing that would be shown, so a single price
            // appears.
            if (priceTag == priceTitle) {
                //显示单个价格
                tvGoodsPrice.text = priceTitle
                //隐藏价格范围
                tvGoodsOrign.visibility = View.GONE
            } else {
                //显示价格范围
                tvGoodsOrign.visibility = View.VISIBLE
                //范围价格
                tvGoodsOrign.text = priceTag
                //活动价格
                tvGoodsPrice.text = priceTitle
            }

            // The tag shows only when isDelete is true; a null statusInfo or isDelete hides it.
            tvDeletedTag.visibility = if (it.itemInfo?.statusInfo?.isDelete == true) View.VISIBLE else View.GONE

        }
    }

    /**
     * rightType 1 gives the discount title, using rightValue formatted by
     * StringUtils.formatDiscount or the no-data flag when rightValue is null. rightType 3 gives a
     * special title chosen by itemType 2 or 1. A null vo, a null right or any other case gives an
     * empty string.
     */
    private fun getDiscountTitle(vo: ItemWithRightVO?): String {
        if (vo == null) return ""

        val context = AppHolder.getInstance().context
        val right = vo.rightDTO
        return if (right != null && right.rightType == 1) {
            val discountText = if (vo.rightDTO?.rightValue == null) {
                context.getString(R.string.no_data_flag)
            } else {
                StringUtils.formatDiscount(vo.rightDTO?.rightValue!!)
            }
            context.getString(R.string.haoka_goods_list_discount_title, discountText)
        } else if (vo.rightDTO?.rightType == 3) {
            when {
                vo.itemInfo?.itemType == 2 -> context.getString(R.string.haoka_goods_product_list_special_title)

                vo.itemInfo?.itemType == 1 -> context.getString(R.string.haoka_goods_list_special_title)
                else -> ""
            }
        } else {
            ""
        }
    }

    /**
     * rightType 1 applies AmountUtil.calcDiscountPrice to price, taking a null rightValue as 0.
     * rightType 3 shows rightValue itself and ignores price. A null or other type returns an empty
     * string.
     */
    private fun buildRightPrice(price: Long, rightType: Int?, rightValue: Long?): String {
        var rightPrice = ""

        when (rightType) {

            1 -> rightPrice = AmountUtil.toYuanByFenWithUnit(AmountUtil.calcDiscountPrice(price, rightValue
                    ?: 0L))
            3 -> rightPrice = AmountUtil.toYuanByFenWithUnit(rightValue
                    ?: 0L)
        }

        return rightPrice
    }
}
