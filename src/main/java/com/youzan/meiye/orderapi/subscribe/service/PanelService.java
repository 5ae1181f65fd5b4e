/*
 * Fetches dashboard panel data and runs pre-checks for a department. Each method puts its
 * arguments into a new HashMap, serializes it with JsonUtil.toJson, calls the matching
 * DashboardApi method from ApiFactory, and composes a ResponseTransformer so the Observable yields
 * the declared result type. No state is kept between calls, so the methods may be called in any
 * order.
 */
package com.youzan.meiye.orderapi.subscribe.service;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.orderapi.subscribe.api.DashboardApi;
import com.youzan.meiye.orderapi.subscribe.model.PanelWithResListEntity;
import com.youzan.meiye.orderapi.subscribe.model.PanelWithoutResListEntity;
import com.youzan.meiye.orderapi.subscribe.model.result.PanelCheckTechResult;
import com.youzan.meiye.orderapi.subscribe.model.result.PanelCheckTimeResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class PanelService {

    /**
     * startTimeStamp is sent under the key "date", the same key getPanelsWithoutResources uses.
     * Both methods therefore send an identical body, differing only in the endpoint.
     */
    public Observable<List<PanelWithResListEntity>> getPanelsWithResources(long startTimeStamp, long deptId) {
        String json;
        Map<String, Object> body = new HashMap<>();
        body.put("date", startTimeStamp);
        body.put("deptId", deptId);

        json = JsonUtil.toJson(body);
        return ApiFactory.create(DashboardApi.class)
                .loadBaseResource(json)
                .compose(new ResponseTransformer());
    }

    public Observable<List<PanelWithoutResListEntity>> getPanelsWithoutResources(long date, long deptId) {
        String json;
        Map<String, Object> body = new HashMap<>();
        body.put("date", date);
        body.put("deptId", deptId);

        json = JsonUtil.toJson(body);
        return ApiFactory.create(DashboardApi.class)
                .loadBaseTime(json)
                .compose(new ResponseTransformer());
    }

    /**
     * The body carries only deptId, e.g. {deptId: 7}, and goes to checkResource.
     */
    public Observable<PanelCheckTechResult> checkTech(long deptId) {
        String json;
        Map<String, Object> body = new HashMap<>();
        body.put("deptId", deptId);

        json = JsonUtil.toJson(body);
        return ApiFactory.create(DashboardApi.class)
                .checkResource(json)
                .compose(new ResponseTransformer());
    }

    /**
     * Goes to preCheckReserve with the department and arrival time, and with a technician only
     * when one is given.
     */
    public Observable<PanelCheckTimeResult> checkTime(long deptId, long arriveAt, long techId) {
        String json;
        Map<String, Object> body = new HashMap<>();
        body.put("deptId", deptId);
        body.put("arriveAt", arriveAt);
        // technicianId is left out unless techId is positive. So techId 0 or -1 sends only deptId
        // and arriveAt, e.g. {deptId: 7, arriveAt: 1000}.
        if (techId > 0) {
            body.put("technicianId", techId);
        }
        json = JsonUtil.toJson(body);
        return ApiFactory.create(DashboardApi.class)
                .preCheckReserve(json)
                .compose(new ResponseTransformer());
    }
}
