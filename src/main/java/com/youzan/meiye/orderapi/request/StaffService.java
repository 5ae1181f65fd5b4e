/*
 * Fetches technician and staff lists through static methods that each build a StaffApi proxy via
 * ApiFactory.create. Parameters go into a map that is serialized to JSON, and the list results are
 * unwrapped by ResponseTransformer. getAvailableTechs serializes with JsonUtil.toJson, while the
 * other parameterized methods use toQueryJson.
 */
package com.youzan.meiye.orderapi.request;

import android.text.TextUtils;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.orderapi.remote.StaffApi;
import com.youzan.meiye.orderapi.model.staff.StaffEntity;
import com.youzan.meiye.orderapi.model.staff.TechListEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class StaffService {

    /**
     * The itemId argument is sent under the key goodsId. The parameters match getTechListByGoods,
     * but the call goes to the getTechniciansByIds endpoint.
     */
    public static Observable<List<TechListEntity>> getTechListBySku(long deptId, long itemId, long skuId) {
        Map<String, Object> params = new HashMap<>();
        params.put("deptId", deptId);
        params.put("goodsId", itemId);
        params.put("skuId", skuId);
        String json = JsonUtil.toQueryJson(params);
        return ApiFactory.create(StaffApi.class)
                .getTechniciansByIds(json)
                .compose(new ResponseTransformer<>());
    }
    /**
     * The query covers a time plus occupyTime, both passed through unchanged, for one goods item
     * and SKU in a department.
     */
    public static Observable<List<TechListEntity>> getAvailableTechs(long deptId, long time, int occupyTime, long itemId, long skuId, String excludeReserveNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("deptId", deptId);
        params.put("time", time);
        params.put("goodsId", itemId);
        params.put("skuId", skuId);
        params.put("occupyTime", occupyTime);
        // TextUtils.isEmpty is true for null and for "", so in both cases excludeReserveNo is left
        // out of the request.
        if(!TextUtils.isEmpty(excludeReserveNo)){
            params.put("excludeReserveNo", excludeReserveNo);
        }
        String json = JsonUtil.toJson(params);
        return ApiFactory.create(StaffApi.class)
                .listTechnicianByTime(json)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Sends the same three keys as getTechListBySku, but calls getTechniciansByGoodsIds.
     */
    public static Observable<List<TechListEntity>> getTechListByGoods(long deptId, long goodsId, long skuId) {
        Map<String, Object> params = new HashMap<>();
        params.put("deptId", deptId);
        params.put("goodsId", goodsId);
        params.put("skuId", skuId);
        String json = JsonUtil.toQueryJson(params);
        return ApiFactory.create(StaffApi.class)
                .getTechniciansByGoodsIds(json)
                .compose(new ResponseTransformer<>());
    }

    /**
     * The department id is the only parameter sent.
     */
    public static Observable<List<TechListEntity>> getTechListByDept(long deptId) {
        Map<String, Object> params = new HashMap<>();
        params.put("deptId", deptId);
        String json = JsonUtil.toQueryJson(params);
        return ApiFactory.create(StaffApi.class)
                .getTechniciansByDeptId(json)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Sends no parameters; the endpoint name refers to the current department, and no department
     * id is passed from here.
     */
    public static Observable<List<StaffEntity>> getStaffList() {
        return ApiFactory.create(StaffApi.class)
                .listCurrentDeptStaffs()
                .compose(new ResponseTransformer<>());
    }
}
