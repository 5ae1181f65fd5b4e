/*
 * Opens the verification result route with no extras, answers the shop certificate status, and
 * waits for the message view to show the failure text from resources. The submit button must then
 * be visible and start an ACTION_VIEW intent, and the title bar's left button must finish the
 * activity.
 */
package com.youzan.meiye.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.goods.GoodsTestSupport;
import com.youzan.meiye.income.ui.auth.WithdrawValueAuthResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The verification result (//income/withdraw_verify_result): a failed check says so and offers to submit again; the title bar goes back. */
@RunWith(RobolectricTestRunner.class)
public class VerifyResultTest extends GoodsTestSupport {

    @Test
    public void aFailedCheckIsShownWithItsSubmitButton() throws Exception {
        // This status reply is the one the page must show as a failed check.
        answer("mei/cert/seller/get_shop_cert_status", "{\"repaid\":40,\"shop\":{\"status\":10}}");
        WithdrawValueAuthResultActivity result = Robolectric.buildActivity(WithdrawValueAuthResultActivity.class,
                open("//income/withdraw_verify_result", null)).setup().get();
        // The expected text is read from resources, so the check follows whatever the build's
        // strings say.
        String failed = RuntimeEnvironment.getApplication().getString(R.string.withdraw_value_auth_fail);

        await(() -> result.findViewById(R.id.tv_message) != null
                && failed.equals(((TextView) result.findViewById(R.id.tv_message)).getText().toString()));
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_submit).getVisibility());
        result.findViewById(R.id.tv_submit).performClick();
        // The next activity started on the result's shadow is the one the submit click asked for.
        Intent web = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // the title bar's back ends the page
        result.findViewById(R.id.rl_title).findViewById(com.youzan.meiye.ui.R.id.ui_title_left).performClick();
        assertTrue(result.isFinishing());
    }
}
