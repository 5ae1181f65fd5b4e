/*
 * Retrofit declarations for the two seller coupon endpoints called by CouponService. Each takes
 * its whole request as one JSON string in the "json" query parameter and emits the raw
 * PlainResponse envelope.
 */
package com.youzan.meiye.orderapi.coupon.remote;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.orderapi.coupon.model.CouponInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CouponApi {

    @GET("mei/coupon/seller/getCouponByNo")
    Observable<PlainResponse<CouponInfo>> getCouponByNo(@Query("json") String json);

    /**
     * The envelope wraps a SimpleListResponse page of coupons, not a bare list.
     */
    @GET("mei/coupon/seller/listCouponUser")
    Observable<PlainResponse<SimpleListResponse<CouponInfo>>> listCouponUser(@Query("json") String json);
}
