/*
 * Builds the JSON request payloads for the two coupon lookups and sends each through a CouponApi
 * proxy obtained from ApiFactory. ResponseTransformer then unwraps the PlainResponse envelope, so
 * subscribers receive only the coupon or the coupon page. Each call fills a new HashMap and
 * serialises it with JsonUtil into one string, which Retrofit sends as the "json" query parameter,
 * so calls share no state.
 */
package com.youzan.meiye.orderapi.coupon.api;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.orderapi.coupon.model.CouponInfo;
import com.youzan.meiye.orderapi.coupon.remote.CouponApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class CouponService {

    public Observable<CouponInfo> getCoupon(String couponNo) {
        Map<String, Object> map = new HashMap<>();
        map.put("couponNo", couponNo);
        // The goods-list flag is sent as the integer 1 rather than a boolean, the same as in the
        // list request below.
        map.put("containsGoodsList", 1);
        String json = JsonUtil.toJson(map);
        return ApiFactory.create(CouponApi.class)
                .getCouponByNo(json)
                .compose(new ResponseTransformer<PlainResponse<CouponInfo>, CouponInfo>());
    }

    public Observable<SimpleListResponse<CouponInfo>> listCouponsForUser(long userId, long totalFee, int pageNo, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("yzUid", userId);
        // A totalFee of zero or less leaves curConsume out of the payload rather than sending 0;
        // for example, totalFee 0 produces a request with no consumption amount at all.
        if (totalFee > 0) {
            map.put("curConsume", totalFee);
        }
        // statusList holds the single status value 1, so the request filters on that one status.
        List<Integer> list = new ArrayList<>();
        list.add(1);
        map.put("statusList", list);
        map.put("orderBy", 1);
        map.put("desc", 1);//是否降序排列,1为降序
        map.put("containOtherDept", 0);
        map.put("excludeNotBegin", 1);//1:只返回已经开始生效的优惠券
        map.put("containsGoodsList", 1);
        String json = JsonUtil.toJson(map);
        return ApiFactory.create(CouponApi.class)
                .listCouponUser(json)
                .compose(new ResponseTransformer<PlainResponse<SimpleListResponse<CouponInfo>>, SimpleListResponse<CouponInfo>>());
    }
}
