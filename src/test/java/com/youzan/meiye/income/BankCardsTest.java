package com.youzan.meiye.income;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.goods.GoodsTestSupport;
import com.youzan.meiye.income.ui.bank.BankDetailFragment;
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
        // The detail masks all but the last four digits: 6225880000001234 shows as "**** **** ****
        // 1234".
        answer("mei/asset/withdraw/get_bank_account", "{\"id\":7,\"bankName\":\"招商银行\",\"accountNo\":\"6225880000001234\"}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The container adds the list and the detail as child fragments, so detail() searches
        // recursively.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BankFragmentContainer()).commitNow();

        // the list rows show the masked number too: wait for the detail page's own
        await(() -> detail(host.getSupportFragmentManager()) != null
                && "**** **** **** 1234".equals(((TextView) detail(host.getSupportFragmentManager()).findViewById(R.id.tv_account)).getText().toString()));
        // The detail is fetched by the first card's id.
        assertTrue(sent("get_bank_account"), sent("get_bank_account").contains("\"id\":7"));
    }

    /**
     * Depth first through the child managers; the first BankDetailFragment whose view exists wins.
     */
    private static View detail(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof BankDetailFragment && f.getView() != null) return f.getView();
            // Only added fragments are searched further.
            View inner = f.isAdded() ? detail(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
