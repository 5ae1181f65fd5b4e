/*
 * Shows the goods a time card covers as a two-column grid, each cell with its price range and
 * remaining uses, and passes a tapped goods on with a CreateOrderWithRightInfo. setHuaKaEntity
 * sets a fixed header hint and replaces the adapter's list; unlike the share layout, the card-name
 * view is hidden. Each list entry wraps the goods in servingItemVO and carries its own rightsList.
 * The right info is therefore built per click from the tapped entry rather than stored on the
 * view. The listener from setItemClickListener receives the goods and that right info, or null
 * when the entry has no rights.
 */
package com.youzan.meiye.kaidan.huaka

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.HtmlUtils
import com.youzan.meiye.business.order.model.CreateOrderWithRightInfo
import com.youzan.meiye.core.widget.scroll.ExpandTitanRecyclerView
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsServiceWithRight
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.ui.recyclerview.decoration.GridSpacingItemDecoration
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher
import com.youzan.yzimg.YzImgView

class HuaKaTimeGoodsLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val adapter = TimeGoodsAdapter()
    /**
     * The default ignores clicks until setItemClickListener replaces it.
     */
    private var itemClickListener: (service: MeiyeGoods, rightInfo: CreateOrderWithRightInfo?) -> Unit = { _, _ -> }

    init {
        setBackgroundResource(R.color.white)
        orientation = LinearLayout.VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_huaka_goods_layout, this, true)

        val goodsList = findViewById<ExpandTitanRecyclerView>(R.id.goods_list)
        goodsList.layoutManager = GridLayoutManager(context, 2)
        goodsList.setHasFixedSize(true)
        val spacingDecoration = GridSpacingItemDecoration(2, context.resources.getDimensionPixelSize(R.dimen.dp_8), false)
        goodsList.addItemDecoration(spacingDecoration)
        goodsList.adapter = adapter

        goodsList.setOnItemClickListener(object : HeaderClickDispatcher.ClickListener {
            override fun onClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
                // Nothing happens when the position has no entry or the entry has no
                // servingItemVO, since there is then no goods to pass on.
                adapter.getItem(position)?.let { goodsServiceWithRight ->
                    goodsServiceWithRight.servingItemVO?.let { itemVO ->
                        var rightInfo: CreateOrderWithRightInfo? = null
                        // The first right bound to the goods is used for the order
                        val rightsList = goodsServiceWithRight.rightsList
                        // With a null or empty rightsList the goods is still passed, but with a
                        // null right info.
                        if (rightsList != null && rightsList.isNotEmpty()) {
                            val right = rightsList[0]
                            rightInfo = CreateOrderWithRightInfo().apply {
                                // Unlike the share layout, goodsId is copied from the right itself
                                // rather than set to 0.
                                goodsId = right.goodsId
                                rightId = right.rightId
                                rightType = right.rightType
                                sourceId = right.sourceId
                            }
                        }
                        itemClickListener.invoke(itemVO, rightInfo)
                    }
                }
            }
        })
        // Hidden after inflation because this layout's header shows only the hint set in
        // setHuaKaEntity.
        findViewById<TextView>(R.id.goods_card_name).visibility = View.GONE
    }

    @SuppressLint("StringFormatMatches")
    fun setHuaKaEntity(huaKaEntity: List<MeiyeGoodsServiceWithRight>?) {
        // The hint takes only a colour argument, so the header text does not change with the data.
        findViewById<TextView>(R.id.goods_title).text = HtmlUtils.fromHtml(
                context.getString(R.string.huaka_goods_right_count_hint, HtmlUtils.getColorString(R.color.theme_positive)))
        adapter.clear()
        adapter.setData(huaKaEntity)
    }

    fun setItemClickListener(listener: (service: MeiyeGoods, rightInfo: CreateOrderWithRightInfo?) -> Unit) {
        itemClickListener = listener
    }

    class TimeGoodsAdapter : TitanAdapter<MeiyeGoodsServiceWithRight>(R.layout.item_huaka_goods_layout, ArrayList()) {

        @SuppressLint("StringFormatMatches")
        override fun onBindViewHolder(holder: ViewHolder, position: Int, model: MeiyeGoodsServiceWithRight?) {
            super.onBindViewHolder(holder, position, model)

            val goodsImg = holder.getView(R.id.goods_img) as YzImgView
            val goodsName = holder.getView(R.id.goods_name) as TextView
            val goodsPrice = holder.getView(R.id.goods_price) as TextView
            val goodsTime = holder.getView(R.id.goods_time) as TextView
            val goodsStatus = holder.getView(R.id.goods_status) as TextView

            // Every shown field comes from servingItemVO; a null model or servingItemVO falls back
            // to an empty image URL, no title and a price of 0.
            val goodsService = model?.servingItemVO
            goodsImg.loadUrl(goodsService?.goodsPictureList?.takeIf { it.isNotEmpty() }?.get(0)?.smallImageUrl?:"")
            goodsName.text = goodsService?.title
            val priceBuilder = StringBuilder()
            val minPrice = goodsService?.priceRangeMin?:0L
            val maxPrice = goodsService?.priceRangeMax?:0L
            // Example: min 500 and max 800 show both formatted amounts joined by " - "; when they
            // are equal, only the max is shown.
            if (minPrice != maxPrice) {
                priceBuilder.append(AmountUtil.centsToYuanWithUnit(minPrice)).append(" - ")
            }
            priceBuilder.append(AmountUtil.centsToYuanWithUnit(maxPrice))
            goodsPrice.text = priceBuilder.toString()

            // An unlimited card shows the unlimited hint and ignores totalRemainTimes; otherwise a
            // null count shows as 0.
            if (model?.isUnlimitedTimeCard == true) {
                goodsTime.text = HtmlUtils.fromHtml(
                        goodsTime.context.getString(R.string.huaka_goods_remain_unlimit,
                                HtmlUtils.getColorString(R.color.theme_positive)))
            } else {
                val remainTime = model?.totalRemainTimes ?: 0L
                goodsTime.text = HtmlUtils.fromHtml(
                        goodsTime.context.getString(R.string.huaka_goods_remain_count,
                                HtmlUtils.getColorString(R.color.theme_positive), remainTime.toString()))
            }
            // Reset before the check because cell views are recycled; the deleted flag is read
            // from servingItemVO, not from the wrapper.
            goodsStatus.visibility = View.GONE
            if (model?.servingItemVO?.isDelete == true) {
                goodsStatus.visibility = View.VISIBLE
            }
        }
    }
}
