/*
 * Wraps skin-detection requests as Rx Observables. Every method packs its arguments into a HashMap
 * under fixed wire keys and turns that map into a JSON string with JsonUtil. It then sends the
 * string through one SkinDetectApi method and composes the result with ResponseTransformer. Each
 * call gets a fresh SkinDetectApi from NetSZServiceFactory, so the object keeps no state between
 * requests. The methods don't call each other; callers chain them, for example passing one record
 * id to the status, detail and goods requests.
 */
package com.youzan.meiye.memberapi.client

import com.youzan.meiye.base.network.NetSZServiceFactory
import com.youzan.meiye.base.network.transformer.ResponseTransformer
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.utils.JsonUtil
import com.youzan.meiye.memberapi.api.SkinDetectApi
import com.youzan.meiye.memberapi.model.skin.ShopSkinDeviceInfoEntity
import com.youzan.meiye.memberapi.model.skin.SkinDeviceEntity
import com.youzan.meiye.memberapi.model.skin.SkinRecordDetailEntity
import com.youzan.meiye.memberapi.model.skin.SkinRecordGoodsEntity
import com.youzan.meiye.memberapi.model.skin.SkinRecordListEntity
import com.youzan.meiye.memberapi.model.skin.SkinRecordResultEntity

import rx.Observable

object SkinService {
    /**
     * 获取当前门店是否有可用的皂迹中屏或云端中屏
     * deptId 部门id
     */
    fun fetchShopSkinDeviceInfo(deptId: String? = null): Observable<ShopSkinDeviceInfoEntity> {
        // deptId may be null; the map still holds a deptId entry, and how a null value is written
        // is up to JsonUtil.
        val requestBody = hashMapOf("deptId" to deptId)
        val requestBodyJson = JsonUtil.toJson(requestBody)
        return NetSZServiceFactory.create(SkinDetectApi::class.java).getSkinDeviceCount(requestBodyJson)
            .compose(ResponseTransformer())
    }

    /**
     * 创建皂迹检测要求的检测码
     */
    fun fetchDeviceCode(yzUid: Long, deviceId: String?): Observable<String> {
        // deviceId is nullable and packed as is, while yzUid is a non-null Long and always sent.
        val requestBody = hashMapOf("yzUid" to yzUid, "deviceId" to deviceId)
        val requestBodyJson = JsonUtil.toJson(requestBody)
        return NetSZServiceFactory.create(SkinDetectApi::class.java).preDetection(requestBodyJson)
            .compose(ResponseTransformer())
    }

    /**
     * 开始皂迹检测业务
     */
    fun fetchDetectionResult(yzUid: Long, prepareId: String, deviceId: String?): Observable<String> {
        // The prepareId argument goes out under the wire key detectionId, so the parameter name
        // and the request key differ on purpose and must not be aligned by renaming the key.
        val requestBody = hashMapOf(
            "yzUid" to yzUid,
            "detectionId" to prepareId,
            "deviceId" to deviceId
        )
        val requestBodyJson = JsonUtil.toJson(requestBody)
        return NetSZServiceFactory.create(SkinDetectApi::class.java).startDetection(requestBodyJson)
            .compose(ResponseTransformer())
    }

    fun isRecordValid(recordId: String): Observable<Boolean> {
        val requestBody = hashMapOf("recordId" to recordId)
        val requestBodyJson = JsonUtil.toJson(requestBody)
        return NetSZServiceFactory.create(SkinDetectApi::class.java).deleteSkinRecord(requestBodyJson)
            .compose(ResponseTransformer())
    }

    /**
     * 轮询接口
     */
    fun fetchRecordResult(recordId: String): Observable<SkinRecordResultEntity> {
        // Each call is one independent status request for the record; since the doc comment calls
        // this a polling endpoint, repeating it and deciding when to stop is left to the caller.
        val requestBody = hashMapOf("recordId" to recordId)
        val requestBodyJson = JsonUtil.toJson(requestBody)
        return NetSZServiceFactory.create(SkinDetectApi::class.java).getSkinRecordStatus(requestBodyJson)
            .compose(ResponseTransformer())
    }

    /**
     * 测肤结果
     */
    fun fetchRecordDetail(recordId: String): Observable<SkinRecordDetailEntity> {
        // Uses the same single-key recordId body as the status request, but against
        // getSkinRecordDetail.
        val requestBody = hashMapOf("recordId" to recordId)
        val requestBodyJson = JsonUtil.toJson(requestBody)
        return NetSZServiceFactory.create(SkinDetectApi::class.java).getSkinRecordDetail(requestBodyJson)
            .compose(ResponseTransformer())
    }

    fun checkRecordForUser(yzUid: Long, recordId: String): Observable<Boolean> {
        val requestBody = hashMapOf("yzUid" to yzUid, "recordId" to recordId)
        val requestBodyJson = JsonUtil.toJson(requestBody)
        return NetSZServiceFactory.create(SkinDetectApi::class.java).deleteSkinRecordForUser(requestBodyJson)
            .compose(ResponseTransformer())
    }

    /**
     * 测肤列表
     */
    fun fetchRecordList(
        yzUid: Long,
        deviceTypeId: Int?,
        pageNo: Int,
        pageSize: Int,
        statusList: List<Int>?
    ): Observable<PagedListResponse<SkinRecordListEntity>> {
        // pageNo and pageSize are passed through unchecked, so the paging rules are the server's;
        // statusList and deviceTypeId may be null, and the result comes back wrapped in a
        // PagedListResponse.
        val requestBody = hashMapOf(
            "yzUid" to yzUid,
            "pageNo" to pageNo,
            "pageSize" to pageSize,
            "statusList" to statusList,
            "deviceTypeId" to deviceTypeId
        )
        val requestBodyJson = JsonUtil.toJson(requestBody)
        return NetSZServiceFactory.create(SkinDetectApi::class.java).listSkinRecords(requestBodyJson)
            .compose(ResponseTransformer())
    }

    /**
     * 获取相关推荐商品列表
     */
    fun fetchRecordGoods(
        recordId: String, indicatorAlias: String, deviceTypeId: Int
    ): Observable<List<SkinRecordGoodsEntity>> {
        // Unlike the list request, deviceTypeId here is a non-null Int, so this body always
        // carries a device type alongside the record and indicator.
        val requestBody = hashMapOf(
            "recordId" to recordId,
            "deviceTypeId" to deviceTypeId,
            "indicatorAlias" to indicatorAlias
        )
        val requestBodyJson = JsonUtil.toJson(requestBody)
        return NetSZServiceFactory.create(SkinDetectApi::class.java).listRecommendGoods(requestBodyJson)
            .compose(ResponseTransformer())
    }


    /**
     * 皂迹设备列表
     * @param status 设备状态
     * @param bindedDevice 绑定的设备
     */
    fun fetchDeviceList(status: Int, bindedDevice: Int): Observable<List<SkinDeviceEntity>> {
        // status and bindedDevice are raw Int codes sent unchanged; their meaning is defined by
        // the server.
        val requestBody = hashMapOf(
            "status" to status,
            "bindedDevice" to bindedDevice
        )
        val requestBodyJson = JsonUtil.toJson(requestBody)
        return NetSZServiceFactory.create(SkinDetectApi::class.java).listSkinDevices(requestBodyJson)
            .compose(ResponseTransformer())
    }


    /**
     * 图片上传时，发送给皂迹
     */
    fun uploadDeviceImages(
        yzUid: Long,
        deviceId: String,
        images: List<String>,
        extraInfo: List<String>?
    ): Observable<String> {
        // The images list is sent under the key imgList, while extraInfo may be null.
        val requestBody = hashMapOf(
            "yzUid" to yzUid,
            "imgList" to images,
            "deviceId" to deviceId,
            "extraInfo" to extraInfo
        )
        val requestBodyJson = JsonUtil.toJson(requestBody)
        return NetSZServiceFactory.create(SkinDetectApi::class.java).uploadSkinImage(requestBodyJson)
            .compose(ResponseTransformer())
    }

}
