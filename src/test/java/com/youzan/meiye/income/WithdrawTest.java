/*
 * Runs the income container with a shop marked as certified and uses its title bar action to reach
 * the withdraw form. Replies cover the shop's validity, the asset overview, the certificate
 * status, one bank account and the withdraw request. Once the form shows the account's bank, 100
 * is typed and submitted, and the withdraw request must name account 7 and 10000.
 */
package com.youzan.meiye.income;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.meiye.core.data.DataStore;
import com.youzan.meiye.core.data.info.ShopInfo;
import com.youzan.meiye.goods.GoodsTestSupport;
import com.youzan.meiye.income.ui.income.IncomeFragmentContainer;
import com.youzan.meiye.income.ui.withdraw.WithdrawFragment;
import com.youzan.meiye.ui.bar.CommonTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Withdraw from the income menu: a certified shop's withdraw form takes its first card and sends the amount. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends GoodsTestSupport {

    @Test
    public void theAvailableBalanceIsWithdrawnToTheFirstCard() throws Exception {
        answer("mei/cert/seller/get_shop_valid_info", "{\"validStatus\":10}");
        answer("mei/asset/statistics/get_asset_overview", "{\"total\":50000,\"availableBalance\":30000,\"freeze\":0}");
        answer("mei/cert/seller/get_shop_cert_status", "{\"shop\":{\"status\":10,\"type\":1}}");
        answer("mei/asset/withdraw/list_bank_account", "[{\"id\":7,\"bankName\":\"招商银行\",\"accountNo\":\"6225880000001234\"}]");
        answer("mei/asset/withdraw/apply_withdraw", "{}");
        // authStatus 10 is stored under shop_info before the container is added, so it is in place
        // when the container starts.
        ShopInfo shop = new ShopInfo();
        shop.setAuthStatus(10);
        DataStore.getInstance().put("shop_info", shop);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IncomeFragmentContainer income = new IncomeFragmentContainer();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, income).commitNow();
        // Waiting for the overview request lets the container finish its first load before its
        // title bar action is used.
        await(() -> sent("get_asset_overview") != null);

        // the menu's withdraw action: a certified shop goes to the withdraw form
        ((CommonTitleLayout) host.findViewById(R.id.rl_title)).getTitleRightListener().onTitleRightAction();
        // The form fragment and its view both appear later, so both are checked before the bank
        // name is read.
        await(() -> form(host) != null && form(host).getView() != null
                && ((TextView) form(host).getView().findViewById(R.id.tv_bank_name)).getText().toString().contains("招商银行"));
        ((EditText) form(host).getView().findViewById(R.id.et_money)).setText("100");
        form(host).getView().findViewById(R.id.tv_submit).performClick();

        await(() -> sent("apply_withdraw") != null);
        // The typed 100 goes out as 10000, a hundredfold, and accountId 7 is the id of the only
        // bank account answered.
        assertTrue(sent("apply_withdraw"), sent("apply_withdraw").contains("\"accountId\":7") && sent("apply_withdraw").contains("\"money\":10000"));
    }

    private static WithdrawFragment form(FragmentActivity host) {
        return find(host.getSupportFragmentManager(), WithdrawFragment.class);
    }
}
