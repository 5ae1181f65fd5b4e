/*
 * Opens the desk's recharge page with the sign status and the code picture answered, then opens
 * the code dialog. It checks both the picture shown and the page address sent when asking for the
 * code. The dialog helper finds the code fragment by its type. The shown helper reads the picture
 * out of that fragment and returns null until it is there, so the wait can poll on it.
 */
package com.youzan.meiye.kaidan.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.kaidan.KaidanTestSupport;
import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.kaidan.combination.CombinationCardSaleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cashier desk's recharge page shows the shop's recharge code: the members' balance page of this shop, drawn from the picture the back end sends. */
@RunWith(RobolectricTestRunner.class)
public class RechargeQrCodeTest extends KaidanTestSupport {

    /** A 5 x 3 picture. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAUAAAADCAIAAADUVFKvAAAADElEQVR4nGNgIA0AAAAwAAEWiZrRAAAAAElFTkSuQmCC";

    @Test
    public void theRechargeCodeOfTheShopIsShown() throws Exception {
        answer("mei/prepaid/seller/query_sign_status", "1");
        answer("mei/common/util/get_qr_code", "{\"imgOfBase64\":\"" + PNG + "\"}");
        AlphaActivity desk = CombinationCardSaleTest.openDesk();
        desk.findViewById(R.id.main_item_recharge).performClick();
        await(() -> desk.findViewById(R.id.recharge_qr_title) != null);

        desk.findViewById(R.id.recharge_qr_title).performClick();
        await(() -> shown(dialog(desk.getSupportFragmentManager())) != null);
        Bitmap code = shown(dialog(desk.getSupportFragmentManager()));
        // A width of 5 and a height of 3 match the picture in the answer, so the view shows the
        // picture the back end sent.
        assertEquals(5, code.getWidth());
        assertEquals(3, code.getHeight());
        // The request body is JSON, and its url field holds the page the code leads to.
        String page = new com.google.gson.JsonParser().parse(sent("get_qr_code")).getAsJsonObject().get("url").getAsString();
        // Only the ending is checked, so the host may vary; the kdtId and deptId query values must
        // match exactly.
        assertTrue(page, page.endsWith("/h5/member/balance?kdtId=55&deptId=7"));
    }

    private static Fragment dialog(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof RechargeQrCodeFragment) return f;
            Fragment inner = f.isAdded() ? dialog(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The picture the code view shows, or null. */
    private static Bitmap shown(Fragment dialog) {
        // Returns null when there is no fragment, no view yet, no image, or a drawable that is not
        // a bitmap.
        if (dialog == null || dialog.getView() == null) return null;
        ImageView image = dialog.getView().findViewById(R.id.recharge_qr_view).findViewById(R.id.qr_code);
        return image != null && image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }
}
