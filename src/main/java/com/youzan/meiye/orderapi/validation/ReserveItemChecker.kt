/*
 * Validates reservation items and maps them to SubscribeResourceEntity parameters. The checks
 * share isIncomplete, which treats a null item, a zero goodsId or a zero skuId as incomplete.
 */
package com.youzan.meiye.orderapi.validation

import com.youzan.meiye.orderapi.subscribe.model.ReserveItem
import com.youzan.meiye.orderapi.subscribe.model.SubscribeResourceEntity
import kotlin.math.max

/**
 * 预约商品校验与资源转换
 * 对商品、金额的校验，以及 ReserveItem 到资源参数的映射。
 */
object ReserveItemChecker {

    /**
     * 总金额是否在上限内（单价×数量累加）
     */
    fun isWithinPriceLimit(items: List<ReserveItem>?): Boolean {
        // A null list totals 0 and passes; for example, originPrice 5000 with num 3 adds 15000,
        // and a total of exactly 100000000 still passes.
        val total = items?.sumOf { it.originPrice * it.num } ?: 0L
        return total <= 100000000L
    }

    /**
     * 是否存在无效的预约商品（空列表或关键字段缺失）
     */
    fun hasInvalidItem(items: List<ReserveItem>?): Boolean {
        return items.isNullOrEmpty() || items.any { isIncomplete(it) }
    }

    /**
     * 单个预约商品是否不完整（商品或 SKU 未选）
     */
    fun isIncomplete(item: ReserveItem?): Boolean {
        return item?.goodsId == 0L || item?.skuId == 0L || item == null
    }

    /**
     * 转换预约商品资源列表，过滤未分配技师且无效的商品
     */
    fun toResources(items: List<ReserveItem>?): List<SubscribeResourceEntity> {
        // An item is dropped only when it both lacks a technician and is incomplete, so an
        // incomplete item with technicianId 7 is still sent.
        return items?.filterNot { it.technicianId <= 0 && isIncomplete(it) }
                ?.map {
                    SubscribeResourceEntity().apply {
                        // Negative technician ids become 0; for example, -1 gives resourceId 0.
                        resourceId = max(it.technicianId, 0L)
                        goodsId = it.goodsId
                        skuId = it.skuId
                    }
                }
                ?: emptyList()
    }
}
