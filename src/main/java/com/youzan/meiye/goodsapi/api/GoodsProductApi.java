/*
 * Static wrappers for the product endpoints, built like the service-item calls. A JSON map string
 * goes to a shared Retrofit ProductApi, and ResponseTransformer unwraps the payload.
 * getGoodsDetail and saveGoodsDetail serve GoodsDetailViewModel for every goods type other than 1.
 */
package com.youzan.meiye.goodsapi.api;

import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.goodsapi.service.ProductApi;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;
import com.youzan.meiye.goodsapi.model.detail.GoodsDetail;
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct;
import com.youzan.mobile.zannet.NetServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class GoodsProductApi {

    /**
     * Created once at class load and shared by every method here.
     */
    private static ProductApi service = NetServiceFactory.getInstance().createRetrofit("https://gateway.example/api/gw/")
            .create(ProductApi.class);

    /**
     * Page size is fixed at 20 and SKU info is always requested; orderAsc is sent as desc and
     * pageIndex as pageNo. The parameters match searchProductsByStatus exactly, and only the
     * endpoint differs.
     */
    public static Observable<SimpleListResponse<MeiyeGoodsProduct>> searchProducts(String keyword, long goodsTagId, int status,
                                                                            int orderByType, int orderAsc, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("containSkuInfo", 1);
        params.put("keyword", keyword);
        params.put("tagId", goodsTagId);
        params.put("status", status);
        params.put("orderByType", orderByType);
        params.put("desc", orderAsc);
        params.put("pageNo", pageIndex);
        params.put("pageSize", 20);
        String paramStr = JsonUtil.toJson(params);
        return service.listProductForSellerExcludeNoStockSku(paramStr)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Same map as searchProducts, sent to listProductForSeller instead.
     */
    public static Observable<SimpleListResponse<MeiyeGoodsProduct>> searchProductsByStatus(String keyword, long goodsTagId, int status,
                                                                                    int orderByType, int orderAsc, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("containSkuInfo", 1);
        params.put("keyword", keyword);
        params.put("tagId", goodsTagId);
        params.put("status", status);
        params.put("orderByType", orderByType);
        params.put("desc", orderAsc);
        params.put("pageNo", pageIndex);
        params.put("pageSize", 20);
        String paramStr = JsonUtil.toJson(params);
        return service.listProductForSeller(paramStr)
                .compose(new ResponseTransformer<>());
    }

    /**
     * The id is sent as itemId, not as goodsId as in getGoodsDetail.
     */
    public static Observable<MeiyeGoodsProduct> getProduct(long itemId) {
        Map<String, Object> params = new HashMap<>();
        params.put("itemId", itemId);
        String paramStr = JsonUtil.toJson(params);
        return service.getProductByItemIdForSeller(paramStr)
                .compose(new ResponseTransformer<>());
    }


    public static Observable<List<MeiyeGoodsTag>> getGoodsTags() {
        return service.getProductTagListForSeller()
                .compose(new ResponseTransformer<>());
    }


    /**
     * Keys match GoodsDetailApi.getGoodsDetail, so the view model can switch backends by type
     * without changing its arguments.
     */
    public static Observable<GoodsDetail> getGoodsDetail(long deptId, long goodsId) {
        Map<String, Object> params = new HashMap<>();
        params.put("deptId", deptId);
        params.put("goodsId", goodsId);
        String paramStr = JsonUtil.toJson(params);
        return service.getItemDetailByGoodsId(paramStr).compose(new ResponseTransformer<>());
    }

    /**
     * As with the service save, only the JSON of toGoodsParam() is sent, here to
     * updateProductForSeller.
     */
    public static Observable<Object> saveGoodsDetail(GoodsDetail goodsDetail) {
        String paramStr = JsonUtil.toJson(goodsDetail.toGoodsParam());
        return service.updateProductForSeller(paramStr).compose(new ResponseTransformer<>());
    }

}
