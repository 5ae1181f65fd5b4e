/*
 * Lets the user pick one value from each SKU group of a goods item and hands the matching stock
 * entry back as an order item. initView registers an observer on the view model's goods data and
 * starts the load. bindGoods fills the header and the group list and resets every pick. Each tag
 * click updates selectedLeaves, re-runs findMatchingVo and refreshes the price and stock views.
 * The right title button passes the goods and the matched entry through OrderItemMapper to the
 * listener, and it does nothing until a full match exists.
 */
package com.youzan.meiye.kaidan.dialog

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.business.order.OrderItemMapper
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.meiye.goodsapi.model.MeiyeGoodsImageSku
import com.youzan.meiye.goodsapi.model.MeiyeGoodsImageSkuLeaf
import com.youzan.meiye.goodsapi.model.MeiyeGoodsVO
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.viewmodel.choice.GoodsDetailViewModel
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.flowlayout.FlowLayout
import com.youzan.meiye.ui.flowlayout.TagAdapter
import com.youzan.meiye.ui.flowlayout.TagFlowLayout
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import kotlinx.android.synthetic.main.dialog_new_sku_fragment_layout.*

class SkuSelectDialog : BaseDialogFragment() {

    private var quantity: Int = 0
    private var goodsId: Long = 0
    private var goods: MeiyeGoods? = null
    // Null until every group has a pick and some stock entry fits all of them. The confirm button
    // depends on it.
    private var selectedGoodsVO: MeiyeGoodsVO? = null
    private var viewModel: GoodsDetailViewModel? = null
    private val skuAdapter: TitanAdapter<MeiyeGoodsImageSku> = SkuGroupAdapter()
    // Holds one leaf per SKU group, keyed by the group's id. The key is compared against each
    // stock entry's kid.
    private val selectedLeaves = HashMap<String, MeiyeGoodsImageSkuLeaf>()
    // Starts as a no-op, so confirming on an instance built without create() reports nothing.
    private var listener: (OrderItemEntity) -> Unit = {}

    override fun getLayoutResId(): Int {
        return R.layout.dialog_new_sku_fragment_layout
    }

    override fun initView() {
        // create() hands the goods and the caller's listener to this instance only: one the
        // system recreates (a rotation) has neither, so it closes rather than load goods 0 and
        // drop the confirmed item.
        if (goodsId == 0L) {
            dismissDialog()
            return
        }
        viewModel = getViewModel(GoodsDetailViewModel::class.java)
        // Each goods value delivered here, including null after a failed load, runs bindGoods.
        viewModel?.getGoodsLiveData()?.observe(this, object : Observer<MeiyeGoods> {
            override fun onChanged(model: MeiyeGoods?) {
                bindGoods(model)
            }
        })
        select_new_sku_title?.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onLeftClick() {
                dismissDialog()
            }
        })
        select_new_sku_title?.setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
            override fun onRightClick() {
                val localSelectedGoodsEntity = goods
                val skuEntity = selectedGoodsVO
                if (skuEntity != null && localSelectedGoodsEntity != null) {
                    val orderItemEntity = OrderItemMapper.fromGoods(localSelectedGoodsEntity, skuEntity)
                    listener(orderItemEntity)
                    dismissDialog()
                }
            }
        })

        // Drops picks and rows left from an earlier view of this same instance before the adapter
        // is attached.
        selectedLeaves.clear()
        skuAdapter.clearData()

        sku_item_list.layoutManager = LinearLayoutManager(context)
        sku_item_list.setHasFixedSize(true)
        sku_item_list.adapter = skuAdapter
        skuAdapter.setLoadMoreEnabled(false)
        // The result arrives through the observer above, not as a return value.
        viewModel?.loadGoods(goodsId)
    }

    override fun onErrorClick() {
        // Retries the same goods id after a load error.
        viewModel?.loadGoods(goodsId)
    }

    private fun bindGoods(model: MeiyeGoods?) {
        hideErrorView()
        // A null model is treated as a failed load. The error view's click comes back through
        // onErrorClick.
        if (model == null) {
            showNetworkError()
            return
        }
        goods = model
        goods_name_tv?.text = model.title
        val imageUrl = if ((model.goodsPictureList?.size ?: 0) > 0) model.goodsPictureList[0]!!.smallImageUrl else ""
        goods_img?.loadUrl(imageUrl)
        // A new goods value invalidates old picks, whose group ids may not exist any more. The
        // price falls back to the range until the user picks again.
        selectedLeaves.clear()
        selectedGoodsVO = null
        updatePriceAndStock(null)
        skuAdapter.clearData()
        val skuList = model.skuTreeList ?: ArrayList()
        skuAdapter.setData(skuList)
    }

    /**
     * 选择了一系列sku
     */
    private fun selectLeaf(skuId: String, skuLeaf: MeiyeGoodsImageSkuLeaf) {
        selectedLeaves[skuId] = skuLeaf
        selectedGoodsVO = findMatchingVo(selectedLeaves)
        updatePriceAndStock(selectedGoodsVO)
    }

    /**
     * 匹配sku组合
     */
    private fun findMatchingVo(selectedLeaves: HashMap<String, MeiyeGoodsImageSkuLeaf>?): MeiyeGoodsVO? {
        // Returns null when any group lacks a pick, because the size check compares the number of
        // picks with the number of groups. Otherwise it scans every stock entry. An entry matches
        // when, for each (kid, vid) in its nameList, the leaf picked for group kid has id vid. For
        // example, picks {color→red, size→M} match the entry whose nameList is [(color, red),
        // (size, M)]. If several entries match, the last one wins.
        var findGood: MeiyeGoodsVO? = null
        if (selectedLeaves == null) {
            return findGood
        }
        val selectSkuCount = selectedLeaves.size
        if (selectSkuCount != goods?.skuTreeList?.size) {
            return findGood
        }
        goods?.goodsStockVOList?.forEach {
            var matchIncomplete = false
            for (targetSku in it.nameList) {
                val targetVid = targetSku.vid
                val selectedVid = selectedLeaves[targetSku.kid]?.id
                if (targetVid != selectedVid) {
                    matchIncomplete = true
                }
            }
            findGood = if (matchIncomplete) {
                findGood
            } else {
                it
            }
        }
        return findGood
    }

    private fun updatePriceAndStock(localSelectedSku: MeiyeGoodsVO?) {
        // A positive goodsId marks a real matched entry. A null entry yields 0 and takes the range
        // branch.
        if ((localSelectedSku?.goodsId ?: 0L) > 0L) {
            goods_price_tv?.text = AmountUtil.centsToYuanWithUnit(localSelectedSku?.price!!)
        } else { //未选择sku
            val sb = StringBuilder(getString(R.string.amount_unit)).append(" ")
            // Shows "min - max" when the bounds differ and only max when they are equal, both
            // after the currency unit.
            if (goods?.priceRangeMax != goods?.priceRangeMin) {
                sb.append(AmountUtil.centsToYuanLong(goods?.priceRangeMin!!)).append(" - ")
            }
            sb.append(AmountUtil.centsToYuanLong(goods?.priceRangeMax!!))
            goods_price_tv?.text = sb.toString()
        }
        // Stock is shown only for a matched entry and only when the goods type is 2. Otherwise
        // both stock views are hidden.
        if ((localSelectedSku?.goodsId ?: 0L) > 0L && (goods?.goodsType == 2)) {
            goods_stock_num_tv?.visibility = View.VISIBLE
            goods_stock_title_tv?.visibility = View.VISIBLE
            goods_stock_num_tv?.text = localSelectedSku?.stockNum.toString()
        } else {
            goods_stock_num_tv?.visibility = View.GONE
            goods_stock_title_tv?.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class SkuGroupAdapter : TitanAdapter<MeiyeGoodsImageSku>(R.layout.item_new_sku, ArrayList()) {
        override fun bindItem(holder: ViewHolder, position: Int, item: MeiyeGoodsImageSku?) {
            val skuFlowLayout = holder.getView<View>(R.id.sku_flow_layout)
            val skuGroupNameTv = holder.getTextView(R.id.sku_group_name_tv)
            // Only a TagFlowLayout gets the leaf adapter and click handling. Any other view is
            // left unbound.
            val children = if (skuFlowLayout is TagFlowLayout) skuFlowLayout else null
            skuGroupNameTv.text = item?.name
            children?.adapter = SkuLeafAdapter(item?.skuLeafList ?: ArrayList())
            // Limiting each group to one selected tag keeps a single entry per group id in
            // selectedLeaves.
            children?.maxSelectCount = 1
            children?.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                // A selected tag records its leaf; a deselected tag drops the group's pick.
                override fun onTagClick(view: View?, position: Int, selected: Boolean): Boolean {
                    val sku = item!!
                    if (selected) {
                        selectLeaf(sku.id!!, sku.skuLeafList[position])
                    } else {
                        // Removing the pick leaves fewer picks than groups, so the match is
                        // cleared and the price returns to the range.
                        selectedLeaves.remove(sku.id!!)
                        selectedGoodsVO = findMatchingVo(selectedLeaves)
                        updatePriceAndStock(selectedGoodsVO)
                    }
                    return true
                }
            })
        }
    }

    private inner class SkuLeafAdapter(data: List<MeiyeGoodsImageSkuLeaf>) : TagAdapter<MeiyeGoodsImageSkuLeaf>(data) {
        private val inflater = LayoutInflater.from(context)
        override fun getView(parent: FlowLayout?, position: Int, t: MeiyeGoodsImageSkuLeaf?): View {
            // Each tag is inflated against its parent without being attached, and the flow layout
            // adds it itself.
            val childView = inflater.inflate(R.layout.item_new_sku_child, parent, false) as TextView
            childView.text = t?.name
            return childView
        }
    }

    companion object Factory {
        /**
         * Fields are set on the new instance directly, so they are not kept in the fragment
         * arguments: a dialog the system recreates closes itself (see initView).
         */
        fun create(goodsId: Long, quantity: Int, listener: (OrderItemEntity) -> Unit): SkuSelectDialog {
            // The values are written straight onto the instance. They must be set before the
            // dialog is shown, because initView reads goodsId.
            return SkuSelectDialog().apply {
                this.goodsId = goodsId
                this.quantity = quantity
                this.listener = listener
            }
        }
    }
}
