/*
 * Opens the signature page with the paid order parcelled in, draws one stroke on the pad, submits,
 * and checks that buyer_sign named order E2 with the address the picture upload returned. The
 * page's last content child turning into a SignatureSuccessView marks the end of the flow.
 */
package com.youzan.meiye.pay;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.pay.ui.signature.SignatureActivity;
import com.youzan.meiye.pay.ui.widget.signature.SignatureSuccessView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The buyer signs a paid order on //pay/sinature; the signature picture is stored and kept with the order. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest extends PayTestSupport {

    @Test
    public void theSignatureIsUploadedAndKeptWithTheOrder() throws Exception {
        answer("mei/shop/material/image/get_pub_upload_token", "\"token-1\"");
        // The picture store's reply, written whole; its address must reappear in the buyer_sign
        // body.
        answerRaw("/", "{\"code\":0,\"data\":{\"attachment_full_url\":\"https://img.example/sign1.png\"}}");
        answer("mei/order/buyer_sign", "1");
        Bundle extras = new Bundle();
        // PAID is parsed into the order entity the page reads; its orderNo E2 is what buyer_sign
        // must carry.
        extras.putParcelable("order_detail", new Gson().fromJson(PAID, OrderDetailEntity.class));
        extras.putString("EntranceWhere", "ORDER_DETAIL");
        SignatureActivity page = Robolectric.buildActivity(SignatureActivity.class, open("//pay/sinature", extras)).setup().get();
        await(() -> page.findViewById(R.id.fragment_signature_view) != null);

        View pad = page.findViewById(R.id.fragment_signature_view);
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (5,5), move to (40,30) 10 ms later, up at (60,30) 20 ms later, all
        // sharing the down time t.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 30, 0));
        View submit = page.findViewById(R.id.button_signature_sumbit);
        // Checked after the stroke, so the click below is not lost on a disabled button.
        assertTrue(submit.isEnabled());
        submit.performClick();

        await(() -> sent("buyer_sign") != null);
        String signed = sent("buyer_sign");
        assertTrue(signed, signed.contains("\"orderNo\":\"E2\"") && signed.contains("https://img.example/sign1.png"));
        ViewGroup content = page.findViewById(android.R.id.content);
        // The success view is expected as the last child of the content frame.
        await(() -> content.getChildAt(content.getChildCount() - 1) instanceof SignatureSuccessView);
    }
}
