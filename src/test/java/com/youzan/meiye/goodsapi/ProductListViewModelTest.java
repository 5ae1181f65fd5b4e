/*
 * Checks two goods view models against a scripted back end: the product list with its tag filter
 * and paging, and a technician's service list. The product test queues two replies that are served
 * in order, one for page 1 and one for page 2. It takes each request as it is sent and checks the
 * URL-decoded "json" parameter. It also checks how the first item's fields map to the model and
 * how the has-more flag changes between pages. The technician test gives a reply by path and
 * checks the request built from the ChoiceServiceByTechRequest it set.
 */
package com.youzan.meiye.goodsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.youzan.meiye.core.BackEndTestSupport;
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct;
import com.youzan.meiye.goodsapi.model.service.ChoiceServiceByTechRequest;
import com.youzan.meiye.goodsapi.viewmodel.ProductListViewModel;
import com.youzan.meiye.goodsapi.viewmodel.TechServiceListViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ProductListViewModelTest extends BackEndTestSupport {

    @Test
    public void tagFilterLoadsTheFirstPageAndMoreLoadsTheNext() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProductListViewModel viewModel = new ProductListViewModel(activity);
        // Page 1: a total of 25 and one fully filled product, with pictures, a SKU tree and a
        // stock entry, for the field checks below.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"total\":25,\"list\":["
                + "{\"goodsId\":11,\"title\":\"玫瑰精油\",\"totalStockNum\":8,\"postage\":1000,"
                + "\"goodsPictureList\":[{\"imageUrl\":\"http://img/a.png\"}],"
                + "\"skuTreeList\":[{\"id\":\"1\",\"name\":\"容量\",\"skuLeafList\":[{\"id\":\"9\",\"name\":\"50ml\"}]}],"
                + "\"goodsStockVOList\":[{\"skuId\":3,\"price\":9900,\"nameList\":[{\"kid\":\"1\",\"kname\":\"容量\",\"vid\":\"9\",\"vname\":\"50ml\"}]}]}]}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"total\":25,\"list\":[{\"goodsId\":12,\"title\":\"面膜\"}]}}"));

        // Setting the filter sends the first request, with tag 5 and keyword 玫瑰.
        viewModel.setTagFilter(5L, "玫瑰");
        // takeRequest blocks until the view model's request reaches the server.
        RecordedRequest first = server.takeRequest();
        assertEquals("/api/gw/mei/product/listProductForSellerExcludeNoStockSku", first.getRequestUrl().encodedPath());
        // The JSON is percent-encoded in the query, so it is decoded before the field checks.
        String json = URLDecoder.decode(first.getRequestUrl().queryParameter("json"), "UTF-8");
        assertTrue(json, json.contains("\"tagId\":5") && json.contains("\"keyword\":\"玫瑰\"") && json.contains("\"pageNo\":1"));
        await(() -> viewModel.getItemsLiveData().getValue() != null);
        MeiyeGoodsProduct product = viewModel.getItemsLiveData().getValue().get(0);
        assertEquals(8, product.getTotalStockNum());
        // The small image URL is the picture's URL with the "!100x100.jpg" suffix added.
        assertEquals("http://img/a.png!100x100.jpg", product.getGoodsPictureList().get(0).getSmallImageUrl());
        assertEquals("9", product.getSkuTreeList().get(0).getSkuLeafList().get(0).getId());
        // The SKU name string is built from the stock entry's vname, 50ml.
        assertEquals("50ml", product.getGoodsStockVOList().get(0).getSkuNameListString());
        // With one of 25 loaded, more pages are reported.
        assertTrue(viewModel.getHasMoreLiveData().getValue());

        // Loading more moves to pageNo 2 with the same filter.
        viewModel.loadMore();
        String next = URLDecoder.decode(server.takeRequest().getRequestUrl().queryParameter("json"), "UTF-8");
        assertTrue(next, next.contains("\"pageNo\":2"));
        // Later pages are published on a separate live data from the first page.
        await(() -> viewModel.getMoreItemsLiveData().getValue() != null);
        assertEquals("面膜", viewModel.getMoreItemsLiveData().getValue().get(0).getTitle());
        // After page 2 the flag is expected to be false.
        assertFalse(viewModel.getHasMoreLiveData().getValue());
    }

    @Test
    public void aTechniciansServicesLoadForTheRequestGiven() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TechServiceListViewModel viewModel = new TechServiceListViewModel(activity);
        // One service in the reply, with a paginator total of 1.
        answer("mei/beautytechnician/technician_goods/search_goods_with_page", "{\"items\":[{\"title\":\"精油开背\",\"serviceDuration\":60}],\"paginator\":{\"totalCount\":1}}");
        ChoiceServiceByTechRequest request = new ChoiceServiceByTechRequest();
        request.yzUid = 33L;

        viewModel.setRequest(request);
        await(() -> viewModel.getItemsLiveData().getValue() != null);
        assertEquals("精油开背", viewModel.getItemsLiveData().getValue().get(0).title);
        String sent = sent("search_goods_with_page");
        // The technician's yzUid 33 is sent with a page size of 20.
        assertTrue(sent, sent.contains("\"yzUid\":33") && sent.contains("\"pageSize\":20"));
    }
}
