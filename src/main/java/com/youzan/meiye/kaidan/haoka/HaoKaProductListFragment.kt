/*
 * Shows a card's product goods and turns a tapped item into an add-item event. Goods with SKUs
 * open SkuSelectDialog and post the SKU the user picks, while goods without SKUs are mapped
 * straight through OrderItemMapper. Items that carry a right also post the mapped right info,
 * whether the item comes from the dialog or is posted directly. Selecting a tag refreshes the
 * data.
 */
package com.youzan.meiye.kaidan.haoka

import com.youzan.meiye.business.order.OrderItemMapper
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag
import com.youzan.meiye.goodsapi.model.goods.ItemWithRightVO
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct
import com.youzan.meiye.goodsapi.viewmodel.GoodsListViewModel
import com.youzan.meiye.goodsapi.viewmodel.ProductListViewModel
import com.youzan.meiye.kaidan.dialog.SkuSelectDialog

class HaoKaProductListFragment : AbsHaoKaGoodsListFragment<MeiyeGoodsProduct>() {

    override val cardType: Int
        get() = 2

    override fun createGoodsListViewModel(): GoodsListViewModel<MeiyeGoodsProduct> {
        return getViewModel(ProductListViewModel::class.java).apply {
            setSortOptions(1, 1, 1)
        }
    }

    fun onReloadRequested() {
        reload()
    }

    override fun onTagSelected(tag: MeiyeGoodsTag) {
        refreshData()
    }

    override fun onGoodsClick(goods: MeiyeGoods) {
        // add to order item
        if (goods.isHasSku) {
            // The event is posted only from the dialog's callback; this call passes 8 where the
            // service list passes 1.
            SkuSelectDialog.create(goods.goodsId, 8) { skuSelectedModel ->
                postAddItemEvent(skuSelectedModel)
            }.showDialog(fragmentManager, "choice_new_sku_fragment")
        } else {
            // no sku
            postAddItemEvent(OrderItemMapper.fromGoods(goods))
        }
    }

    override fun onItemWithRightClick(goods: ItemWithRightVO) {
        if (goods.itemInfo != null) {
            // The right is mapped once, so the dialog callback and the no-SKU post carry the same
            // right info.
            val rightSkuItemInfoVO = OrderItemMapper.fromRightDto(goods.rightDTO)
            // A null or empty specTreeList counts as size 0 and falls through to the no-SKU path.
            if ((goods.itemInfo?.specTreeList?.size ?: 0) > 0) {
                goods.itemInfo?.itemId?.let { itemId ->
                    // 多 SKU
                    SkuSelectDialog.create(itemId, 8) { skuSelectedModel ->
                        postAddItemEvent(skuSelectedModel, rightSkuItemInfoVO)
                    }.showDialog(fragmentManager, "choice_new_sku_fragment")
                }
                // Returning here keeps the multi-SKU case from also posting a no-SKU item; with a
                // null itemId nothing is posted at all.
                return
            }
            // 无 SKU
            postAddItemEvent(OrderItemMapper.fromItemInfo(goods.itemInfo), rightSkuItemInfoVO)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
