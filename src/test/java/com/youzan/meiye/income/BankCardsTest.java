package com.youzan.meiye.income;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.youzan.meiye.goods.GoodsTestSupport;
import com.youzan.meiye.income.ui.bank.BankFragmentContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Bank cards (the income menu's card page): the shop's cards are listed and the first one's detail shows its masked number. */
@RunWith(RobolectricTestRunner.class)
public class BankCardsTest extends GoodsTestSupport {

    @Test
    public void theFirstCardOpensWithItsNumberMasked() throws Exception {
        answer("mei/asset/withdraw/list_bank_account", "[{\"id\":7,\"bankName\":\"招商银行\",\"accountNo\":\"6225880000001234\"},"
                + "{\"id\":8,\"bankName\":\"工商银行\",\"accountNo\":\"6222020000005678\"}]");
        answer("mei/asset/withdraw/get_bank_account", "{\"id\":7,\"bankName\":\"招商银行\",\"accountNo\":\"6225880000001234\"}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BankFragmentContainer()).commitNow();

        await(() -> host.findViewById(R.id.tv_account) != null
                && "**** **** **** 1234".equals(((TextView) host.findViewById(R.id.tv_account)).getText().toString()));
        assertTrue(sent("get_bank_account"), sent("get_bank_account").contains("\"id\":7"));
    }
}
