/*
 * Builds order lines and right requests from card, service, goods, item and right data, and picks
 * the display title for an applied right. Each item builder starts from a fresh OrderItemEntity,
 * copies id, name, alias and snapshot across, sets a quantity of one when its input is present,
 * and takes the price from whatever source its input carries: the card price, the top of the price
 * range, or a SKU price. The mapper keeps no state, so its methods can be called in any order.
 * Only resolveRightTitle reaches outside its arguments, reading string resources through the
 * context held by AppHolder.
 */
package com.youzan.meiye.business.order

import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.business.R
import com.youzan.meiye.business.order.model.CreateOrderWithRightInfo
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.meiye.goodsapi.model.MeiyeGoodsVO
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity
import com.youzan.meiye.goodsapi.model.goods.ItemInfo
import com.youzan.meiye.goodsapi.model.goods.RightDTO
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.SalesmenEntity
import com.youzan.meiye.orderapi.model.item.SpecificationEntity
import com.youzan.meiye.orderapi.model.staff.StaffEntity

object OrderItemMapper {
    fun fromCard(cardEntity: CardDetailEntity): OrderItemEntity {
        val entity = OrderItemEntity()
        // The card type picks both the id source and the item type: types 1 and 2 take cardId and
        // become item types 2 and 3, type 3 takes prepaidId and becomes 4, and any other value
        // leaves id 0 and type 0.
        when (cardEntity.cardType) {
            1 -> {
                entity.itemId = cardEntity.cardId
                entity.itemType = 2
            }
            2 -> {
                entity.itemId = cardEntity.cardId
                entity.itemType = 3
            }
            3 -> {
                entity.itemId = cardEntity.prepaidId
                entity.itemType = 4
            }
            else -> {
                entity.itemId = 0L
                entity.itemType = 0
            }
        }
        entity.num = 1
        entity.itemName = cardEntity.cardName
        entity.itemAlias = cardEntity.cardAlias
        entity.originPrice = cardEntity.cardPrice
        entity.itemSnapshotId = cardEntity.cardSnapshotId
        entity.prepaidGiftPrice = cardEntity.prepaidGiftPrice
        // realPay is computed after num is set, so it equals the card price, e.g. a price of 5000
        // with num 1 gives 5000.
        entity.realPay = entity.originPrice * entity.num
        return entity
    }

    fun fromServiceItem(serviceItem: MeiyeGoods): OrderItemEntity {
        val entity = OrderItemEntity()
        entity.itemId = serviceItem.id
        entity.itemName = serviceItem.title
        entity.itemAlias = serviceItem.goodsAlias
        entity.itemSnapshotId = serviceItem.snapshotId
        entity.itemType = 10
        entity.num = 1
        entity.goodsId = serviceItem.goodsId
        // Both listed and paid price use the top of the price range, so a service priced from 8000
        // to 12000 is charged 12000.
        entity.originPrice = serviceItem.priceRangeMax
        entity.realPay = serviceItem.priceRangeMax
        return entity
    }

    /**
     * A null list gives an empty list rather than null; each salesman's id becomes the staff
     * yzUid, and only id and name are copied.
     */
    fun toStaffEntities(salesmen: List<SalesmenEntity>?): ArrayList<StaffEntity> {
        val staffEntities = ArrayList<StaffEntity>()
        salesmen?.forEach {
            staffEntities.add(StaffEntity().also { staff ->
                staff.yzUid = it.id
                staff.name = it.name
            })
        }
        return staffEntities
    }

    fun fromGoods(goods: MeiyeGoods, goodsStock: MeiyeGoodsVO? = null): OrderItemEntity {
        val entity = OrderItemEntity()
        entity.num = 1
        entity.itemId = goods.id
        entity.itemName = goods.title
        entity.itemAlias = goods.goodsAlias
        entity.itemSnapshotId = goods.snapshotId
        // Goods type 1 maps to item type 1 and 2 to 8; any other goods type keeps the item type
        // the goods already carries.
        entity.itemType = when (goods.goodsType) {
            1 -> 1
            2 -> 8
            else -> goods.itemType
        }
        // Below, an explicit goodsStock wins over the goods' default stock; when both are null,
        // skuId, prices and specifications keep the entity's defaults.
        entity.goodsId = goods.goodsId
        (goodsStock
                ?: goods.defaultGoodsStock)?.let { stock ->
            entity.skuId = stock.skuId
            entity.originPrice = stock.price
            entity.realPay = stock.price
            // Specifications are set only when the stock has a name list, with one entry per key
            // name and value name pair, in list order.
            stock.nameList?.let { nameList ->
                entity.specifications = ArrayList<SpecificationEntity>().also { specifications ->
                    nameList.forEach {
                        it.also { sku ->
                            specifications.add(SpecificationEntity().also { spec ->
                                spec.name = sku.kname
                                spec.value = sku.vname
                            })
                        }
                    }
                }
            }
        }
        return entity
    }

    fun fromRightDto(rightInfo: RightDTO?): CreateOrderWithRightInfo? {
        // A missing right returns null, so no empty request object is created.
        rightInfo ?: return null
        return CreateOrderWithRightInfo().also {
            // The right's itemId is stored as goodsId.
            it.goodsId = rightInfo.itemId
            it.rightId = rightInfo.rightId
            it.rightType = rightInfo.rightType
            it.sourceId = rightInfo.sourceId
        }
    }

    fun fromItemInfo(itemInfo: ItemInfo?): OrderItemEntity {
        val entity = OrderItemEntity()
        // With a null itemInfo an empty entity is returned, and unlike the other builders num is
        // not set to 1.
        itemInfo?.also {
            entity.num = 1
            entity.itemId = it.id
            entity.itemName = it.title
            entity.itemAlias = it.itemIdAlias
            entity.itemSnapshotId = it.snapshotId
            // Item type 2 is rewritten to 8 and every other type is kept, e.g. 2 becomes 8 while
            // 10 stays 10.
            entity.itemType = it.itemType.takeIf { type -> type != 2 } ?: 8
            // goodsId comes from the item's itemId, while itemId above comes from its id.
            entity.goodsId = it.itemId
            // Only the first SKU is used; it is charged at its price.
            it.skuInfoList?.firstOrNull()?.also { skuInfo ->
                entity.skuId = skuInfo.skuId
                entity.originPrice = skuInfo.price
                entity.realPay = skuInfo.price
                skuInfo.nameList?.also { skuChains ->
                    entity.specifications =
                            ArrayList<SpecificationEntity>().also { specifications ->
                                skuChains.forEach {
                                    specifications.add(SpecificationEntity().also { spec ->
                                        spec.name = it.kname
                                        spec.value = it.vname
                                    })
                                }
                            }
                }
            }
        }
        return entity
    }

    fun resolveRightTitle(rightSource: Int, rightType: Int, rightName: String?, consumeName: String?): String? {
        // The right source decides first: sources 100 and 300 return consumeName, and 200 and 201
        // return a fixed member-level title. For any other source, the right type decides.
        return when(rightSource) {
            100, 300 -> {
                consumeName
            }
            200, 201 -> {
                AppHolder.getInstance().context.getString(R.string.create_order_rights_member_level)
            }
            else -> {
                when(rightType) {
                    3 -> {
                        AppHolder.getInstance().context.getString(R.string.member_right_import_title)
                    }
                    4 -> {
                        AppHolder.getInstance().context.getString(R.string.member_right_order_gift_title)
                    }
                    2, 8 -> {
                        // Within types 2 and 8, only sources 1 and 3 get fixed price titles; other
                        // sources fall back to rightName.
                        when(rightSource) {
                            1 -> {
                                AppHolder.getInstance().context.getString(R.string.kaidan_right_member_price_discount_title)
                            }
                            3 -> {
                                AppHolder.getInstance().context.getString(R.string.kaidan_right_member_price_fix_price_title)
                            }
                            else -> rightName
                        }
                    }
                    7 -> {
                        if (rightSource == 300) {
                            AppHolder.getInstance().context.getString(R.string.member_right_order_convert_title)
                        } else rightName
                    }
                    else -> rightName
                }
            }
        }
    }
}
