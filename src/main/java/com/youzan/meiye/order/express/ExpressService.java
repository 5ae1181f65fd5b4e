/*
 * Static entry points that pack plain arguments into a JSON string, call ExpressApi through
 * ApiFactory and apply ResponseTransformer. As a result the returned Observable emits the payload
 * type instead of the PlainResponse wrapper.
 */
package com.youzan.meiye.order.express;

import com.google.gson.Gson;
import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.core.model.express.ExpressCompany;
import com.youzan.meiye.core.model.express.ExpressLogisticsInfo;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class ExpressService {

    public static Observable<ExpressLogisticsInfo> queryDeliveryInfo(String expressNo, long expressId) {
        // The map keys become the JSON field names the server reads; HashMap keeps no key order,
        // and JSON objects need none.
        Map<String, Object> params = new HashMap<>();
        params.put("expressNo", expressNo);
        params.put("expressId", expressId);
        String json = new Gson().toJson(params);

        return ApiFactory.create(ExpressApi.class).getDeliveryInfo(json)
                .compose(new ResponseTransformer());
    }

    public static Observable<ExpressCompany> queryExpressCompanies() {
        return ApiFactory.create(ExpressApi.class).getExpressCompanies()
                .compose(new ResponseTransformer());
    }

    public static Observable<Boolean> submitDelivery(long expressId, String expressName, String expressNo, String meiOrderNo, int useExpress) {
        Map<String, Object> params = new HashMap<>();
        params.put("expressNo", expressNo);
        params.put("expressId", expressId);
        params.put("expressName", expressName);
        params.put("meiOrderNo", meiOrderNo);
        // useExpress is sent as whatever int the caller gives; OrderDeliverFragment passes 0 when
        // its switch is checked and 1 otherwise.
        params.put("useExpress", useExpress);
        // The JSON is built with JsonUtil here and with a plain Gson instance in
        // queryDeliveryInfo; both produce one flat object holding the map's entries.
        String json = JsonUtil.toJson(params);

        return ApiFactory.create(ExpressApi.class).postOrderExpress(json)
                .compose(new ResponseTransformer());
    }
}
