/*
 * Retrofit declarations for the express endpoints; each call returns an RxJava Observable of a
 * PlainResponse wrapper.
 */
package com.youzan.meiye.order.express;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.core.model.express.ExpressCompany;
import com.youzan.meiye.core.model.express.ExpressLogisticsInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ExpressApi {

    @GET("mei/lcExpress/getExpressShowList")
    Observable<PlainResponse<ExpressCompany>> getExpressCompanies();

    /**
     * The request body travels as a JSON string in the json query parameter, built by
     * ExpressService; postOrderExpress takes it the same way.
     */
    @GET("mei/lcExpress/getDeliveryInfo")
    Observable<PlainResponse<ExpressLogisticsInfo>> getDeliveryInfo(@Query("json") String body);


    @GET("mei/order/postOrderExpress")
    Observable<PlainResponse<Boolean>> postOrderExpress(@Query("json") String body);

}
