/*
 * Loads reservation settings, time slots and custom fields for a department. Each method puts its
 * arguments in a new HashMap, serializes it with JsonUtil.toJson, calls the matching
 * SubscribeSettingApi method from ApiFactory, and composes a ResponseTransformer. No state is
 * kept, and the two time-slot queries share the date and deptId keys but call different endpoints.
 */
package com.youzan.meiye.orderapi.subscribe.service;

import android.text.TextUtils;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.orderapi.subscribe.api.SubscribeSettingApi;
import com.youzan.meiye.orderapi.subscribe.model.ShopReserveTimeEntity;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeCustomSettingEntity;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeResourceEntity;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeSettingEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * describe:服务 - 预约设置模块
 */
public class SubscribeSettingService {

    /**
     * Sends only deptId and yields the department's SubscribeSettingEntity.
     */
    public Observable<SubscribeSettingEntity> getSubscribeSetting(long deptId) {
        String json;
        Map<String, Object> body = new HashMap<>();
        body.put("deptId", deptId);
        json = JsonUtil.toJson(body);
        return ApiFactory.create(SubscribeSettingApi.class)
                .getSubscribeSetting(json)
                .compose(new ResponseTransformer());
    }

    /**
     * 获取店铺预约时间段
     */
    public Observable<ShopReserveTimeEntity> getReserveTimes(long reserveDate, long deptId) {
        String json;
        Map<String, Object> body = new HashMap<>();

        // reserveDate goes under "date", and the body goes to getReserveTime with no item or
        // reservation filters.
        body.put("date", reserveDate);
        body.put("deptId", deptId);
        json = JsonUtil.toJson(body);
        return ApiFactory.create(SubscribeSettingApi.class)
                .getReserveTime(json)
                .compose(new ResponseTransformer());
    }

    /**
     * Asks listInvalidTimeByDate for a ShopReserveTimeEntity using the date, the department and
     * the item-and-resource list. The list is placed in the body as given, so a null list reaches
     * the serializer unchanged.
     */
    public Observable<ShopReserveTimeEntity> getAvailableReserveTimes(final long reserveDate, final long deptId, final String reserveNo, List<SubscribeResourceEntity> itemAndResource) {
        String json;
        Map<String, Object> body = new HashMap<>();

        body.put("date", reserveDate);
        body.put("deptId", deptId);
        // excludeReserveNo is added only for a non-empty reserveNo; a null or empty value leaves
        // only date, deptId and itemsAndResources in the body.
        if (!TextUtils.isEmpty(reserveNo)) {
            body.put("excludeReserveNo", reserveNo);
        }
        body.put("itemsAndResources", itemAndResource);
        json = JsonUtil.toJson(body);
        return ApiFactory.create(SubscribeSettingApi.class)
                .listInvalidTimeByDate(json)
                .compose(new ResponseTransformer());
    }

    /**
     * serviceIdList is put in as the raw long array, so it serializes as a JSON array of ids next
     * to deptId.
     */
    public Observable<SubscribeCustomSettingEntity> getCustomSettings(final long deptId, long[] serviceIdList) {
        String json;
        Map<String, Object> body = new HashMap<>();
        body.put("deptId", deptId);
        body.put("serviceIdList", serviceIdList);
        json = JsonUtil.toJson(body);
        return ApiFactory.create(SubscribeSettingApi.class)
                .getServiceApplicableFields(json)
                .compose(new ResponseTransformer());
    }
}
