/*
 * Shows the goods a shared right can be used on, as a two-column grid under a title with the
 * customer name and the right's remaining value. A caller first calls bindShareData. It fills the
 * header, builds one CreateOrderWithRightInfo from the right and replaces the adapter's list with
 * the right's goods. Tapping a cell looks up that goods in ShareGoodsAdapter and hands it, with
 * the stored right info, to the listener set through setItemClickListener. selectedRight is the
 * only state shared between binding and clicks, so clicks before any bind pass a null right.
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
import com.youzan.meiye.core.helper.AmountFormatter
import com.youzan.meiye.core.widget.scroll.ExpandTitanRecyclerView
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService
import com.youzan.meiye.goodsapi.model.service.UserMemberRightListEntity
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.ui.recyclerview.decoration.GridSpacingItemDecoration
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher
import com.youzan.yzimg.YzImgView

class HuaKaShareGoodsLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val adapter = ShareGoodsAdapter()
    /**
     * Starts as a no-op, so clicks before setItemClickListener is called are ignored rather than
     * failing.
     */
    private var itemClickListener: (service: MeiyeGoods, rightInfo: CreateOrderWithRightInfo?) -> Unit = { _, _ -> }
    private var selectedRight: CreateOrderWithRightInfo? = null

    init {
        setBackgroundResource(R.color.white)
        orientation = LinearLayout.VERTICAL
        // Inflation must come before the findViewById calls below, which look up views from this
        // layout; attachToRoot true adds them directly under this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_huaka_goods_layout, this, true)

        val goodsList = findViewById<ExpandTitanRecyclerView>(R.id.goods_list)
        // Both the grid and the spacing decoration use 2 columns, so change them together.
        goodsList.layoutManager = GridLayoutManager(context, 2)
        goodsList.setHasFixedSize(true)
        val spacingDecoration = GridSpacingItemDecoration(2, context.resources.getDimensionPixelSize(R.dimen.dp_8), false)
        goodsList.addItemDecoration(spacingDecoration)
        goodsList.adapter = adapter

        goodsList.setOnItemClickListener(object : HeaderClickDispatcher.ClickListener {
            override fun onClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
                // A position with no item is skipped; otherwise the listener gets the goods and
                // whatever right info the last bindShareData left, which may be null.
                adapter.getItem(position)?.let { service ->
                    itemClickListener.invoke(service, selectedRight)
                }
            }
        })
    }

    @SuppressLint("StringFormatMatches")
    fun bindShareData(rightDetail: UserMemberRightListEntity?, customerName: String?) {
        // A missing right shows a remaining value of 0.
        val remainShareValue = rightDetail?.rightRemainValue ?: 0L
        findViewById<TextView>(R.id.goods_card_name).text = context.getString(R.string.huaka_goods_list_form_title,
                AmountFormatter.orNoDataText(customerName))
        findViewById<TextView>(R.id.goods_title).text = HtmlUtils.fromHtml(
                context.getString(R.string.huaka_goods_list_count_sum, HtmlUtils.getColorString(R.color.theme_positive), remainShareValue.toString()))

        // Reset first so that a null rightDetail clears the right from a previous bind instead of
        // reusing it.
        selectedRight = null
        if (rightDetail != null) {
            selectedRight = CreateOrderWithRightInfo().apply {
                // This one object is shared by every cell's click, so it names no single goods and
                // goodsId stays 0.
                goodsId = 0
                rightId = rightDetail.rightId
                rightType = rightDetail.rightType
                sourceId = rightDetail.sourceId
            }
        }
        // Cleared before setData so that goods from an earlier bind are dropped on each bind.
        adapter.clear()
        adapter.setData(rightDetail?.goodsDetailList)
    }

    fun setItemClickListener(listener: (service: MeiyeGoods, rightInfo: CreateOrderWithRightInfo?) -> Unit) {
        itemClickListener = listener
    }

    class ShareGoodsAdapter : TitanAdapter<MeiyeGoodsService>(R.layout.item_huaka_goods_layout, ArrayList()) {

        override fun onBindViewHolder(holder: ViewHolder, position: Int, model: MeiyeGoodsService?) {
            super.onBindViewHolder(holder, position, model)

            val goodsImg = holder.getView(R.id.goods_img) as YzImgView
            val goodsName = holder.getView(R.id.goods_name) as TextView
            val goodsPrice = holder.getView(R.id.goods_price) as TextView
            val goodsTime = holder.getView(R.id.goods_time) as TextView
            val goodsStatus = holder.getView(R.id.goods_status) as TextView

            goodsImg.loadUrl(model?.goodsPictureList?.takeIf { it.isNotEmpty() }?.get(0)?.smallImageUrl?:"")
            goodsName.text = model?.title
            val priceBuilder = StringBuilder()
            val minPrice = model?.priceRangeMin?:0L
            val maxPrice = model?.priceRangeMax?:0L
            // Example: min 1000 and max 2000 show both formatted amounts joined by " - "; equal
            // values, including both 0 for a null model, show only the max.
            if (minPrice != maxPrice) {
                priceBuilder.append(AmountUtil.centsToYuanWithUnit(minPrice)).append(" - ")
            }
            priceBuilder.append(AmountUtil.centsToYuanWithUnit(maxPrice))
            goodsPrice.text = priceBuilder.toString()
            // Views are recycled, so the time text and status badge are reset on every bind; this
            // list never shows a time.
            goodsTime.text = ""
            goodsStatus.visibility = View.GONE
            if (model?.isDelete == true) {
                goodsStatus.visibility = View.VISIBLE
            }
        }
    }
}
