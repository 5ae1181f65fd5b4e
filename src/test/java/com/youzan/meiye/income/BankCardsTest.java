/*
 * Drives the bank card pages inside a bare FragmentActivity against stubbed back-end answers, then
 * checks what the detail page shows and what it asks for. Each test stubs the list and detail
 * paths, adds BankFragmentContainer, and waits on conditions over the live views and the recorded
 * requests. detail searches the fragment tree, nested child managers included, for the detail
 * page's view. askedSince reads only the requests recorded after a given index, so a check can
 * ignore calls made before an action.
 */
package com.youzan.meiye.income;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.goods.GoodsTestSupport;
import com.youzan.meiye.income.ui.bank.BankDetailFragment;
import com.youzan.meiye.income.ui.bank.BankFragmentContainer;
import com.youzan.meiye.ui.bar.CommonTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import okhttp3.mockwebserver.RecordedRequest;

/** Bank cards (the income menu's card page): the shop's cards are listed and the first one's detail shows its masked number. */
@RunWith(RobolectricTestRunner.class)
public class BankCardsTest extends GoodsTestSupport {

    @Test
    public void theFirstCardOpensWithItsNumberMasked() throws Exception {
        // Two cards are listed; the first, id 7, is the one whose detail is expected, so the
        // detail stub answers with it.
        answer("mei/asset/withdraw/list_bank_account", "[{\"id\":7,\"bankName\":\"招商银行\",\"accountNo\":\"6225880000001234\"},"
                + "{\"id\":8,\"bankName\":\"工商银行\",\"accountNo\":\"6222020000005678\"}]");
        answer("mei/asset/withdraw/get_bank_account", "{\"id\":7,\"bankName\":\"招商银行\",\"accountNo\":\"6225880000001234\"}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the container at once, so its views exist before the waits below start.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BankFragmentContainer()).commitNow();

        // the list rows show the masked number too: wait for the detail page's own
        await(() -> detail(host.getSupportFragmentManager()) != null
                && "**** **** **** 1234".equals(((TextView) detail(host.getSupportFragmentManager()).findViewById(R.id.tv_account)).getText().toString()));
        // The detail request must name card 7; whatever sent returns doubles as the failure
        // message.
        assertTrue(sent("get_bank_account"), sent("get_bank_account").contains("\"id\":7"));
    }

    /** The second card, once unbound, gives way to the card now in its row: the detail shows the highlighted card. */
    @Test
    public void theHighlightedRowsCardOpensAfterTheListReloads() throws Exception {
        answer("mei/asset/withdraw/list_bank_account", "[{\"id\":7,\"bankName\":\"招商银行\",\"accountNo\":\"6225880000001234\"},"
                + "{\"id\":8,\"bankName\":\"工商银行\",\"accountNo\":\"6222020000005678\"},"
                + "{\"id\":9,\"bankName\":\"建设银行\",\"accountNo\":\"6217000000009012\"}]");
        answer("mei/asset/withdraw/get_bank_account", "{\"id\":7,\"bankName\":\"招商银行\",\"accountNo\":\"6225880000001234\"}");
        answer("mei/asset/withdraw/delete_bank_account", "{}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BankFragmentContainer()).commitNow();
        RecyclerView rows = host.findViewById(R.id.titan_recycler_view);
        // Only once three rows are laid out and the first card's detail has been asked for is the
        // list settled enough to click.
        await(() -> rows.getChildCount() == 3 && sent("get_bank_account") != null);

        // Re-stubbed before the click, so the detail fetch that the second row starts is answered
        // with card 8.
        answer("mei/asset/withdraw/get_bank_account", "{\"id\":8,\"bankName\":\"工商银行\",\"accountNo\":\"6222020000005678\"}");
        rows.getChildAt(1).performClick();
        await(() -> detail(host.getSupportFragmentManager()) != null
                && "**** **** **** 5678".equals(((TextView) detail(host.getSupportFragmentManager()).findViewById(R.id.tv_account)).getText().toString()));
        // These stubs serve what follows the unbinding: the list without card 8, and an empty
        // detail, so the final check rests on which id is asked for, not on what comes back.
        answer("mei/asset/withdraw/list_bank_account", "[{\"id\":7,\"bankName\":\"招商银行\",\"accountNo\":\"6225880000001234\"},"
                + "{\"id\":9,\"bankName\":\"建设银行\",\"accountNo\":\"6217000000009012\"}]");
        answer("mei/asset/withdraw/get_bank_account", "{}");
        ((CommonTitleLayout) detail(host.getSupportFragmentManager()).findViewById(R.id.rl_title))
                .getTitleLeftListener().onTitleLeftAction();
        // The request count before confirming marks where askedSince starts, so a card 9 request
        // made earlier cannot satisfy the wait.
        int unbinding = requests.size();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the unbound card's row now holds card 9, and the detail beside it is card 9's (a card page left
        // by the test before hears the unbinding too, and asks for its own first card)
        await(() -> sent("delete_bank_account") != null && rows.getAdapter().getItemCount() == 2
                && askedSince(unbinding, "get_bank_account", "\"id\":9"));
    }

    /**
     * Scans, under the list's lock, the requests recorded from index from onward for one whose
     * path ends with path and whose json query parameter contains json; askedSince(5,
     * "get_bank_account", "id":9) ignores the first five requests.
     */
    private boolean askedSince(int from, String path, String json) {
        synchronized (requests) {
            for (RecordedRequest r : requests.subList(from, requests.size())) {
                String asked = r.getRequestUrl().queryParameter("json");
                if (r.getRequestUrl().encodedPath().endsWith(path) && asked != null && asked.contains(json)) return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search of the fragment tree for a BankDetailFragment that has a view; only added
     * fragments are searched into, and null means no detail page is shown yet, which is why the
     * waits check for null first.
     */
    private static View detail(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof BankDetailFragment && f.getView() != null) return f.getView();
            View inner = f.isAdded() ? detail(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
