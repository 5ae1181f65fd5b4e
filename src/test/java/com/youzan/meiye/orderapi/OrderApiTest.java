/*
 * Drives three order calls against the test back end and checks both the request each one makes
 * and what comes back. The three calls are the order detail view model (a found order, then a
 * failing one), the to-serve reservation list, and the repay helper's Observable. Each test queues
 * its answer on the mock server before starting the call. It then takes the recorded request to
 * inspect the path and JSON, and waits for the asynchronous result.
 */
package com.youzan.meiye.orderapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.youzan.meiye.core.BackEndTestSupport;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.orderapi.model.repay.RepayOrderResultEntity;
import com.youzan.meiye.orderapi.repay.RepayOrderHelper;
import com.youzan.meiye.orderapi.subscribe.viewmodel.SubscribeListViewModel;
import com.youzan.meiye.orderapi.viewmodel.OrderDetailViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class OrderApiTest extends BackEndTestSupport {

    @Test
    public void orderDetailComesIntoTheModelAndAFailureGivesNull() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailViewModel viewModel = new OrderDetailViewModel(activity);
        // Order state 32 and type 8 make a paid online product order. Of its two items only the
        // first has a nonzero reservePrice, and it also has a duration specification that the
        // return text is expected to show.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"orderNo\":\"R2024001\",\"orderState\":32,"
                + "\"type\":8,\"realPay\":19900,\"orderItems\":[{\"itemName\":\"面部护理\",\"reservePrice\":5000,"
                + "\"specifications\":[{\"name\":\"时长\",\"value\":\"60分钟\"}]},{\"itemName\":\"精油\",\"reservePrice\":0}]}}"));

        viewModel.loadOrder("R2024001");
        RecordedRequest request = server.takeRequest();
        // The call goes through the gateway prefix /api/gw.
        assertEquals("/api/gw/mei/order/detail", request.getRequestUrl().encodedPath());
        String json = URLDecoder.decode(request.getRequestUrl().queryParameter("json"), "UTF-8");
        // An order number such as R2024001 is expected to go out with keywordType 2, while E404
        // below is expected to go out without that key.
        assertTrue(json, json.contains("\"keyword\":\"R2024001\"") && json.contains("\"keywordType\":2"));
        await(() -> viewModel.getOrderLiveData().getValue() != null);
        OrderDetailEntity order = viewModel.getOrderLiveData().getValue();
        // realPay is carried over unchanged as 19900.
        assertEquals(19900L, order.realPay);
        // paid online product order waits for shipping; only items with a reserve price are returned
        assertEquals("待发货", order.getOrderStatusStr());
        // Worked text: the label, then the first item's name, then " | " and its specification
        // value 60分钟. The item 精油, with reservePrice 0, is left out.
        assertEquals("退款项目：面部护理 | 60分钟", order.getReturnText());

        // A non-200 code with a message: the model is expected to replace the order it holds with
        // null.
        server.enqueue(new MockResponse().setBody("{\"code\":120001,\"message\":\"订单不存在\"}"));
        viewModel.loadOrder("E404");
        String next = URLDecoder.decode(server.takeRequest().getRequestUrl().queryParameter("json"), "UTF-8");
        assertTrue(next, !next.contains("keywordType"));
        // The LiveData still holds R2024001 at this point, so the wait ends only when the failure
        // has cleared it.
        await(() -> viewModel.getOrderLiveData().getValue() == null);
    }

    @Test
    public void toServeReservationsLoadWithoutAFilter() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubscribeListViewModel viewModel = new SubscribeListViewModel(activity);
        // In this answer total sits beside data rather than inside it, and data is the list
        // itself.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"total\":1,\"data\":[{\"orderNo\":\"R1\",\"guestName\":\"王小美\"}]}"));

        viewModel.refresh();
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/gw/mei/reserve/seller/v4/search_to_serve_order", request.getRequestUrl().encodedPath());
        String json = URLDecoder.decode(request.getRequestUrl().queryParameter("json"), "UTF-8");
        // With no filter set, the request is expected to hold no deptId key at all, not even an
        // empty one.
        assertTrue(json, json.contains("\"pageNo\":1") && !json.contains("deptId"));
        await(() -> viewModel.getItemsLiveData().getValue() != null);
        assertEquals("王小美", viewModel.getItemsLiveData().getValue().get(0).guestName);
    }

    @Test
    public void repayingASavedOrderSendsItsNumberAndAmount() throws Exception {
        // Carries both debt and repay numbers; only repayNo is checked below.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"debtNo\":\"D77\",\"repayNo\":\"H88\"}}"));
        List<Object> seen = new ArrayList<>();

        // onNext and onError both add to the same list, so the wait below ends on either outcome.
        // If an error arrived, the cast below fails.
        RepayOrderHelper.repayOrder("E2024002", 3000L).subscribe(seen::add, seen::add);
        RecordedRequest request = server.takeRequest();
        // Unlike the GET calls above, repayment is a POST with its JSON in the form-encoded body,
        // so the body is decoded before checking.
        assertEquals("POST", request.getMethod());
        assertEquals("/api/gw/mei/repayment/initialize", request.getPath());
        String body = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("\"orderNo\":\"E2024002\"") && body.contains("\"repayAmount\":3000"));
        await(() -> !seen.isEmpty());
        assertEquals("H88", ((RepayOrderResultEntity) seen.get(0)).repayNo);
    }
}
