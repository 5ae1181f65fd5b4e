/*
 * Shows a card's service goods and turns a tapped item into an add-item event, following the same
 * paths as the product list. A goods item with SKUs waits for a SKU choice in SkuSelectDialog, and
 * one without SKUs is mapped at once by OrderItemMapper. Items that carry a right add the right
 * info mapped from rightDTO to whatever they post. A tag change calls refreshData.
 */
package com.youzan.meiye.kaidan.haoka

import com.youzan.meiye.business.order.OrderItemMapper
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag
import com.youzan.meiye.goodsapi.model.goods.ItemWithRightVO
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService
import com.youzan.meiye.goodsapi.viewmodel.GoodsListViewModel
import com.youzan.meiye.goodsapi.viewmodel.ServiceListViewModel
import com.youzan.meiye.kaidan.dialog.SkuSelectDialog

class HaoKaServiceListFragment : AbsHaoKaGoodsListFragment<MeiyeGoodsService>() {

    override val cardType: Int
        get() = 1

    override fun createGoodsListViewModel(): GoodsListViewModel<MeiyeGoodsService> {
        return getViewModel(ServiceListViewModel::class.java).apply {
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
            // This call passes 1 to SkuSelectDialog.create where the product list passes 8;
            // nothing is added until the dialog reports a selection.
            SkuSelectDialog.create(goods.goodsId, 1) { skuSelectedModel ->
                postAddItemEvent(skuSelectedModel)
            }.showDialog(fragmentManager, "choice_new_sku_fragment")
        } else {
            // no sku
            postAddItemEvent(OrderItemMapper.fromGoods(goods))
        }
    }

    override fun onItemWithRightClick(goods: ItemWithRightVO) {
        if (goods.itemInfo != null) {
            // Mapped before the branch so both the multi-SKU and the no-SKU event carry it.
            val rightSkuItemInfoVO = OrderItemMapper.fromRightDto(goods.rightDTO)
            // Only a non-empty specTreeList opens the dialog; a null list is read as size 0.
            if ((goods.itemInfo?.specTreeList?.size ?: 0) > 0) {
                // A null itemId shows no dialog, and the return below still skips the no-SKU post.
                goods.itemInfo?.itemId?.let { itemId ->
                    // 多 SKU
                    SkuSelectDialog.create(itemId, 1) { skuSelectedModel ->
                        postAddItemEvent(skuSelectedModel, rightSkuItemInfoVO)
                    }.showDialog(fragmentManager, "choice_new_sku_fragment")
                }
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
