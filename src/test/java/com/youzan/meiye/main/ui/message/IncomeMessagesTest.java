/*
 * Opens a message detail whose link is the income-list route, and taps its action button. It then
 * builds the income list activity that the tap started, and waits for its pay-detail fragment to
 * hold both answered records. It also checks that the records request asked for page 1.
 */
package com.youzan.meiye.main.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.income.ui.income.IncomePayDetailFragment;
import com.youzan.meiye.main.HomeTestSupport;
import com.youzan.meiye.main.R;
import com.youzan.titan.HeaderDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An income message's link opens the income messages (//message/income_list): the shop's paid records. */
@RunWith(RobolectricTestRunner.class)
public class IncomeMessagesTest extends HomeTestSupport {

    @Test
    public void theMessageLinkOpensThePaidRecords() throws Exception {
        signIn();
        // Two paid records are answered, and the second has no payAt. The list must still count 2,
        // so a record without a time is kept.
        answer("mei/pay/qr/list_paid_records", "[{\"payOrderNo\":\"P1\",\"channelName\":\"微信\",\"realPay\":1500,"
                + "\"payAt\":1700000000000},{\"payOrderNo\":\"P2\",\"channelName\":\"支付宝\",\"realPay\":800}]");
        Bundle args = new Bundle();
        args.putString("title", "收款到账");
        args.putString("content", "今日收款2笔");
        // The detail_url is the route the action button follows, and it must resolve to
        // IncomeListActivity.
        args.putString("detail_url", "//message/income_list?transitionType=3");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlphaActivity.launch(caller, MessageDetailFragment.class, args, "", "");
        // The detail page is built from the intent that AlphaActivity.launch started from the
        // plain caller activity.
        AlphaActivity detail = Robolectric.buildActivity(AlphaActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        detail.findViewById(R.id.msg_action_btn).performClick();
        // getNextStartedActivity takes the intent that the button's tap started.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(IncomeListActivity.class.getName(), started.getComponent().getClassName());
        IncomeListActivity list = Robolectric.buildActivity(IncomeListActivity.class, started).setup().get();

        // The one-element array lets the lambda store the fragment it finds, because a lambda can
        // only capture effectively final locals.
        IncomePayDetailFragment[] page = new IncomePayDetailFragment[1];
        await(() -> {
            // The fragment only counts once its view exists, because getRecyclerView is read from
            // it right after.
            for (Fragment f : list.getSupportFragmentManager().getFragments()) {
                if (f instanceof IncomePayDetailFragment && f.getView() != null) page[0] = (IncomePayDetailFragment) f;
            }
            // The wait ends when the adapter is a HeaderDataSource that holds 2 data rows, one for
            // each answered record.
            return page[0] != null && page[0].getRecyclerView().getAdapter() instanceof HeaderDataSource
                    && ((HeaderDataSource<?>) page[0].getRecyclerView().getAdapter()).getDataCount() == 2;
        });
        assertTrue(sent("mei/pay/qr/list_paid_records").contains("\"pageNo\":1"));
    }
}
