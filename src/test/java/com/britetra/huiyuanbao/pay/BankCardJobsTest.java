/*
 * Runs the card payment flows end to end under Robolectric. Each test starts a flow through
 * Onecomm from a plain caller activity and opens each screen the app starts with next(). It then
 * feeds the static card reader, pin pad and printer doubles, and checks four things: the ISO 8583
 * requests AcquirerHost received, the reports sent to the notify MockWebServer, the printed text
 * and the result intent. setUp points the terminal at both servers and loads the key that des3 and
 * pinBlock use, so expected PIN data can be computed in the test. Background work is awaited with
 * waitFor, which keeps idling the main looper.
 */
package com.britetra.huiyuanbao.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britetra.huiyuanbao.pay.Activity.LastQueryActivity;
import com.britetra.huiyuanbao.pay.Activity.MoneyInputActivity;
import com.britetra.huiyuanbao.pay.Activity.QueryActivity;
import com.britetra.huiyuanbao.pay.Activity.QueryResultActivity;
import com.britetra.huiyuanbao.pay.Activity.RefundActivity;
import com.britetra.huiyuanbao.pay.Activity.RefundInputActivity;
import com.britetra.huiyuanbao.pay.Activity.RevokeActivity;
import com.britetra.huiyuanbao.pay.Activity.RevokeResultActivity;
import com.britetra.huiyuanbao.pay.Activity.SerialQueryActivity;
import com.britetra.huiyuanbao.pay.Activity.SignActivity;
import com.britetra.huiyuanbao.pay.Activity.TradeActivity;
import com.britetra.huiyuanbao.pay.Activity.TradeResult;
import com.britetra.huiyuanbao.pay.Bean.OnecommOrderRequest;
import com.britetra.huiyuanbao.pay.bao5.Onecomm;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRequest;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Client;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Message;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Response;
import com.britetra.huiyuanbao.pay.iso8583util.MessageBuilder;
import com.britetra.huiyuanbao.pay.util.PayUtils;
import com.britetra.huiyuanbao.pay.util.PrefUtil;
import com.britetra.huiyuanbao.pay.util.TerminalConfig;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.card.InsertCardReader;
import com.landicorp.android.eptapi.card.MagCardReader;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.android.eptapi.utils.BytesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class BankCardJobsTest {
    /**
     * Loaded into the PIN, MAC and track slots in setUp and used by pinBlock, so field 52 can be
     * checked byte for byte. The sign-in test sends it again as the new PIN and track key.
     */
    static final byte[] PIN_KEY = BytesUtil.hexString2Bytes("0123456789ABCDEFFEDCBA9876543210");
    static final String PAN = "6222020200112233";
    /**
     * Track 2 as swiped: the PAN, the "=" separator, then the rest. The balance test builds its
     * own around a 19-digit PAN.
     */
    static final String TRACK2 = PAN + "=25121010000012345";
    /**
     * Chip data passed at card insertion. The refused-sale test checks that its first element
     * reaches field 55.
     */
    static final String ARQC_TLV = "9F260811223344556677889F2701809F1007060101039000009F3704A1B2C3D49F360200019505008004600082027C009F3403420300";

    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every screen opened by next(), in opening order. tearDown takes each through pause, stop and
     * destroy; the chip refund test removes and destroys its entries itself mid-test.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();
    MockWebServer notify;
    AcquirerHost host;
    Activity caller;

    @Before
    public void setUp() throws Exception {
        // These devices are reached through static calls, so their state is reset before each test
        // instead of being carried over from the last one.
        Pinpad.reset();
        MagCardReader.reset();
        InsertCardReader.reset();
        Printer.reset();
        DeviceService.logout();
        notify = new MockWebServer();
        // Every report gets the same success body. The tests read what was sent with takeRequest
        // and never what came back.
        notify.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"success\":true}");
            }
        });
        notify.start();
        // host.answer sets how each request is answered, and host.requests keeps the requests
        // received, in order.
        host = new AcquirerHost();
        TerminalConfig.setTerminal(app, "898310048990001", "10000001");
        // Sends the terminal's acquirer traffic to AcquirerHost on the loopback address, on
        // whatever port it listens on.
        TerminalConfig.setHost(app, "127.0.0.1", host.port());
        // The notify URL is stored in preferences, where the flows' result reports are sent and
        // then read back with takeRequest.
        PrefUtil.put(app, "youzanIp", notify.url("/notify").toString());
        // One key fills all three slots. des3 stretches its 16 bytes to the 24 that DESede needs.
        Pinpad.injectKey(Pinpad.KEY_PIN, PIN_KEY);
        Pinpad.injectKey(Pinpad.KEY_MAC, PIN_KEY);
        Pinpad.injectKey(Pinpad.KEY_TRACK, PIN_KEY);
        // A started activity to launch the flows from; it is only passed to Onecomm.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Destroys the screens in the order they were opened, before the servers close, so nothing
        // still running reaches a closed socket.
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        host.close();
        notify.shutdown();
    }

    /** The next screen the app opened, started with its intent. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Class<T> type) {
        // Consumes the next intent the application started, so successive next() calls walk the
        // screens in the order the app opened them. With no intent queued, this line throws a
        // NullPointerException.
        Intent intent = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the returned screen is
        // ready for clicks and text checks.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Stops as soon as the condition holds, else after 500 rounds of 20 ms sleeps, about ten
        // seconds. Idling the main looper each round runs whatever background work has posted to
        // it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle, then the check, so a condition that turns true in the final round still
        // passes and one that never does fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static OnecommPayRet result(Activity a) {
        // Every flow returns its outcome as an OnecommPayRet parcelable under the "result" extra
        // of its result intent.
        return shadowOf(a).getResultIntent().getParcelableExtra("result");
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles so the dialog's listener, and anything it posts, has run before the caller checks
        // the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] des3(byte[] key, byte[] data) throws Exception {
        // Two-key triple DES: the 16-byte key K1 K2 becomes K1 K2 K1 by copying its first 8 bytes
        // onto the end. ECB with no padding needs data in whole 8-byte blocks, which every call
        // here passes.
        byte[] k = new byte[24];
        System.arraycopy(key, 0, k, 0, 16);
        System.arraycopy(key, 0, k, 16, 8);
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
        return c.doFinal(data);
    }

    static byte[] pinBlock(String pin, String pan) throws Exception {
        // For a six-digit PIN, "06" + "123456" + "FFFFFFFF" is 16 hex digits, one 8-byte block.
        // The fixed "06" makes this helper fit six-digit PINs only.
        byte[] block = BytesUtil.hexString2Bytes("06" + pin + "FFFFFFFF");
        // Takes the 12 PAN digits before the last one. For 6222020200112233, substring(3, 15) is
        // 202020011223, giving the block 0000202020011223.
        byte[] acct = BytesUtil.hexString2Bytes("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) {
            block[i] ^= acct[i];
        }
        return des3(PIN_KEY, block);
    }

    @Test
    public void saleByCardIsApprovedAndPrinted() throws Exception {
        // Approves every request with response code 00 in a 0210 reply.
        host.answer(r -> AcquirerHost.pack(AcquirerHost.reply(r, "0210", "00"), null));
        // A request amount of 0 sends the flow through the amount screen first. The refused sale
        // passes 5000 and goes straight to TradeActivity.
        Onecomm.getInstance(app).pay(caller, new OnecommPayRequest(0, "2", "15.00", "会员折扣", "2.66"), "ORDER-1");
        MoneyInputActivity amountScreen = next(MoneyInputActivity.class);
        ((EditText) amountScreen.findViewById(AppResources.ViewIds.zhuanzhang_edittext)).setText("12.34");
        // The confirm click carries the keyed 12.34 on to the trade screen, as the next check
        // shows.
        amountScreen.findViewById(AppResources.ViewIds.zhuanzhang_confirm).performClick();

        TradeActivity trade = next(TradeActivity.class);
        assertEquals("12.34", ((TextView) trade.findViewById(AppResources.ViewIds.trade_amount)).getText().toString());
        MagCardReader.swipe(null, TRACK2, null);
        Pinpad.keyIn("123456");
        // Swipe plus PIN is all the sale needs. Printing is the last visible step, so waiting for
        // it means the request and report have gone out.
        waitFor(() -> !Printer.printed().isEmpty());

        Iso8583Response sale = host.requests.get(0);
        // The keyed 12.34 travels as 1234 cents, zero-padded to 12 digits.
        assertEquals("000000001234", sale.getValues().get(4));
        // Entry mode 021 here for the swiped card with a PIN, against 051 for the chip card in the
        // next test.
        assertEquals("021", sale.getValues().get(22));
        // The PIN 123456 keyed on the pin pad must arrive encrypted exactly as pinBlock computes
        // it under PIN_KEY.
        assertEquals(BytesUtil.bytes2HexString(pinBlock("123456", PAN)), sale.getValues().get(52));
        // takeRequest blocks until the report arrives, so its order against the printing does not
        // matter.
        RecordedRequest report = notify.takeRequest();
        assertTrue(report.getBody().readUtf8().contains("\"retCode\":\"00\""));
        // The receipt keeps the first six and last four digits of the PAN and masks the six
        // between them.
        assertTrue(Printer.printed().contains("卡号: 622202******2233"));
        assertTrue(Printer.printed().contains("参考号: 000123456789"));

        // Confirming the dialog prints the second copy and finishes the trade screen. The result
        // carries 00 and the keyed 12.34, not the request's 15.00.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(trade::isFinishing);
        assertTrue(Printer.printed().contains("持卡人存根"));
        assertEquals("00", result(trade).getRetCode());
        assertEquals(12.34, result(trade).getAmount(), 0.001);
    }

    @Test
    public void saleRefusedByHostEndsWithItsCode() throws Exception {
        host.answer(r -> AcquirerHost.pack(AcquirerHost.reply(r, "0210", "51"), null));
        Onecomm.getInstance(app).pay(caller, new OnecommPayRequest(5000, "1", "50.00", "", "0.00"), "ORDER-2");
        TradeActivity trade = next(TradeActivity.class);
        // Inserting a chip card instead of swiping, so the request carries chip entry and chip
        // data.
        InsertCardReader.insert(PAN, PAN + "D2512101", "251231", "001", ARQC_TLV);
        Pinpad.keyIn("123456");
        waitFor(trade::isFinishing);

        Iso8583Response sale = host.requests.get(0);
        assertEquals("051", sale.getValues().get(22));
        // The asserted text is the start of ARQC_TLV, so the chip data given at insertion is in
        // field 55.
        assertTrue(sale.getValues().get(55).contains("9F26081122334455667788"));
        // Response code 51 from the host is passed through as the result code, together with its
        // message, and nothing is printed.
        assertEquals("51", result(trade).getRetCode());
        assertEquals("余额不足", result(trade).getRetMsg());
        assertTrue(Printer.printed().isEmpty());
    }

    /** The refund's input screen after a swiped card, with voucher 000123, date 0315 and 12.34 keyed in. */
    RefundInputActivity refundInput() {
        // A refund has no amount screen first: RefundActivity reads the card, then
        // RefundInputActivity takes the voucher, date and amount.
        Onecomm.getInstance(app).refund(caller, new OnecommOrderRequest(1234, "ORDER-3"), "ORDER-3");
        next(RefundActivity.class);
        MagCardReader.swipe(null, TRACK2, null);
        Pinpad.keyIn("123456");
        // Lets the card read and PIN entry start the input screen before next() looks for it.
        shadowOf(Looper.getMainLooper()).idle();

        RefundInputActivity input = next(RefundInputActivity.class);
        ((EditText) input.findViewById(AppResources.ViewIds.refund_voucher)).setText("000123");
        ((EditText) input.findViewById(AppResources.ViewIds.refund_date)).setText("0315");
        ((EditText) input.findViewById(AppResources.ViewIds.refund_money)).setText("12.34");
        return input;
    }

    @Test
    public void refundOfACardSale() throws Exception {
        host.answer(r -> AcquirerHost.pack(AcquirerHost.reply(r, "0230", "00"), null));
        RefundInputActivity input = refundInput();
        ((EditText) input.findViewById(AppResources.ViewIds.refund_money)).setText(".");
        // A lone "." is rejected with a toast, and the test then goes on to send the valid amount.
        input.findViewById(AppResources.ViewIds.confirm2).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(AppResources.ViewIds.refund_money)).setText("12.34");
        input.findViewById(AppResources.ViewIds.confirm2).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        Iso8583Response refund = host.requests.get(0);
        // The refund goes out as an 0220 message, answered by the 0230 set above.
        assertEquals("0220", refund.getType());
        assertEquals("000000001234", refund.getValues().get(4));
        // substring(4) drops the first four characters of field 61. The rest, as text, ends with
        // the keyed voucher 000123 and date 0315.
        assertEquals("0000010001230315", AcquirerHost.text(refund.getValues().get(61).substring(4)));
        // The negative button ends the refund with its result alone. The receipt test below takes
        // the positive one.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("00", result(input).getRetCode());
        assertEquals(12.34, result(input).getAmount(), 0.001);
    }

    @Test
    public void refundConfirmTappedTwiceSendsOneRefund() throws Exception {
        host.answer(r -> AcquirerHost.pack(AcquirerHost.reply(r, "0230", "00"), null));
        View confirm = refundInput().findViewById(AppResources.ViewIds.confirm2);
        confirm.performClick();
        // The second tap comes before any reply is handled, yet only one refund may reach the
        // host.
        confirm.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(1, host.requests.size());
    }

    @Test
    public void refundReceiptIsPrintedAsARefund() throws Exception {
        host.answer(r -> AcquirerHost.pack(AcquirerHost.reply(r, "0230", "00"), null));
        refundInput().findViewById(AppResources.ViewIds.confirm2).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The positive button prints the receipt, which must name the refund type and the
        // authorisation code.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(Printer.printed().contains("交易类型: 退货(REFUND)"));
        assertTrue(Printer.printed().contains("授权码: 654321"));
    }

    @Test
    public void refundCancelledByTheBackButtonClosesTheScreen() throws Exception {
        Onecomm.getInstance(app).refund(caller, new OnecommOrderRequest(1234, "ORDER-3"), "ORDER-3");
        RefundActivity refund = next(RefundActivity.class);
        // Leaving before any card is read ends the flow with code -2.
        refund.findViewById(AppResources.ViewIds.goback).performClick();
        waitFor(refund::isFinishing);

        assertEquals("-2", result(refund).getRetCode());
    }

    @Test
    public void chipCardRefundWithAReceiptLeavesTheCardServiceOnceClosed() throws Exception {
        host.answer(r -> AcquirerHost.pack(AcquirerHost.reply(r, "0230", "00"), null));
        Onecomm.getInstance(app).refund(caller, new OnecommOrderRequest(1234, "ORDER-3"), "ORDER-3");
        next(RefundActivity.class);
        InsertCardReader.insert(PAN, PAN + "D2512101", "251231", "001", ARQC_TLV);
        Pinpad.keyIn("123456");
        shadowOf(Looper.getMainLooper()).idle();
        RefundInputActivity input = next(RefundInputActivity.class);
        // Destroys RefundActivity, the first screen next() opened, while the input screen lives
        // on. Index 0 then holds RefundInputActivity, which is destroyed after the receipt.
        screens.remove(0).pause().stop().destroy();
        ((EditText) input.findViewById(AppResources.ViewIds.refund_voucher)).setText("000123");
        ((EditText) input.findViewById(AppResources.ViewIds.refund_date)).setText("0315");
        ((EditText) input.findViewById(AppResources.ViewIds.refund_money)).setText("12.34");
        input.findViewById(AppResources.ViewIds.confirm2).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Waits for the merchant copy before the next dialog is answered, so printing is over
        // before the last screen goes.
        waitFor(() -> Printer.printed().contains("商户存根"));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        screens.remove(0).pause().stop().destroy();

        // Once both refund screens are destroyed, the device service must be logged out.
        assertFalse(DeviceService.isLoggedIn());
    }

    /** Keeps the host's approval of a 12.34 sale (trace 000007, reference 000123456789, authorisation 654321), as an approved sale is kept. */
    private void saveTheApprovedSale() throws Exception {
        // The trace 000007 here is the voucher the revoke tests pass, and 37 and 38 are the values
        // they expect back in the void.
        byte[] sale = new Iso8583Message("0210").set(4, "000000001234").set(11, "000007").set(13, "0315")
                .set(37, "000123456789").set(38, "654321").set(39, "00").pack(MessageBuilder.HEADER, null);
        // Parses the packed message back from its third byte, with the client's header length, and
        // keeps it as PayUtils keeps a sale reply.
        PayUtils.saveResponse(Iso8583Message.parse(Arrays.copyOfRange(sale, 2, sale.length), Iso8583Client.HEADER_LENGTH), app);
    }

    @Test
    public void revokeOfAnApprovedSale() throws Exception {
        saveTheApprovedSale();
        host.answer(r -> AcquirerHost.pack(AcquirerHost.reply(r, "0210", "00"), null));
        // The revoke names the stored sale by trace 000007 and carries no amount of its own; the
        // amount comes from the stored sale.
        Onecomm.getInstance(app).revoke(caller, new OnecommOrderRequest(0, "ORDER-1"), "000007", "ORDER-1");
        RevokeActivity revoke = next(RevokeActivity.class);
        MagCardReader.swipe(null, TRACK2, null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        Iso8583Response request = host.requests.get(0);
        // Processing code 200000 marks the void. Its amount, reference and authorisation all come
        // from the sale saved above.
        assertEquals("200000", request.getValues().get(3));
        assertEquals("000000001234", request.getValues().get(4));
        assertEquals("000123456789", AcquirerHost.text(request.getValues().get(37)));
        assertEquals("654321", AcquirerHost.text(request.getValues().get(38)));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(revoke.isFinishing());
        OnecommPayRet ret = result(revoke);
        assertEquals("00", ret.getRetCode());

        // Showing the result is a separate call the caller makes with the returned OnecommPayRet,
        // a title and the voucher.
        Onecomm.getInstance(app).showRevokeResult(caller, ret, "消费撤销", "000007");
        RevokeResultActivity shown = next(RevokeResultActivity.class);
        assertEquals("撤销结果", ((TextView) shown.findViewById(AppResources.ViewIds.title_name)).getText().toString());
    }

    @Test
    public void revokeReceiptShowsTheHostsAuthCode() throws Exception {
        saveTheApprovedSale();
        host.answer(r -> AcquirerHost.pack(AcquirerHost.reply(r, "0210", "00"), null));
        Onecomm.getInstance(app).revoke(caller, new OnecommOrderRequest(0, "ORDER-1"), "000007", "ORDER-1");
        next(RevokeActivity.class);
        MagCardReader.swipe(null, TRACK2, null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        waitFor(() -> Printer.printed().contains("交易类型: 消费撤销(VOID)"));
        assertTrue(Printer.printed().contains("授权码: 654321"));
    }

    @Test
    public void revokeByChipCardCancelledAtThePinPad() throws Exception {
        saveTheApprovedSale();
        Onecomm.getInstance(app).revoke(caller, new OnecommOrderRequest(0, "ORDER-1"), "000007", "ORDER-1");
        next(RevokeActivity.class);
        // Armed before the card goes in, so PIN entry is cancelled. No request reaches the host,
        // and the report carries -2.
        Pinpad.cardholderCancels();
        InsertCardReader.insert(PAN, PAN + "D2512101", "251231", "001", ARQC_TLV);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(notify.takeRequest().getBody().readUtf8().contains("\"retCode\":\"-2\""));
        assertTrue(host.requests.isEmpty());
    }

    @Test
    public void revokeResultShowsTheVoid() {
        OnecommPayRet ret = new OnecommPayRet();
        ret.setCardNo(PAN);
        ret.setTerminalId("10000001");
        ret.setTradeTime("2025/03/15 14:25:30");
        ret.setAmount(12.34);
        Onecomm.getInstance(app).showRevokeResult(caller, ret, "消费撤销", "000007");
        RevokeResultActivity shown = next(RevokeResultActivity.class);
        assertEquals(PAN, ((TextView) shown.findViewById(AppResources.ViewIds.result_cardnumber)).getText().toString());
        assertEquals("000007", ((TextView) shown.findViewById(AppResources.ViewIds.result_voucher)).getText().toString());
        assertEquals("12.34", ((TextView) shown.findViewById(AppResources.ViewIds.revokeMoney)).getText().toString());
    }

    @Test
    public void revokeResultShowsTheReferenceNumber() {
        Bundle bundle = new Bundle();
        bundle.putString("referNum", "000123456789");
        Intent intent = new Intent(app, RevokeResultActivity.class).putExtra("bundle", bundle);
        ActivityController<RevokeResultActivity> c = Robolectric.buildActivity(RevokeResultActivity.class, intent).setup();
        screens.add(c);
        assertEquals("000123456789", ((TextView) c.get().findViewById(AppResources.ViewIds.result_reference)).getText().toString());
    }

    @Test
    public void balanceQueryWithoutTheTerminalSetEndsWithItsCode() {
        // With the terminal numbers cleared, the query screen ends at once with -8 and a message,
        // before any card is read.
        TerminalConfig.setTerminal(app, null, null);
        Onecomm.getInstance(app).queryBalance(caller, new OnecommOrderRequest(0, "Q-1"));
        QueryActivity query = next(QueryActivity.class);

        assertEquals("-8", result(query).getRetCode());
        assertEquals("商户号或终端号未设置", result(query).getRetMsg());
        assertTrue(query.isFinishing());
    }

    @Test
    public void balanceQueryShowsTheBalance() throws Exception {
        // a 19-digit card: field 2 comes back with its length and a padding digit
        String pan = "6217001234567890123";
        // The reply sets field 2 to the 19-digit PAN and field 54 to the balance data.
        host.answer(r -> AcquirerHost.pack(AcquirerHost.reply(r, "0210", "00").set(2, pan).set(54, "1001156C000000123456"), null));
        Onecomm.getInstance(app).queryBalance(caller, new OnecommOrderRequest(0, "Q-1"));
        next(QueryActivity.class);
        MagCardReader.swipe(null, pan + "=25121010000012345", null);
        Pinpad.keyIn("123456");
        // peek rather than take, so next() still finds the result screen's intent.
        waitFor(() -> shadowOf((android.app.Application) app).peekNextStartedActivity() != null);

        // Processing code 310000 marks a balance query.
        assertEquals("310000", host.requests.get(0).getValues().get(3));
        QueryResultActivity shown = next(QueryResultActivity.class);
        // The last twelve digits of field 54, 000000123456, are shown as 1234.56.
        assertEquals("1234.56", ((TextView) shown.findViewById(AppResources.ViewIds.balance)).getText().toString());
        // The screen shows the PAN as its 19 digits, with the length and padding removed.
        assertEquals(pan, ((TextView) shown.findViewById(AppResources.ViewIds.cardNum)).getText().toString());
    }

    @Test
    public void balanceResultGoesBackOnTheBackKey() {
        Intent intent = new Intent(app, QueryResultActivity.class).putExtra("bank", "未知").putExtra("cardNum", PAN)
                .putExtra("balance", "000000123456").putExtra("retCode", "00");
        ActivityController<QueryResultActivity> c = Robolectric.buildActivity(QueryResultActivity.class, intent).setup();
        screens.add(c);
        // Back returns 00 and the raw 12-digit balance from the extra, unchanged.
        c.get().onBackPressed();

        assertEquals("00", result(c.get()).getRetCode());
        assertEquals("000000123456", result(c.get()).getBalance());
    }

    @Test
    public void lastAndSerialQueriesShowTheHostsTrade() throws Exception {
        // One answer serves both queries: a 0810 reply carrying a card, amount, message and field
        // 61.
        host.answer(r -> AcquirerHost.pack(AcquirerHost.reply(r, "0810", "00").set(2, PAN).set(4, "000000001234")
                .set(44, "交易成功").set(61, "D001000123"), null));
        Onecomm.getInstance(app).queryLast(caller);
        LastQueryActivity last = next(LastQueryActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Processing code 990000 marks the last-trade query.
        assertEquals("990000", host.requests.get(0).getValues().get(3));
        assertEquals("消费(SALE)", ((TextView) last.findViewById(AppResources.ViewIds.type_result)).getText().toString());
        // The voucher shown, 000123, is the end of the reply's field 61, "D001000123".
        assertEquals("000123", ((TextView) last.findViewById(AppResources.ViewIds.query_voucher)).getText().toString());
        assertEquals("交易成功", ((TextView) last.findViewById(AppResources.ViewIds.query_result)).getText().toString());

        Onecomm.getInstance(app).querySerial(caller, "000123", "0315");
        SerialQueryActivity serial = next(SerialQueryActivity.class);
        // The last query's dialog stays the latest until the serial screen shows its own. So the
        // wait also needs a second request and a dialog owned by some other activity.
        waitFor(() -> host.requests.size() == 2 && ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getOwnerActivity() != last);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // The serial query's field 61, after its first four characters, is the voucher 000123
        // followed by the date 0315 passed in.
        assertEquals("0001230315", AcquirerHost.text(host.requests.get(1).getValues().get(61).substring(4)));
        assertEquals("消费(SALE)", ((TextView) serial.findViewById(AppResources.ViewIds.serial_query_result)).getText().toString());
        assertEquals("14:25:30", ((TextView) serial.findViewById(AppResources.ViewIds.serial_query_time)).getText().toString());
    }

    @Test
    public void hostAsksForSignInAndTheTerminalLoadsNewKeys() throws Exception {
        byte[] master = BytesUtil.hexString2Bytes("11111111111111112222222222222222");
        byte[] macKey = BytesUtil.hexString2Bytes("3333333333333333444444444444444A");
        // Drops the keys setUp loaded, so only the master key is held and the MAC slot stays empty
        // until the sign-in reply loads it.
        Pinpad.reset();
        Pinpad.injectKey(Pinpad.KEY_MASTER, master);
        StringBuilder keys = new StringBuilder();
        // Each key becomes 32 hex digits encrypted under the master key, then the first 8 hex
        // digits of that key encrypting 8 zero bytes. The order is PIN, MAC, track.
        for (byte[] k : new byte[][]{PIN_KEY, macKey, PIN_KEY}) {
            keys.append(BytesUtil.bytes2HexString(des3(master, k)))
                    .append(BytesUtil.bytes2HexString(des3(k, new byte[8])).substring(0, 8));
        }
        // 0800 requests get the keys and batch data. Every other request, the sale included, is
        // answered with A0.
        host.answer(r -> "0800".equals(r.getType())
                ? AcquirerHost.pack(AcquirerHost.reply(r, "0810", "00").set(60, "00000002003").set(62, keys.toString()), null)
                : AcquirerHost.pack(AcquirerHost.reply(r, "0210", "A0"), null));
        Onecomm.getInstance(app).pay(caller, new OnecommPayRequest(100, "1", "1.00", "", "0.00"), "ORDER-4");
        TradeActivity trade = next(TradeActivity.class);
        InsertCardReader.insert(PAN, PAN + "D2512101", "251231", "001", ARQC_TLV);
        // An empty PIN entry lets the sale go out without one.
        Pinpad.keyIn("");
        // Both must hold: the MAC key loaded from the reply, and the trade screen closed.
        waitFor(() -> Pinpad.heldKey(Pinpad.KEY_MAC) != null && trade.isFinishing());

        // The first request, the sale, has no field 64, since no MAC key was held yet.
        assertEquals(null, host.requests.get(0).getValues().get(64));
        assertEquals("A0", result(trade).getRetCode());
        assertTrue(Arrays.equals(macKey, Pinpad.heldKey(Pinpad.KEY_MAC)));
        // The batch number 000002 is the six digits after the first two of field 60 in the 0810
        // reply.
        assertEquals("000002", TerminalConfig.getBatchNo());
    }

    @Test
    public void cardholderSignsAndTheTradeShowsSigned() throws Exception {
        Onecomm.getInstance(app).sign(caller, "消费");
        SignActivity sign = next(SignActivity.class);
        View pad = sign.findViewById(AppResources.ViewIds.signature_pad);
        // Down, move and up make one stroke, so the pad has something to save.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 50, 0));
        sign.findViewById(AppResources.ViewIds.save_button).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        TradeResult result = next(TradeResult.class);
        // The trade type passed to sign() comes back followed by the signed mark.
        assertEquals("消费 已签名", ((TextView) result.findViewById(AppResources.ViewIds.trade_result_type)).getText().toString());
    }
}
