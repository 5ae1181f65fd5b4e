/*
 * Wraps the order endpoints of OrderApi, each method returning an RxJava Observable. Most methods
 * put their parameters into a map and serialize it with JsonUtil.toJson. They pass the JSON string
 * to the remote call and compose a ResponseTransformer, or a PageListComposeTransformer that
 * yields a Pair of a list and an Integer. saveOrder serializes its request with Gson instead of a
 * map. exportOrders skips any transformer and returns the raw body with schedulers set directly.
 */
package com.youzan.meiye.orderapi.request;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.PageListComposeTransformer;
import com.youzan.meiye.base.network.response.PageListResponse;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.orderapi.remote.OrderApi;
import com.youzan.meiye.orderapi.model.base.OrderStatusEntity;
import com.youzan.meiye.orderapi.model.create.OrderSaveResult;
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.orderapi.model.list.OrderListEntity;
import com.youzan.meiye.orderapi.model.list.OrderSearchFilter;
import com.youzan.meiye.orderapi.model.list.OrderSearchFullFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;

public class OrderService {
    /**
     * The proxy is built when the instance is constructed, with a fixed gateway base URL.
     * OrderApiManager caches one OrderService, so that proxy is reused.
     */
    private OrderApi remoteApi = ApiFactory.create(OrderApi.class, "https://gateway.example/api/gw/");

    public OrderService() {
    }

    /**
     * The whole OrderSaveEntity is serialized by Gson and sent as a single JSON string parameter.
     */
    public Observable<OrderSaveResult> saveOrder(OrderSaveEntity item) {
        Gson gson = new Gson();
        String params = gson.toJson(item);
        return remoteApi.saveOrder(params)
                .compose(new ResponseTransformer<>());
    }


    /**
     * 冗余代码，不用管
     *
     */
    @Deprecated
    public Observable<Pair<List<OrderListEntity>, Integer>> searchOrdersLegacy(int pageNo, int pageSize, int orderManagerType, int orderStatus, OrderSearchFilter filter) {
        // Passes -1 for both payType and type, which the guards in searchOrdersFiltered drop from
        // the request.
        return searchOrdersFiltered(pageNo, pageSize, orderManagerType, -1, -1, orderStatus, filter);
    }

    public Observable<Pair<List<OrderListEntity>, Integer>> queryOrdersByUid(long uid, int pageNo, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        // The uid is sent under the key yzUid.
        params.put("yzUid", uid);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        String json = JsonUtil.toJson(params);
        return remoteApi.listMemberOrders(json)
                .compose(new PageListComposeTransformer<PageListResponse<List<OrderListEntity>>, List<OrderListEntity>>());
    }

    /**
     * 带参数的检索, 已弃用
     *
     */
    @Deprecated
    public Observable<Pair<List<OrderListEntity>, Integer>> searchOrdersFiltered(int pageNo, int pageSize, int orderManagerType, int payType, int type, int orderStatus, OrderSearchFilter filter) {
        Map<String, Object> params = new HashMap<>();
        // A null filter leaves out both keyword and keywordType, and only the status, paging and
        // type fields are sent.
        if (filter != null) {
            params.put("keyword", filter.keyword);
            params.put("keywordType", filter.keywordType);
        }
        params.put("orderStatus", orderStatus);
        params.put("orderManagerType", orderManagerType);
        // The two guards differ: type 0 is sent, but payType 0 is omitted. For example, type=0 and
        // payType=0 add only "type":0.
        if (type >= 0) {
            params.put("type", type);
        }
        if (payType > 0) {
            params.put("payType", payType);
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        String json = JsonUtil.toJson(params);
        return remoteApi.listOrders(json)
                .compose(new PageListComposeTransformer<PageListResponse<List<OrderListEntity>>, List<OrderListEntity>>());
    }

    public Observable<Pair<List<OrderListEntity>, Integer>> searchOrdersFull(OrderSearchFullFilter filter) {
        // Sends the filter object as serialized, with no keys added or checked, to the same
        // listOrders endpoint as searchOrdersFiltered.
        String json = JsonUtil.toJson(filter);
        return remoteApi.listOrders(json)
                .compose(new PageListComposeTransformer<PageListResponse<List<OrderListEntity>>, List<OrderListEntity>>());
    }

    public Observable<OrderDetailEntity> getOrderDetail(String keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        // A keyword starting with "R" adds keywordType 2. For example, "R123" sends
        // {"keyword":"R123","keywordType":2}, while "123" or null sends only the keyword.
        if (keyword != null && keyword.startsWith("R")) {
            params.put("keywordType", 2);
        }
        String json = JsonUtil.toJson(params);
        return remoteApi.getOrderDetail(json)
                .compose(new ResponseTransformer<>());
    }

    /**
     * 返回未解析的原始响应
     *
     */
    public Observable<ResponseBody> exportOrders(String keyword) {
        // The same keyword rule as getOrderDetail applies. The response skips ResponseTransformer,
        // so the caller gets the OkHttp ResponseBody and must read and close it. The work runs on
        // an io thread and is delivered on the Android main thread.
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        if (keyword != null && keyword.startsWith("R")) {
            params.put("keywordType", 2);
        }
        String json = JsonUtil.toJson(params);
        return remoteApi.getReceiptDetail(json)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    public Observable<OrderDetailEntity> getOrderByKeyword(String keyword) {
        Map<String, Object> params = new HashMap<>();
        // No keywordType is added here, whatever the keyword's prefix.
        params.put("keyword", keyword);
        String json = JsonUtil.toJson(params);
        return remoteApi.getOrderBasic(json)
                .compose(new ResponseTransformer<>());
    }

    /**
     * 取消订单
     *
     */
    public Observable<Object> checkOrderNo(String orderNo) {
        // Sends only orderNo to the remote cancelOrder call, and the result is an untyped Object.
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        String json = JsonUtil.toJson(params);
        return remoteApi.cancelOrder(json)
                .compose(new ResponseTransformer<>());
    }

    /**
     * 订单状态
     *
     */
    public Observable<OrderStatusEntity> getOrderStatus(String keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        String json = JsonUtil.toJson(params);
        // Uses the getOrderState endpoint; unlike getOrderDetail, the keyword prefix is not
        // inspected.
        return remoteApi.getOrderState(json)
                .compose(new ResponseTransformer<>());
    }

    /**
     * 记录顾客签名
     *
     */
    public Observable<Integer> signOrder(String orderNo, String signedPic) {
        // Sends the order number with the signature picture string to markBuyerSigned.
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("signedPic", signedPic);
        String json = JsonUtil.toJson(params);
        return remoteApi.markBuyerSigned(json)
                .compose(new ResponseTransformer<>());
    }
}
