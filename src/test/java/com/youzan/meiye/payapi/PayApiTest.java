/*
 * Checks the pay api module without any page: how an OrderPayEntity names its pay way for the
 * seller from channel type and pay way, which codes PayWayUtils groups, and how PayService reads
 * the cashier channel reply. The channel test queues one response on the mock web server,
 * subscribes, pumps the main looper until a result arrives, then inspects the recorded request.
 */
package com.youzan.meiye.payapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.youzan.meiye.core.BackEndTestSupport;
import com.youzan.meiye.payapi.model.OrderPayEntity;
import com.youzan.meiye.payapi.model.PayChannelsEntity;
import com.youzan.meiye.payapi.model.PaymentEntity;
import com.youzan.meiye.payapi.service.PayService;
import com.youzan.meiye.payapi.utils.PayWayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PayApiTest extends BackEndTestSupport {

    @Test
    public void payWayNamesFollowTheChannelCodes() {
        assertEquals("现金", name(201, 0));
        assertEquals("储值卡", name(120, 0));
        assertEquals("桌卡", name(105, 0));
        assertEquals("支付宝", name(3, 0));
        // With payWay 1, channels 103 and 102 give the table card name with the wallet in
        // brackets; 105 with payWay 0 gives the plain table card name.
        assertEquals("桌卡(支付宝)", name(103, 1));
        assertEquals("桌卡(微信)", name(102, 1));
        assertEquals("微信", name(2, 0));
        assertEquals("刷卡", name(204, 0));
        // A code not listed falls back to the other name, shown with 999.
        assertEquals("其他", name(999, 0));
        // the order models of core ask PayWayUtils: the same codes
        assertTrue(PayWayUtils.isCash(201) && PayWayUtils.isWeChat(1) && PayWayUtils.isAlipay(4)
                && PayWayUtils.isSwipeCard(130) && PayWayUtils.isValueCard(106) && PayWayUtils.isTableCard(105)
                && PayWayUtils.isTableCardPayWay(1L));
        // 202 is not cash, 103 is not WeChat and payWay 2 is not a table-card way.
        assertFalse(PayWayUtils.isCash(202) || PayWayUtils.isWeChat(103) || PayWayUtils.isTableCardPayWay(2L));
    }

    @Test
    public void payChannelsMergeWeChatAndAlipayIntoOneEntry() throws Exception {
        // Three default channels go in and two come out: 102 and 103 merge into one entry whose
        // name joins both names with a slash.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{"
                + "\"defaultChannels\":[{\"channelType\":201,\"channelName\":\"现金\"},"
                + "{\"channelType\":102,\"channelName\":\"微信\"},{\"channelType\":103,\"channelName\":\"支付宝\"}],"
                + "\"customizeChannels\":[{\"channelType\":301,\"channelName\":\"美团\"}]}}"));
        List<PayChannelsEntity> seen = new ArrayList<>();

        // The error callback throws, so a failed call surfaces rather than leaving seen empty.
        PayService.INSTANCE.getPayChannels("E2024").subscribe(seen::add, e -> { throw new AssertionError(e); });
        // Polls for up to five seconds, idling the main looper every 10 ms so results posted to it
        // get to run.
        long end = System.currentTimeMillis() + 5000;
        while (seen.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        RecordedRequest request = server.takeRequest();
        // The gateway prefix /api/gw comes before the call path.
        assertTrue(request.getPath(), request.getPath().startsWith("/api/gw/mei/route/cashier/get_cashier/pad_pos_v2"));
        // The order number travels as a JSON array, URL-encoded, in the json query parameter.
        assertEquals("[{\"orderNo\":\"E2024\"}]",
                URLDecoder.decode(request.getRequestUrl().queryParameter("json"), "UTF-8"));
        PayChannelsEntity channels = seen.get(0);
        assertEquals(2, channels.defaultChannels.size());
        // The merged entry sits second, after cash, where the first merged channel stood.
        PaymentEntity merged = channels.defaultChannels.get(1);
        assertEquals("微信/支付宝", merged.channelName);
        assertFalse(merged.isCustomize);
        // Entries from customizeChannels are flagged isCustomize, while the merged default is not.
        assertTrue(channels.customizeChannels.get(0).isCustomize);
    }

    /**
     * Builds an entity with only these two fields set and asks it for the seller's pay way name.
     */
    private static String name(int channelType, long payWay) {
        OrderPayEntity pay = new OrderPayEntity();
        pay.channelType = channelType;
        pay.payWay = payWay;
        return pay.payWayNameForSeller();
    }
}
