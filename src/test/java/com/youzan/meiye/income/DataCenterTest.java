/*
 * Builds the data centre page from the class FragmentClassProvider hands out, adds it to a bare
 * FragmentActivity and marks it visible. It then waits for the situation reply's revenue to reach
 * the balance view, and the situation request must ask for period type 0.
 */
package com.youzan.meiye.income;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.youzan.meiye.core.FragmentClassProvider;
import com.youzan.meiye.goods.GoodsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The data centre, as the home menu opens it (the getIncomeChartsFragment call): yesterday's figures. */
@RunWith(RobolectricTestRunner.class)
public class DataCenterTest extends GoodsTestSupport {

    @Test
    public void yesterdaysRevenueIsShown() throws Exception {
        answer("mei/dashboard/center/situation", "{\"revenueDTO\":{\"revenueAmount\":5000},\"payChannelDTO\":{\"cashAmount\":5000}}");
        answer("mei/dashboard/center/trend", "{\"items\":[{\"currentDay\":1700000000000,\"revenueDTO\":{\"revenueAmount\":5000}}]}");
        Fragment page = (Fragment) FragmentClassProvider.getIncomeChartsFragment().newInstance();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the page at once, so its view exists before the visibility hint is
        // given.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);

        // revenueAmount 5000 from the situation reply is expected to show with 50 in the balance
        // text.
        await(() -> revenue(page).contains("50"));
        assertTrue(sent("mei/dashboard/center/situation"), sent("mei/dashboard/center/situation").contains("\"periodType\":0"));
    }

    private static String revenue(Fragment page) {
        TextView amount = page.getView().findViewById(R.id.main_income_btv).findViewById(com.youzan.meiye.core.R.id.view_item_balance);
        return amount.getText().toString();
    }
}
