/*
 * Adds IncomePayQrcodeFragment to a bare activity and waits for the QR image view to get a
 * drawable from the base64 image in the get_qr_code reply. The request must carry the store
 * address, which this test does not set itself.
 */
package com.youzan.meiye.income;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.youzan.meiye.goods.GoodsTestSupport;
import com.youzan.meiye.income.ui.income.IncomePayQrcodeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Receive money by QR code: the store's address is drawn by the back end and shown. */
@RunWith(RobolectricTestRunner.class)
public class PayQrcodeTest extends GoodsTestSupport {

    /**
     * Sent back as imgOfBase64; the check only needs some drawable to be set from it.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Test
    public void theStoresCodeIsShown() throws Exception {
        answer("mei/common/util/get_qr_code", "{\"imgOfBase64\":\"" + PNG + "\"}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IncomePayQrcodeFragment()).commitNow();

        await(() -> ((ImageView) host.findViewById(R.id.income_shop_qrcode)).getDrawable() != null);
        assertTrue(sent("get_qr_code"), sent("get_qr_code").contains("https://shop.example/s/1"));
    }
}
