/*
 * Shelving, QR code and share-link requests for goods. Unlike the other goods API classes, it
 * keeps no service field: each call obtains a GoodsApi from ApiFactory, builds a JSON map string
 * and unwraps the response with ResponseTransformer. GoodsShelveViewModel uses shelveGoods, and
 * GoodsSpreadViewModel zips the QR code with one of the two share links.
 */
package com.youzan.meiye.goodsapi.api;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.goodsapi.service.GoodsApi;
import com.youzan.meiye.goodsapi.model.MeiyeGoods;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsQrCode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;
import rx.Observable;

public class GoodsShelveApi {

    public static Observable<Object> shelveGoods(long deptId, long goodsId, int shelve) {
        Map<String, Object> params = new HashMap<>();
        // The single store id and goods id are each wrapped in a one-element list, the form these
        // keys take; originFrom is always 1.
        params.put("deptInfoList", Arrays.asList(deptId));
        params.put("goodsIdList", Arrays.asList(goodsId));
        params.put("shelveType", shelve);
        params.put("originFrom", 1);
        String paramStr = JsonUtil.toJson(params);
        return ApiFactory.create(GoodsApi.class).setItemShelveStatus(paramStr)
                .compose(new ResponseTransformer<>());
    }


    public static Observable<String> getGoodsQrCode(long deptId, long goodsId) {
        Map<String, Object> params = new HashMap<>();
        params.put("deptId", deptId);
        params.put("goodsId", goodsId);
        String paramStr = JsonUtil.toJson(params);
        return ApiFactory.create(GoodsApi.class).getItemQrByGoodsId(paramStr)
                .compose(new ResponseTransformer<>()).map(new Func1() {
                    @Override
                    public Object call(Object meiyeGoodsQrCode) {
                        return toQrUrl((MeiyeGoodsQrCode) meiyeGoodsQrCode);
                    }

                    public String toQrUrl(MeiyeGoodsQrCode response) {
                        // A null response maps to a null QR string instead of an error, so the
                        // zipped pair can carry null.
                        String qrCode = null;
                        if (response != null) {
                            qrCode = response.qrUrlBase64;
                        }
                        return qrCode;
                    }
                });
    }

    public static Observable<String> getGoodsShareLink(long deptId, String deptName) {
        Map<String, Object> params = new HashMap<>();
        // deptName and deptId are placed into the page path as given, so "Shop" and 12 give
        // pages/product/details/dept/index?keyword=Shop&deptId=12.
        params.put("path", String.format("pages/product/details/dept/index?keyword=%s&deptId=%d", deptName, deptId));
        String paramStr = JsonUtil.toJson(params);
        return ApiFactory.create(GoodsApi.class).getShopMinQrCodeWithPath(paramStr)
                .compose(new ResponseTransformer<>());
    }

    public static Observable<String> getServiceShareLink(long deptId, String deptName) {
        Map<String, Object> params = new HashMap<>();
        // Same request as getGoodsShareLink, with the service detail page path.
        params.put("path", String.format("pages/service/details/normal/dept/index?keyword=%s&deptId=%d", deptName, deptId));
        String paramStr = JsonUtil.toJson(params);
        return ApiFactory.create(GoodsApi.class).getShopMinQrCodeWithPath(paramStr)
                .compose(new ResponseTransformer<>());
    }

    public static Observable<? extends MeiyeGoods> getGoods(long deptId) {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", deptId);
        params.put("containExperiencePrice", 1);
        String paramStr = JsonUtil.toJson(params);
        return ApiFactory.create(GoodsApi.class).getItemContainDeleted(paramStr)
                .compose(new ResponseTransformer<>());
    }
}
