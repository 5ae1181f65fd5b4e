package com.youzan.meiye.orderapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.youzan.meiye.base.AppConfig;
import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.orderapi.model.repay.RepayOrderResultEntity;
import com.youzan.meiye.orderapi.repay.RepayOrderHelper;
import com.youzan.meiye.orderapi.viewmodel.OrderDetailViewModel;
import com.youzan.mobile.netdebug.HostEntry;
import com.youzan.mobile.netdebug.NetDebugTools;
import com.youzan.mobile.zannet.ZanNet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class OrderApiTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        NetDebugTools.setHosts(Collections.singletonList(
                new HostEntry("gateway.example", server.url("/").toString().replaceAll("/$", ""))));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        NetDebugTools.install(app, builder);
        ZanNet.init(app);
        ZanNet.setClient(builder.build());
        try {
            AppHolder.getInstance();
        } catch (IllegalStateException notYet) {
            AppHolder.init(app, new AppConfig.AppConfigBuilder().setEnabled(true).build());
        }
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void orderDetailComesIntoTheModelAndAFailureGivesNull() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailViewModel viewModel = new OrderDetailViewModel(activity);
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"orderNo\":\"R2024001\",\"orderState\":32,"
                + "\"type\":8,\"realPay\":19900,\"orderItems\":[{\"itemName\":\"面部护理\",\"reservePrice\":5000,"
                + "\"specifications\":[{\"name\":\"时长\",\"value\":\"60分钟\"}]},{\"itemName\":\"精油\",\"reservePrice\":0}]}}"));

        viewModel.loadOrder("R2024001");
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/gw/mei/order/detail", request.getRequestUrl().encodedPath());
        String json = URLDecoder.decode(request.getRequestUrl().queryParameter("json"), "UTF-8");
        assertTrue(json, json.contains("\"keyword\":\"R2024001\"") && json.contains("\"keywordType\":2"));
        await(() -> viewModel.getOrderLiveData().getValue() != null);
        OrderDetailEntity order = viewModel.getOrderLiveData().getValue();
        assertEquals(19900L, order.realPay);
        // paid online product order waits for shipping; only items with a reserve price are returned
        assertEquals("待发货", order.getOrderStatusStr());
        assertEquals("退款项目：面部护理 | 60分钟", order.getReturnText());

        server.enqueue(new MockResponse().setBody("{\"code\":120001,\"message\":\"订单不存在\"}"));
        viewModel.loadOrder("E404");
        String next = URLDecoder.decode(server.takeRequest().getRequestUrl().queryParameter("json"), "UTF-8");
        assertTrue(next, !next.contains("keywordType"));
        await(() -> viewModel.getOrderLiveData().getValue() == null);
    }

    @Test
    public void repayingASavedOrderSendsItsNumberAndAmount() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"debtNo\":\"D77\",\"repayNo\":\"H88\"}}"));
        List<Object> seen = new ArrayList<>();

        RepayOrderHelper.repayOrder("E2024002", 3000L).subscribe(seen::add, seen::add);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/api/gw/mei/repayment/initialize", request.getPath());
        String body = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("\"orderNo\":\"E2024002\"") && body.contains("\"repayAmount\":3000"));
        await(() -> !seen.isEmpty());
        assertEquals("H88", ((RepayOrderResultEntity) seen.get(0)).repayNo);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
