package com.youzan.pay.channel_sdk.swipe;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.youzan.pay.channel_sdk._8583.IsoMessage;
import com.youzan.pay.channel_sdk._8583.ResponseParser;
import com.youzan.pay.channel_sdk._8583.TlMessageBuilder;
import com.youzan.pay.channel_sdk._8583.YmMessageBuilder;
import com.youzan.pay.channel_sdk.bean.CardEvent;
import com.youzan.pay.channel_sdk.bean.ChannelType;
import com.youzan.pay.channel_sdk.bean.PayRequest;
import com.youzan.pay.channel_sdk.repository.ChannelConfig;
import com.youzan.pay.channel_sdk.util.CryptoUtils;
import com.youzan.pay.channel_sdk.util.HexCodec;
import com.youzan.pay.channel_sdk.util.Logger;
import com.youzan.pay.channel_sdk.util.RequestPacker;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.Charset;

/**
 * Runs a channel sale for a swiped card: packs it for the terminal's channel, sends it through the
 * gateway packer, loads the reply into the screen's IsoMessage and posts a CardEvent on the main
 * thread (not responded when no reply came). Then gives the sale's details to the receipt.
 */
public class SwipeManager {
    private Context context;
    private IsoMessage isoMessage;
    private String mchId;
    private String termId;
    private CardSwipeController controller;
    private final Bundle cardInfo = new Bundle();
    private String cardNo;
    private String voucherNo;

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setIsoMessage(IsoMessage isoMessage) {
        this.isoMessage = isoMessage;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    void setController(CardSwipeController controller) {
        this.controller = controller;
    }

    /** The sale screen chose to go on after a failed read: wait for a card again. */
    public void resumeSwipe(Handler handler) {
        if (controller != null) {
            controller.restart();
        }
    }

    void sale(final String track2, final String track3, final int amount, PayRequest request, final Handler ui) {
        // The card number ends at '=' or, when there is none, at 'D'. For
        // "1234567890123456=2512..." the PAN is "1234567890123456" and the expiry is "2512".
        int sep = track2.indexOf('=') >= 0 ? track2.indexOf('=') : track2.indexOf('D');
        // With no separator, or one at index 0, the whole track is taken as the card number.
        cardNo = sep > 0 ? track2.substring(0, sep) : track2;
        // The expiry needs four characters after the separator. Otherwise it is null.
        final String expiry = sep > 0 && track2.length() >= sep + 5 ? track2.substring(sep + 1, sep + 5) : null;
        cardInfo.putString("orderNum", request.getOrderNum());
        cardInfo.putString("PAN", cardNo);
        cardInfo.putString("EXPIRED_DATE", expiry);
        ui.sendMessage(ui.obtainMessage(2, "交易处理中，请稍候..."));
        // The host call runs off the main thread. Its result comes back only as the posted
        // CardEvent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ChannelConfig config = ChannelConfig.getInstance();
                CardEvent event;
                try {
                    // Each attempt draws a new trace number, so a retried sale never reuses one.
                    voucherNo = config.nextTraceNo(context);
                    byte[] macKey = config.getWorkKey(context, "macKey");
                    boolean tl = ChannelType.TL.equals(config.getChannelType(context));
                    byte[] message = tl
                            ? TlMessageBuilder.buildSale(termId, mchId, voucherNo, amount, cardNo, track2, track3, expiry, macKey)
                            : YmMessageBuilder.buildSale(termId, mchId, voucherNo, amount, cardNo, track2, track3, expiry, macKey);
                    byte[] packed = new RequestPacker(config.getPosSn(context), config.getVersionCode(context)).pack(message);
                    String reply = CryptoUtils.encode(packed);
                    isoMessage.load(tl ? ResponseParser.parseTl(reply) : ResponseParser.parseYm(reply));
                    event = new CardEvent(true, isoMessage.getResponseCode());
                } catch (Exception e) {
                    Logger.error("acme-pos", "sale failed: " + e.getMessage(), e);
                    event = new CardEvent(false, "-19");
                }
                final CardEvent done = event;
                // Posted from the main thread, so EventBus subscribers on the posting thread run
                // there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(done);
                    }
                });
            }
        }).start();
    }

    private String field(int f) {
        return isoMessage.getFields().get(f);
    }

    /**
     * prefix counts hex digits to skip, so 2 skips one byte. The rest is decoded as GBK and
     * trimmed, and null stays null.
     */
    private String text(String hex, int prefix) {
        return hex == null ? null : new String(HexCodec.decode(hex.substring(prefix)), Charset.forName("GBK")).trim();
    }

    /** orderNum, PAN and EXPIRED_DATE of the sale's card. */
    public Bundle getCardInfo() {
        return cardInfo;
    }

    public String getCardNo() {
        return cardNo;
    }

    /** The sale's trace number. */
    public String getVoucherNo() {
        return voucherNo;
    }

    /** The channel's serial number of the sale: the reference number (field 37). */
    public String getSerialNo() {
        // The same field as getReferenceNo, but decoded to text instead of left as hex.
        return text(field(37), 0);
    }

    /** Field 37 as the host sent it (hex). */
    public String getReferenceNo() {
        return field(37);
    }

    /** The issuer named in field 44 (its first 11 characters). */
    public String getIssuerBank() {
        // Skips field 44's first byte. The issuer is at most its first 11 characters, and a
        // shorter field yields all of it.
        String f44 = text(field(44), 2);
        return f44 == null ? null : f44.substring(0, Math.min(11, f44.length())).trim();
    }

    /** The acquirer named in field 44 (after the issuer). */
    public String getAcquirerBank() {
        String f44 = text(field(44), 2);
        // Null when field 44 has no more than the 11 issuer characters.
        return f44 == null || f44.length() <= 11 ? null : f44.substring(11).trim();
    }

    public String getMerchantNo() {
        return text(field(42), 0);
    }

    public String getTerminalNo() {
        return text(field(41), 0);
    }

    public String getBatchNo() {
        String f60 = field(60);
        // Hex digits 2 to 7 of field 60, so "22000001..." gives "000001". Under 8 digits gives
        // null.
        return f60 == null || f60.length() < 8 ? null : f60.substring(2, 8);
    }

    public String getField61() {
        return field(61);
    }

    public String getField63() {
        return field(63);
    }

    public String getMac() {
        return field(64);
    }

    /** The response code's two bytes as the host sent them (hex). */
    public String getTwoBytes() {
        return field(39);
    }
}
