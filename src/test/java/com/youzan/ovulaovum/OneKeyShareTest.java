/*
 * Drives each of six sharing routes of OneKeyShare once, after init with the WeChat, QQ and Weibo
 * ids. The routes are a WeChat timeline webpage, a QQ and a QZone web share with one shared
 * callback, a Weibo text-and-image message, an SMS intent and a clipboard copy. Each is checked
 * through what the SDK classes recorded, the activity started, the clipboard or the latest toast.
 */
package com.youzan.ovulaovum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.youzan.ovulaovum.model.ShareContent;
import com.youzan.ovulaovum.model.SmsShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneKeyShareTest {

    @Test
    public void sharesToEachPlaceThroughItsSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init must come before the shares: the QQ checks below expect the id given here,
        // "qq-app", on each share.
        OneKeyShare.init(activity, "wx-app", "qq-app", "wb-key");
        // This 300 by 200 bitmap serves as both the WeChat picture and the Weibo image.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);

        // Passing true picks the timeline scene rather than a chat, as the assert on wx.scene
        // shows.
        OneKeyShare.shareWebpageToWx(activity, true, "https://shop.example/card", "会员卡", "办卡有礼", picture);
        SendMessageToWX.Req wx = last(WXAPIFactory.sentRequests());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.scene);
        assertEquals("https://shop.example/card", ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
        // Only the prefix of the transaction id is fixed by this test.
        assertTrue(wx.transaction.startsWith("webpage"));

        final List<Object> answers = new ArrayList<>();
        // One callback collects every answer, whether complete, error or cancel, so the two QQ
        // shares can be counted together below.
        ShareCallback callback = new ShareCallback() {
            public void onComplete(Object response) { answers.add(response); }
            public void onError(Object error) { answers.add(error); }
            public void onCancel() { answers.add("cancel"); }
        };
        OneKeyShare.shareWebToQQ(activity, "预约", "明天 10:00", "https://shop.example/r/1", "https://img/1.png", callback);
        OneKeyShare.shareWebToQZone(activity, "预约", "明天 10:00", "https://shop.example/r/1",
                new ArrayList<>(Arrays.asList("/sdcard/a.png")), callback);
        List<Tencent.Share> qq = Tencent.shares();
        // The QQ share is recorded before the QZone one, so they are the last two entries in that
        // order.
        Tencent.Share toQq = qq.get(qq.size() - 2), toQzone = qq.get(qq.size() - 1);
        assertEquals("qq", toQq.target);
        assertEquals("qq-app", toQq.appId);
        // QQ takes a single image URL string under "imageUrl", while QZone takes a list of local
        // paths under the same key.
        assertEquals("https://img/1.png", toQq.params.getString("imageUrl"));
        assertEquals("qzone", toQzone.target);
        assertEquals(Arrays.asList("/sdcard/a.png"), toQzone.params.getStringArrayList("imageUrl"));
        // Two answers show that each of the two shares answered the callback.
        assertEquals(2, answers.size());

        OneKeyShare.shareToWeibo(activity, picture, "新店开业");
        SendMultiMessageToWeiboRequest wb = last(WeiboShareSDK.sentRequests());
        assertEquals("新店开业", wb.multiMessage.textObject.text);
        // Only the presence of image data is checked, not its content.
        assertNotNull(wb.multiMessage.mediaObject.imageData);

        OneKeyShare.shareBySms(new SmsShareContent(activity, "您的预约已确认"));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // The SMS route starts an activity with the bare "smsto:" URI, so no recipient is filled
        // in; the text travels in the sms_body extra.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("您的预约已确认", sms.getStringExtra("sms_body"));

        OneKeyShare.copyText(new ShareContent(activity, "YZ-8888"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("YZ-8888", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy is confirmed to the user by a toast with this text.
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Throws on an empty list, since index -1 is out of range.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
