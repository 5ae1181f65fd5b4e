/*
 * Opens the goods container's card tab with one listed card and checks the card detail that opens
 * beside the list. It also covers the send-card page reached from that detail. openTheCardsDetail
 * sets the shared replies, switches to the card tab and waits for the detail titled 年卡; each test
 * passes its own card reply for the detail request. The send-card tests wait for the card's code
 * image and then save it, with the storage grant given between the tap and the toast. A separate
 * test builds the send-card fragment directly, with its visibility hint set before it is added.
 */
package com.youzan.meiye.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.meiye.goods.ui.detail.CardRightListFragment;
import com.youzan.meiye.goods.ui.detail.GoodsCardDetailFragment;
import com.youzan.meiye.goods.ui.detail.GoodsSendCardFragment;
import com.youzan.meiye.goodsapi.model.card.CardRightEntity;
import com.youzan.titan.TitanAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The goods' card tab: the cards are listed and the first card's detail opens beside them, with its rights. */
@RunWith(RobolectricTestRunner.class)
public class GoodsCardTest extends GoodsTestSupport {

    @Test
    public void theFirstCardsDetailIsShown() throws Exception {
        // Card C1 is marked synced and has one normal right, so the detail should show the sync
        // label and one right.
        FragmentActivity host = openTheCardsDetail("{\"cardAlias\":\"C1\",\"cardName\":\"年卡\",\"cardType\":1,\"cardPrice\":99900,\"syncWx\":1,"
                + "\"normalRightsList\":[{\"goodsName\":\"洗剪吹\",\"value\":12}]}");
        // The detail is fetched by alias; the alias travels as "keyword".
        assertTrue(sent("getCardByAlias"), sent("getCardByAlias").contains("\"keyword\":\"C1\""));
        // a card synced to WeChat says so
        GoodsCardDetailFragment detail = find(host.getSupportFragmentManager(), GoodsCardDetailFragment.class);
        assertEquals("同步", ((TextView) detail.getView().findViewById(R.id.goods_sync).findViewById(com.youzan.meiye.core.R.id.item_info)).getText().toString());
        // its rights, on the detail's own pages of rights
        await(() -> {
            CardRightListFragment rights = find(host.getSupportFragmentManager(), CardRightListFragment.class);
            // The rights page may not exist or have a view yet, so the list is looked up
            // null-safely on each poll.
            RecyclerView list = rights == null || rights.getView() == null ? null : first(rights.getView(), RecyclerView.class);
            return list != null && ((TitanAdapter<?>) list.getAdapter()).getData().size() == 1
                    && "洗剪吹".equals(((CardRightEntity) ((TitanAdapter<?>) list.getAdapter()).getData().get(0)).goodsName);
        });
    }

    /** The send-card page: saving the card's code without the storage permission asks for it, and the grant saves it. */
    @Test
    public void theSentCardsCodeIsSavedOnceStorageIsGranted() throws Exception {
        // Storage is reported mounted so the later save can write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This card reply carries a qrUrlBase64 value for the send-card page's code image.
        FragmentActivity host = openTheCardsDetail("{\"cardAlias\":\"C1\",\"cardName\":\"年卡\",\"cardType\":1,\"cardPrice\":99900,"
                + "\"qrUrlBase64\":\"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYGAAAAAEAAH2FzhVAAAAAElFTkSuQmCC\"}");

        find(host.getSupportFragmentManager(), GoodsCardDetailFragment.class).getView().findViewById(R.id.send_card_btn).performClick();
        await(() -> {
            GoodsSendCardFragment send = find(host.getSupportFragmentManager(), GoodsSendCardFragment.class);
            // A non-null drawable on the code view means the page has set the card's code image.
            return send != null && send.getView() != null && send.getView().findViewById(R.id.recharge_qr_view).isShown()
                    && ((ImageView) send.getView().findViewById(com.youzan.meiye.core.R.id.qr_code)).getDrawable() != null;
        });
        // The title bar's right button is the save action on this page.
        find(host.getSupportFragmentManager(), GoodsSendCardFragment.class).getView()
                .findViewById(com.youzan.meiye.ui.R.id.ui_title_right).performClick();
        grantAskedPermissions(host);
        // The save and its toast run on the main looper, so it is idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(com.youzan.meiye.core.R.string.common_code_save_tips), ShadowToast.getTextOfLatestToast());
    }

    /** A pager marks the send-card page shown before the page is made: once made, it shows the card's code. */
    @Test
    public void aSendCardPageMarkedShownBeforeItIsMadeShowsTheCode() throws Exception {
        // Answers the card lookup directly, since no goods container is opened here.
        answer("mei/card/seller/getCardByAlias", "{\"cardAlias\":\"C1\",\"cardName\":\"年卡\",\"cardType\":1,"
                + "\"qrUrlBase64\":\"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYGAAAAAEAAH2FzhVAAAAAElFTkSuQmCC\"}");
        Bundle args = new Bundle();
        // The page reads the card's alias and name from these argument keys.
        args.putString("card_alias", "C1");
        args.putString("card_name", "年卡");
        GoodsSendCardFragment send = new GoodsSendCardFragment();
        send.setArguments(args);
        // as a pager's adapter does for its current page before the page is added
        send.setUserVisibleHint(true);

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // Themed before setup, as the page's AppCompat views need.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, send).commitNow();
        // Passes only if the page loads the code after being added, even though it was marked
        // visible before it had a view.
        await(() -> ((ImageView) send.getView().findViewById(com.youzan.meiye.core.R.id.qr_code)).getDrawable() != null);
    }

    /** Opens the goods' card tab, which lists the one card 年卡 (C1), and waits for its detail, answered with the card given. */
    private FragmentActivity openTheCardsDetail(String card) throws Exception {
        // Empty tags and services, so the card tab's single card is the only item that opens.
        answer("mei/goods/getServingTagList", "[]");
        answer("mei/goods/listServingItem", "{\"total\":0,\"list\":[]}");
        answer("mei/card/seller/listMemberCard", "{\"total\":1,\"list\":[{\"cardAlias\":\"C1\",\"cardName\":\"年卡\",\"cardType\":1}]}");
        // The card body a test passes answers the detail request for C1.
        answer("mei/card/seller/getCardByAlias", card);
        // Reuses the browse test's container setup, which lives in the same package.
        FragmentActivity host = GoodsBrowseTest.openGoods();
        await(() -> host.findViewById(R.id.goods_card) != null);
        host.findViewById(R.id.goods_card).performClick();
        await(() -> {
            GoodsCardDetailFragment detail = find(host.getSupportFragmentManager(), GoodsCardDetailFragment.class);
            // The detail is ready once its name row shows 年卡.
            return detail != null && detail.getView() != null && "年卡".equals(((TextView) detail.getView().findViewById(R.id.goods_name)
                    .findViewById(com.youzan.meiye.core.R.id.item_info)).getText().toString());
        });
        return host;
    }

    /**
     * Depth-first search for the first view of the type; the loop's instanceof check makes leaf
     * views run no iterations.
     */
    private static <V extends View> V first(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
