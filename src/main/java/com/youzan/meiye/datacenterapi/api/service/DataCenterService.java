package com.youzan.meiye.datacenterapi.api.service;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.network.NetSZServiceFactory;
import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.transformer.PlainNetTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.datacenterapi.model.HomePageStat;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * The data centre's figures for the home page: today's income, orders, arrivals, reservations,
 * new members and member recharge / consumption of the bound department.
 */
public class DataCenterService {

    /**
     * Created eagerly. It holds no state, and a fresh API service is built for each fetch.
     */
    private static final DataCenterService INSTANCE = new DataCenterService();

    interface HomePageStatApi {
        /** 首页今日数据 */
        @GET("mei/data/homepage/stat")
        Observable<PlainResponse<HomePageStat>> getHomePageStat(@Query("json") String json);
    }

    private DataCenterService() {
    }

    public static DataCenterService getInstance() {
        return INSTANCE;
    }

    /** Loads the figures of the bound department into the subscriber; unsubscribe to cancel. */
    public Subscription fetchHomePageStat(Subscriber<HomePageStat> subscriber) {
        Map<String, Object> params = new HashMap<>();
        // The department comes from the store bound to the current account at the time of the
        // call.
        params.put("deptId", AccountManager.getInstance().getStore().getDeptId());
        // The parameters travel as one JSON string in the "json" query parameter, for example
        // json={"deptId":…}.
        return NetSZServiceFactory.createService(HomePageStatApi.class)
                .getHomePageStat(JsonUtil.toJson(params))
                .compose(new PlainNetTransformer<HomePageStat>())
                .subscribe(subscriber);
    }
}
