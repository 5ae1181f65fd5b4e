/*
 * Fetches one page of ongoing orders. The page number and size are packed into a JSON string that
 * is sent as the single json query parameter, and ResponseTransformer unwraps the PlainResponse so
 * callers receive the SimpleListResponse itself.
 */
package com.youzan.meiye.kaidan.request;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.core.model.serviceOrder.ServiceOrderListEntity;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The orders in service (开单后服务中的订单), a page at a time, from the order gateway.
 */
public class ServiceOrderListRequest {

    interface ServiceOrderApi {
        @GET("mei/order/ongoing/list")
        Observable<PlainResponse<SimpleListResponse<ServiceOrderListEntity>>> listOngoing(@Query("json") String json);
    }

    private final ServiceOrderApi api = ApiFactory.create(ServiceOrderApi.class, "https://gateway.example/api/gw/");

    /** The page that starts at {@code startNum} (1 for the first), {@code pageSize} orders long. */
    public Observable<SimpleListResponse<ServiceOrderListEntity>> getOngoingList(int startNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        // startNum is sent under the pageNo key, with pageSize alongside it.
        params.put("pageNo", startNum);
        params.put("pageSize", pageSize);
        // A new Gson serializes the map on each call, and a HashMap gives no fixed key order in
        // the JSON.
        return api.listOngoing(new Gson().toJson(params))
                .compose(new ResponseTransformer<PlainResponse<SimpleListResponse<ServiceOrderListEntity>>, SimpleListResponse<ServiceOrderListEntity>>());
    }
}
