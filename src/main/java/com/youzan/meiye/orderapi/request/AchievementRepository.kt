/*
 * Loads, recalculates and saves per-order staff performance data. Each method builds a parameter
 * map, serializes it with JsonUtil into one JSON string and calls AchievementApi. It then composes
 * ResponseTransformer, so callers get the payload type instead of the PlainResponse wrapper. The
 * API client is created once per repository instance.
 */
package com.youzan.meiye.orderapi.request

import com.youzan.meiye.base.network.ApiFactory
import com.youzan.meiye.base.network.response.PlainResponse
import com.youzan.meiye.base.network.transformer.ResponseTransformer
import com.youzan.meiye.base.utils.JsonUtil
import com.youzan.meiye.orderapi.model.achievement.AchievementItemEntity
import com.youzan.meiye.orderapi.model.achievement.AchievementSaveItemEntity
import com.youzan.meiye.orderapi.model.achievement.AchievementSettingEntity
import com.youzan.meiye.orderapi.remote.AchievementApi
import rx.Observable

class AchievementRepository {

    private val api: AchievementApi = ApiFactory.create(AchievementApi::class.java, "https://salon.example/api/gw/")

    /**
     * Takes no parameters and, unlike the other calls, sends no JSON string.
     */
    fun fetchSettings(): Observable<AchievementSettingEntity> = api.getGlobalSettings().compose(ResponseTransformer<PlainResponse<AchievementSettingEntity>, AchievementSettingEntity>())

    fun fetchItems(orderNo: String): Observable<List<AchievementItemEntity>> {
        val params = hashMapOf<String, Any>().apply { this["orderNo"] = orderNo }

        val json = JsonUtil.mapToJsonStringWithObject(params)

        return api.getPerformance(json).compose(ResponseTransformer<PlainResponse<List<AchievementItemEntity>>, List<AchievementItemEntity>>())
    }

    fun calculateItem(item: AchievementItemEntity): Observable<AchievementItemEntity> {
        // A missing itemOrderNo is sent as an empty string rather than leaving the key out.
        val orderNo = item.itemOrderNo ?: ""
        val params = hashMapOf<String, Any>().apply {
            this["orderNo"] = orderNo
            this["orderItemList"] = item.orderItemList
            this["performanceInfo"] = item.performanceInfo
        }

        val json = JsonUtil.mapToJsonStringWithObject(params)

        return api.calculatePerformance(json).compose(ResponseTransformer<PlainResponse<AchievementItemEntity>, AchievementItemEntity>())
    }

    fun saveItems(itemList: List<AchievementItemEntity>): Observable<Boolean> {
        // Only the first item's itemOrderNo is sent for the whole list; an empty list or a null
        // value gives an empty string.
        val orderNo = itemList.firstOrNull()?.itemOrderNo ?: ""
        val params = hashMapOf<String, Any>().apply {
            this["orderNo"] = orderNo
            // Items are converted by AchievementSaveItemEntity before serialization rather than
            // sent as they are.
            this["orderItems"] = AchievementSaveItemEntity.getAchievementSaveItemList(itemList)
        }

        val json = JsonUtil.mapToJsonStringWithObject(params)

        return api.updateStaffAndPerformance(json).compose(ResponseTransformer<PlainResponse<Boolean>, Boolean>())
    }
}
