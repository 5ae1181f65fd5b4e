/*
 * Builds request bodies for reservation queries and changes and sends them through
 * SubscribeOrderApi obtained from ApiFactory. The list methods serialize a HashMap with
 * JsonUtil.toJsonString and compose PageListComposeTransformer, which yields a Pair of a list and
 * an Integer. Detail, cancel, update and create calls compose ResponseTransformer instead.
 * createSubscribe stands apart: it writes deptId into the caller's entity, clamps its technician
 * ids in place, then serializes the whole entity with Gson, so the caller's object stays changed.
 */
package com.youzan.meiye.orderapi.subscribe.service;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.PageListComposeTransformer;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.orderapi.subscribe.api.SubscribeOrderApi;
import com.youzan.meiye.orderapi.subscribe.model.ReserveItem;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeDeptListEntity;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeFilter;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeListFilter;
import com.youzan.meiye.orderapi.subscribe.model.result.AddSubscribeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class SubscribeService {

    public Observable<Pair<List<SubscribeDeptListEntity>, Integer>> queryDepartments() {
        String json;
        Map<String, Object> body = new HashMap<>();
        // statusList reaches the server as a JSON array holding the single value 10.
        int[] scheduledStatus = new int[]{10};
        body.put("statusList", scheduledStatus);

        json = JsonUtil.toJsonString(body);
        return ApiFactory.create(SubscribeOrderApi.class)
                .countByStatus(json)
                .compose(new PageListComposeTransformer());
    }

    /**
     * A null apiSearchFilter sends no filter fields, deptId included. Times and techId are sent
     * only when positive, and the keyword only when non-empty. A single techId is wrapped in a
     * one-element array because the server field is a set.
     */
    public Observable<Pair<List<SubscribeEntity>, Integer>> searchSubscribes(SubscribeListFilter apiSearchFilter, final int pageNo, int pageSize) {
        String json;
        Map<String, Object> body = new HashMap<>();
        // Paging here, and the sort pair below, are sent even when apiSearchFilter is null. Such a
        // call still pages and still sorts with sortField 101 and sortRule 1.
        body.put("pageNo", pageNo);
        body.put("pageSize", pageSize);
        if (apiSearchFilter != null) {
            body.put("deptId", apiSearchFilter.getDeptId());
            if (apiSearchFilter.getArriveAtStart() > 0) {
                body.put("arriveAtStart", apiSearchFilter.getArriveAtStart());//搜索开始时间
            }
            if (apiSearchFilter.getArriveAtEnd() > 0) {
                body.put("arriveAtEnd", apiSearchFilter.getArriveAtEnd());//搜索结束时间
            }
            // Once a filter exists, searchType is always sent, whatever its value, unlike the
            // optional time, keyword and technician fields.
            body.put("searchType", apiSearchFilter.getSearchType());//搜索类型
            if (!TextUtils.isEmpty(apiSearchFilter.getKeyword())) {
                body.put("keyword", apiSearchFilter.getKeyword());//搜索关键字
            }
            if (apiSearchFilter.getTechId() > 0) {
                long[] ids = new long[1];
                ids[0] = apiSearchFilter.getTechId();
                body.put("resourceIdSet", ids);//技师id
            }
        }
        body.put("sortField", 101);//排序字段
        body.put("sortRule", 1);//排序规则

        json = JsonUtil.toJsonString(body);
        return ApiFactory.create(SubscribeOrderApi.class)
                .searchToServeOrderV4(json)
                .compose(new PageListComposeTransformer());
    }

    /**
     * Sends the reserve numbers as a list under reserveNos, alongside deptId. No paging fields are
     * sent, yet the result still passes through PageListComposeTransformer.
     */
    public Observable<Pair<List<SubscribeEntity>, Integer>> listSubscribesByReserveNos(ArrayList<String> reserveNoList, long deptId) {
        String json;
        Map<String, Object> params = new HashMap<>();
        params.put("deptId", deptId);
        params.put("reserveNos", reserveNoList);
        json = JsonUtil.toJsonString(params);
        return ApiFactory.create(SubscribeOrderApi.class)
                .listByReserveNos(json)
                .compose(new PageListComposeTransformer());
    }

    /**
     * Picks the endpoint and sort pair by checking in order. A filter with scheduleStatus 5
     * overrides type and goes to searchUnscheduleOrder. Otherwise type 1, 2 and 4 each pick their
     * own endpoint, and any other type falls through to searchCanceledOrder. For example, type 2
     * with scheduleStatus 3 sends sortField 101 and sortRule 2 to searchOvertimeOrder.
     */
    public Observable<Pair<List<SubscribeEntity>, Integer>> listSubscribes(int pageNo, int pageSize, int type, SubscribeFilter subscribeFilter, long deptId) {
        final String json;
        Map<String, Object> params = new HashMap<>();
        // deptId and paging go into params before the endpoint is chosen, so every branch sends
        // them.
        params.put("deptId", deptId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        if (subscribeFilter != null) {
            // Only endTime gates the time range, and both bounds are then sent together. startTime
            // 0 with endTime 5000 sends arriveAtStart 0 and arriveAtEnd 5000, while endTime 0
            // sends neither, whatever startTime holds.
            if (subscribeFilter.endTime > 0) {
                params.put("arriveAtStart", subscribeFilter.startTime);
                params.put("arriveAtEnd", subscribeFilter.endTime);
            }
            if (!TextUtils.isEmpty(subscribeFilter.keyWord)) {
                params.put("keyword", subscribeFilter.keyWord);
            }
        }
        Observable<Pair<List<SubscribeEntity>, Integer>> listObservable;
        if (subscribeFilter != null && subscribeFilter.scheduleStatus == 5) {
            params.put("sortField", 101);//排序字段
            params.put("sortRule", 1);//排序规则
            // Each branch serializes only after adding its own sort pair, so sort keys must be put
            // before toJsonString runs.
            json = JsonUtil.toJsonString(params);
            listObservable = ApiFactory.create(SubscribeOrderApi.class)
                    .searchUnscheduleOrder(json)
                    .compose(new PageListComposeTransformer());
            return listObservable;
        }
        if (type == 1) {
            params.put("sortField", 101);//排序字段
            params.put("sortRule", 1);//排序规则
            json = JsonUtil.toJsonString(params);
            listObservable = ApiFactory.create(SubscribeOrderApi.class)
                    .searchToServeOrder(json)
                    .compose(new PageListComposeTransformer());
            return listObservable;
        }
        if (type == 2) {
            params.put("sortField", 101);//排序字段
            params.put("sortRule", 2);//排序规则
            json = JsonUtil.toJsonString(params);
            listObservable = ApiFactory.create(SubscribeOrderApi.class)
                    .searchOvertimeOrder(json)
                    .compose(new PageListComposeTransformer());
            return listObservable;
        }
        if (type == 4) {
            params.put("sortField", 103);//排序字段
            params.put("sortRule", 2);//排序规则
            json = JsonUtil.toJsonString(params);
            listObservable = ApiFactory.create(SubscribeOrderApi.class)
                    .searchInServiceReserve(json)
                    .compose(new PageListComposeTransformer());
            return listObservable;
        }
        // Reached for any type other than 1, 2 or 4 (including 0 and 3) when the filter is null or
        // its scheduleStatus is not 5.
        params.put("sortField", 102);//排序字段
        params.put("sortRule", 2);//排序规则
        json = JsonUtil.toJsonString(params);
        listObservable = ApiFactory.create(SubscribeOrderApi.class)
                .searchCanceledOrder(json)
                .compose(new PageListComposeTransformer());
        return listObservable;
    }

    /**
     * Sends reserveNo under the key orderNo, together with deptId, to cancelReserve.
     */
    public Observable<Object> handleSubscribeOrder(String reserveNo, long deptId) {
        String json;
        Map<String, Object> body = new HashMap<>();
        body.put("deptId", deptId);
        body.put("orderNo", reserveNo);
        json = JsonUtil.toJsonString(body);
        return ApiFactory.create(SubscribeOrderApi.class)
                .cancelReserve(json)
                .compose(new ResponseTransformer());
    }

    /**
     * Uses the same body shape as handleSubscribeOrder (deptId plus orderNo) but sends it to
     * getDetail.
     */
    public Observable<SubscribeEntity> getSubscribe(String reserveNo, long deptId) {
        String json;
        Map<String, Object> body = new HashMap<>();
        body.put("deptId", deptId);
        body.put("orderNo", reserveNo);
        json = JsonUtil.toJsonString(body);
        return ApiFactory.create(SubscribeOrderApi.class)
                .getDetail(json)
                .compose(new ResponseTransformer());
    }

    /**
     * Sends the entity through updateReserve, with orderNo sent as reserveOrderNo. Each reserve
     * item is copied into a new map holding only its item, technician, goods and sku ids, so other
     * item fields are not sent. reserveItems must be non-null because the loop iterates it
     * directly.
     */
    public Observable<Object> addSubscribe(SubscribeEntity subscribeEntity, long deptId) {
        String json;
        Map<String, Object> body = new HashMap<>();
        body.put("deptId", deptId);

        body.put("reserveOrderNo", subscribeEntity.orderNo);
        body.put("arriveAt", subscribeEntity.arriveAt);
        body.put("customFields", subscribeEntity.customFields);
        body.put("occupyTime", subscribeEntity.occupyTime);
        body.put("sellerRemark", subscribeEntity.sellerRemark);
        ArrayList<Map<String, Object>> newReserveItems = new ArrayList<>();
        for (ReserveItem oldItem : subscribeEntity.reserveItems) {
            Map<String, Object> newItem = new HashMap<>();
            newItem.put("reserveItemId", oldItem.reserveItemId);

            // Negative technician ids become 0 only in the copied map: -1 is sent as 0, while the
            // caller's ReserveItem keeps -1. createSubscribe, by contrast, changes the items
            // themselves.
            newItem.put("technicianId", Math.max(0L, oldItem.technicianId));

            newItem.put("goodsId", oldItem.goodsId);
            newItem.put("skuId", oldItem.skuId);
            newReserveItems.add(newItem);
        }
        body.put("reserveItems", newReserveItems);

        json = JsonUtil.toJsonString(body);
        return ApiFactory.create(SubscribeOrderApi.class)
                .updateReserve(json)
                .compose(new ResponseTransformer());
    }

    public Observable<AddSubscribeResult> createSubscribe(SubscribeEntity subscribeEntity, long deptId) {
        // deptId is written onto the caller's entity before serialization so that it appears in
        // the Gson output; the entity stays changed after the call.
        subscribeEntity.deptId = deptId;
        return ApiFactory.create(SubscribeOrderApi.class)
                .createReserve(new Gson().toJson(normalizeTechnicians(subscribeEntity)))
                .compose(new ResponseTransformer());
    }

    /**
     * 将所有technician id<0的表单都设置成0
     */
    private SubscribeEntity normalizeTechnicians(SubscribeEntity subscribeEntity) {
        // Changes the items in place and returns the same instance, so callers see the clamped ids
        // afterwards; reserveItems must be non-null.
        for (ReserveItem item : subscribeEntity.reserveItems) {
            item.technicianId = Math.max(0L, item.technicianId);
        }
        return subscribeEntity;
    }
}
