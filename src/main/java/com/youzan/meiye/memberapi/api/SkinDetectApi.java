/*
 * Declares Retrofit calls for skin detection: counting and listing a shop's devices, capture
 * steps, reading a record's status, detail and recommended goods, listing a member's records,
 * deleting records and uploading. Every call is a GET that sends its whole request as one json
 * query string, the delete and upload calls included, so any payload travels in the URL. Each
 * returns an rx Observable, so no request goes out until a caller subscribes.
 */
package com.youzan.meiye.memberapi.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.response.PagedListResponse;
import com.youzan.meiye.memberapi.model.skin.ShopSkinDeviceInfoEntity;
import com.youzan.meiye.memberapi.model.skin.SkinDeviceEntity;
import com.youzan.meiye.memberapi.model.skin.SkinRecordDetailEntity;
import com.youzan.meiye.memberapi.model.skin.SkinRecordGoodsEntity;
import com.youzan.meiye.memberapi.model.skin.SkinRecordListEntity;
import com.youzan.meiye.memberapi.model.skin.SkinRecordResultEntity;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The declared generic return types decide how each body is parsed. listSkinRecords is the only
 * call wrapped in PagedListResponse and so the only one that carries paging data, while
 * listRecommendGoods and listSkinDevices return a bare List. preDetection, startDetection and
 * uploadSkinImage yield a plain String and the two delete calls a Boolean, so changing any of
 * these types changes what the parser expects from the server.
 */
public interface SkinDetectApi {

    /**
     * 获取门店设备信息
     *
     * @param json json
     */
    @GET("mei/skindetect/device/get_device_count")
    Observable<PlainResponse<ShopSkinDeviceInfoEntity>> getSkinDeviceCount(
            @Query("json") String json);

    /**
     * 检测预皮肤数据
     * @param json  json
     */
    @GET("mei/skindetect/capture/pre_detection")
    Observable<PlainResponse<String>> preDetection(
            @Query("json") String json);

    /**
     * 开始皮肤检测
     * @param json  json
     */
    @GET("mei/skindetect/capture/detection")
    Observable<PlainResponse<String>> startDetection(
            @Query("json") String json);

    /**
     * 获取皮肤数据分析的结果
     *
     * @param json  json
     */
    @GET("mei/skindetect/capture/get_record_produce_status")
    Observable<PlainResponse<SkinRecordResultEntity>> getSkinRecordStatus(
            @Query("json") String json);

    /**
     * 删除会员的皮肤测试记录
     * @param json  json
     */
    @GET("mei/skindetect/capture/delete_record_for_user")
    Observable<PlainResponse<Boolean>> deleteSkinRecordForUser(
            @Query("json") String json);

    /**
     * 删除检测结果
     *
     * @param json  json
     */
    @GET("mei/skindetect/capture/delete")
    Observable<PlainResponse<Boolean>> deleteSkinRecord(
            @Query("json") String json);

    /**
     * 获取皮肤检测结果
     *
     * @param json  json
     */
    @GET("mei/skindetect/capture/v2/get")
    Observable<PlainResponse<SkinRecordDetailEntity>> getSkinRecordDetail(
            @Query("json") String json);


    /**
     * 皮肤测试数据列表
     *
     * @param json  json
     */
    @GET("mei/skindetect/capture/v2/get_record_with_user")
    Observable<PlainResponse<PagedListResponse<SkinRecordListEntity>>> listSkinRecords(
            @Query("json") String json);
    /**
     * 皮肤测试结果推荐商品列表
     *
     * @param json  json
     */
    @GET("mei/skindetect/capture/get_recommend_goods")
    Observable<PlainResponse<List<SkinRecordGoodsEntity>>> listRecommendGoods(
            @Query("json") String json);


    /**
     * 皮肤肌理检测机设备列表
     * @param json  json
     */
    @GET("mei/skindetect/device/get_device_list")
    Observable<PlainResponse<List<SkinDeviceEntity>>> listSkinDevices(
            @Query("json") String json);

    /**
     * 上传皮肤数据图片
     *
     * @param json  json
     */
    @GET("mei/skindetect/capture/upload")
    Observable<PlainResponse<String>> uploadSkinImage(
            @Query("json") String json);

}
