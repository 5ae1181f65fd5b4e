/*
 * Runs the card-payment channel against a mock HTTP gateway and an AcquirerHost that answers ISO
 * 8583 messages. It covers init, sign-in, a swiped-card sale, receipt queries, and cashier result
 * broadcasts relayed on PayEventBus. The first test depends on call order: init stores the
 * terminal number from the gateway, checkIn signs in and receives the key block, and only then
 * does pay send a sale carrying that terminal number and a MAC. The other tests each set up only
 * the piece they check.
 */
package com.youzan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.britetra.huiyuanbao.pay.AcquirerHost;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Message;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Response;
import com.landicorp.android.eptapi.card.MagCardReader;
import com.landicorp.android.eptapi.utils.BytesUtil;
import com.youzan.pay.channel_sdk.YouzanPOSImpl;
import com.youzan.pay.channel_sdk._8583.YmMessageBuilder;
import com.youzan.pay.channel_sdk.activity.TradeSwipeCardActivity;
import com.youzan.pay.channel_sdk.bean.CardEvent;
import com.youzan.pay.channel_sdk.bean.PayRequest;
import com.youzan.pay.channel_sdk.bean.PayResult;
import com.youzan.pay.channel_sdk.repository.ChannelConfig;
import com.youzan.pay.channel_sdk.service.PayService;
import com.youzan.pay.channel_sdk.util.CryptoUtils;
import com.youzan.pay.sdk.PayEventBus;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PosChannelTest {
    /**
     * A 16-character hex key that appears inside the sign-in key block; doubled to 32 hex digits
     * (16 bytes), it also MACs the sale reply.
     */
    static final String MAC_KEY = "0123456789ABCDEF";
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), running queued main-looper work each pass,
     * then asserts so that a timeout fails instead of passing silently.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static byte[] reply(Iso8583Message m, byte[] macKey) {
        // Packs a reply behind the message header; with a null key no MAC is appended, which is
        // how the sign-in reply is sent.
        return m.pack(YmMessageBuilder.HEADER, macKey == null ? null : CryptoUtils.mac(macKey, m.macData()));
    }

    @Test
    public void terminalSignsInAndSellsBySwipedCard() throws Exception {
        MockWebServer gateway = new MockWebServer();
        gateway.enqueue(new MockResponse().setBody("{\"data\":{\"mch_id\":\"898310048990001\",\"mch_name\":\"美业门店\",\"terminal\":\"20000001\"}}"));
        gateway.start();
        // the gateway wraps each message: device serial (16 bytes) and SDK version (2) before the TPDU
        AcquirerHost host = new AcquirerHost(18 + 11);
        ChannelConfig.getInstance().setGateway(app, gateway.url("/").toString());
        ChannelConfig.getInstance().setHost(app, "127.0.0.1", host.port());
        String keys = "0000" + "00112233445566778899AABBCCDDEEFF00000000" + MAC_KEY + "000000000000000000000000" + "00112233445566778899AABBCCDDEEFF00000000";
        // Sign-in requests (type 0800) get a 0810 with response code 00 in field 39 and the key
        // block in field 62. Every other request is answered as a sale: a 0210 with code 00 and
        // field 44 set, MACed.
        host.answer(r -> "0800".equals(r.getType())
                ? reply(new Iso8583Message("0810").set(39, "00").set(42, "898310048990001").set(62, keys), null)
                : reply(AcquirerHost.reply(r, "0210", "00").set(44, "01020000   48021000"), BytesUtil.hexString2Bytes(MAC_KEY + MAC_KEY)));

        YouzanPOSImpl pos = new YouzanPOSImpl(app);
        AtomicReference<Map<String, Object>> init = new AtomicReference<>();
        pos.init(init::set);
        waitFor(() -> init.get() != null);
        assertEquals(true, init.get().get("result"));
        // The terminal number comes from the gateway's init reply and is kept in ChannelConfig;
        // the sale's field 41 later carries the same number.
        assertEquals("20000001", ChannelConfig.getInstance().getTerminalNo(app));

        List<Integer> checkIn = new ArrayList<>();
        pos.checkIn(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                checkIn.add(msg.what);
            }
        });
        waitFor(() -> !checkIn.isEmpty());
        // After a 00 sign-in reply, the handler's first message has what 0.
        assertEquals(0, (int) checkIn.get(0));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PayRequest request = new PayRequest();
        request.setAmount(1234L);
        request.setOrderNum("ORDER-9");
        request.setAmountYuan("12.34");
        pos.pay(caller, request, 7);
        // pay starts the swipe screen rather than paying directly, so the test builds that screen
        // from the intent it recorded.
        Intent started = shadowOf(app).getNextStartedActivity();
        TradeSwipeCardActivity sale = Robolectric.buildActivity(TradeSwipeCardActivity.class, started).setup().get();
        // Feeds track data as if a card were swiped; the screen finishes once the sale reply has
        // come back.
        MagCardReader.swipe(null, "6222020200112233=25121010000012345", null);
        waitFor(sale::isFinishing);

        // Index 0 is the sign-in and index 1 the sale. The sale's amount field 4 is 1234 padded to
        // 12 digits, and field 64 holds its MAC.
        Iso8583Response sent = host.requests.get(1);
        assertEquals("000000001234", sent.getValues().get(4));
        assertEquals("20000001", AcquirerHost.text(sent.getValues().get(41)));
        assertTrue(sent.getValues().containsKey(64));
        PayResult result = shadowOf(sale).getResultIntent().getParcelableExtra("result");
        assertEquals("00", result.getRetCode());
        assertEquals(12.34, result.getAmount(), 0.001);
        // The issuer bank is read from the first 8 characters of the reply's field 44.
        assertEquals("01020000", result.getPrintInfo().getIssuerBank());
        assertTrue(pos.query("000123456789").toString().contains("queryCode='00'"));
        host.close();
        gateway.shutdown();
    }

    /**
     * Pausing before the card event is posted checks that a result arriving while the screen is
     * not in front is kept and applied on resume, so the screen still finishes with that code.
     */
    @Test
    public void saleOutcomeReachesTheScreenAfterItPausesAndResumes() {
        PayRequest request = new PayRequest();
        request.setAmount(1234L);
        request.setOrderNum("ORDER-10");
        ActivityController<TradeSwipeCardActivity> controller = Robolectric.buildActivity(TradeSwipeCardActivity.class,
                new Intent(app, TradeSwipeCardActivity.class).putExtra("request", request)).setup();
        controller.pause(); // the user looks at another app during the swipe
        EventBus.getDefault().post(new CardEvent(false, "-19"));
        controller.resume();

        TradeSwipeCardActivity sale = controller.get();
        assertTrue(sale.isFinishing());
        PayResult result = shadowOf(sale).getResultIntent().getParcelableExtra("result");
        assertEquals("-19", result.getRetCode());
        controller.pause().stop().destroy();
    }

    @Test
    public void queryOfAnUnknownSerialNumberFindsNoReceipt() {
        YouzanPOSImpl pos = new YouzanPOSImpl(app);
        PayResult sold = new PayResult();
        sold.setSerialNo("000123456789");
        // The result is saved under the user id from ChannelConfig; querying its serial finds it,
        // while an unknown serial returns null.
        PayService.getInstance().savePayResult(sold, ChannelConfig.getInstance().getUserId(app));

        assertTrue(pos.query("000123456789").toString().contains("queryCode='00'"));
        assertNull(pos.query("000999999999"));
    }

    @Test
    public void sunmiCashierResultReachesTheApp() {
        List<Intent> events = heardOnPayBus(new Intent("sunmi.payment.L3.RESULT").putExtra("transType", 0).putExtra("resultCode", 0)
                        .putExtra("amount", "12.34").putExtra("voucherNo", "000123").putExtra("cardNo", "6222020200112233"),
                new Intent("sunmi.payment.L3.RESULT").putExtra("transType", 0).putExtra("resultCode", -1)
                        .putExtra("errorMsg", "交易取消"));

        assertEquals(2, events.size());
        assertEquals("com.youzan.sunmipos.pay.action", events.get(0).getAction());
        com.youzan.pay.sdk.bean.PayResult paid = events.get(0).getParcelableExtra("pos_pay_result_key");
        assertTrue(paid.isSuccess());
        assertEquals("000123", paid.getVoucher());
        assertEquals(false, events.get(1).getBooleanExtra("sunmi_result_success", true));
        assertEquals("交易取消", events.get(1).getStringExtra("sunmi_result_message"));
    }

    @Test
    public void sunmiQueryResultShowsOnlyTheFirstSixAndLastFourDigitsOfTheCard() {
        List<Intent> events = heardOnPayBus(new Intent("sunmi.payment.L3.RESULT").putExtra("transType", 2).putExtra("resultCode", 0)
                .putExtra("voucherNo", "000123").putExtra("cardNo", "6222020200112233445"));

        com.youzan.pay.sdk.bean.PrintInfo receipt = events.get(0).getParcelableExtra("sunmi_query_result_key");
        // A 19-digit number keeps its first 6 and last 4 digits and the 9 between become
        // asterisks, so the masked string stays 19 characters long.
        assertEquals("622202*********3445", receipt.getCardNumber());
    }

    /** What the pay bus hears while the Sunmi cashier's results are broadcast. */
    private List<Intent> heardOnPayBus(Intent... results) {
        // Registers before broadcasting and unregisters afterwards, so only these results are
        // heard and later tests see no leftover listener. A single main-looper idle lets the
        // broadcast receivers run.
        List<Intent> events = new ArrayList<>();
        PayEventBus.Listener listener = events::add;
        PayEventBus.getInstance().register(listener);
        for (Intent result : results) {
            app.sendBroadcast(result);
        }
        shadowOf(Looper.getMainLooper()).idle();
        PayEventBus.getInstance().unregister(listener);
        return events;
    }
}
