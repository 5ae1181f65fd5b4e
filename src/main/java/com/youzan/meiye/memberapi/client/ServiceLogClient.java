/*
 * Fetches service logs from the log service as RxJava streams. Filter objects and maps are turned
 * into JSON with PropertyEncoder, and replies are unwrapped by ResponseTransformer. The two list
 * calls send the same encoded filter and differ only in the endpoint they hit. The single-log
 * lookup sends just a logId.
 */
package com.youzan.meiye.memberapi.client;

import com.youzan.apub.updatelib.util.PropertyUtils.PropertyEncoder;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.network.response.PagedListResponse;
import com.youzan.meiye.memberapi.api.ServiceLogApi;
import com.youzan.meiye.memberapi.model.ServiceLogEntity;
import com.youzan.meiye.memberapi.model.ServiceLogFilterEntity;

import java.util.HashMap;
import java.util.Map;

import com.youzan.mobile.zannet.NetServiceFactory;

import rx.Observable;

public class ServiceLogClient {


    private ServiceLogApi service;

    public ServiceLogClient() {
        service = NetServiceFactory.getInstance()
                .createRetrofit("https://gateway.example/api/gw/").create(ServiceLogApi.class);
    }

    public Observable<PagedListResponse<ServiceLogEntity>> listServiceLogs(ServiceLogFilterEntity filterEntity) {

        // The whole filter entity is encoded as is, so each field it carries goes to the server.
        String json = PropertyEncoder.encode(filterEntity);

        return service.listSellerServiceLogs(json).compose(new ResponseTransformer<>());
    }

    public Observable<PagedListResponse<ServiceLogEntity>> searchServiceLogs(ServiceLogFilterEntity filterEntity) {
        String json = PropertyEncoder.encode(filterEntity);
        return service.listServiceLogs(json).compose(new ResponseTransformer<>());
    }

    public Observable<ServiceLogEntity> getServiceLog(long logId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("logId", logId);
        // The map is encoded with the same PropertyEncoder used for the filter entities.
        String json = PropertyEncoder.encode(map);
        return service.getServiceLog(json).compose(new ResponseTransformer<>());
    }


}
