/*
 * Checks the card picker opened through the "//goods/choice_goods" route with a card type extra.
 * The activity lists that type's cards from canned listMemberCard answers. Tapping a card loads
 * its rights with getCardByAlias, and the title bar's back action posts the chosen card's detail
 * on the RxBus and finishes the page. A second test checks that switching tabs after a search
 * sends the other tab's card type with an empty keyword. The canned answers, the recorded request
 * bodies and the polling come from GoodsTestSupport.
 */
package com.youzan.meiye.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.widget.ClearSearchEditText;
import com.youzan.meiye.goods.ui.dialog.ChoiceGoodsActivity;
import com.youzan.meiye.goodsapi.model.card.MeiyeCardDetail;
import com.youzan.meiye.ui.inputwidget.edittext.SearchEditText;
import com.youzan.meiye.ui.bar.CommonTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;

/** Pick a card for another part (//goods/choice_goods): the shop's cards of a kind, one card's rights, handed back on the bus. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceCardTest extends GoodsTestSupport {

    @Test
    public void theChosenCardsDetailIsHandedBack() throws Exception {
        // One card of type 1; the detail answer gives it one right, named 洗剪吹.
        answer("mei/card/seller/listMemberCard", "{\"total\":1,\"list\":[{\"id\":9,\"cardAlias\":\"C9\",\"cardName\":\"护理卡\",\"cardType\":1,\"cardPrice\":50000}]}");
        answer("mei/card/seller/getCardByAlias", "{\"id\":9,\"cardName\":\"护理卡\",\"cardType\":1,"
                + "\"memberCardRightsVOList\":[{\"goodsName\":\"洗剪吹\",\"rightsType\":2,\"value\":10}]}");
        List<MeiyeCardDetail> picked = new CopyOnWriteArrayList<>();
        // Subscribed before the page opens so the handed-back detail is caught; the subscription
        // is dropped at the end.
        Subscription bus = RxBus.getInstance().toObservable(MeiyeCardDetail.class).subscribe(picked::add);
        Bundle extras = new Bundle();
        extras.putInt("card_type", 1);
        ChoiceGoodsActivity page = Robolectric.buildActivity(ChoiceGoodsActivity.class, open("//goods/choice_goods", extras)).setup().get();
        RecyclerView cards = page.findViewById(R.id.card_services_recycler_view);
        // The list request goes out on opening, and the first card row appears once its answer is
        // bound.
        await(() -> cards.getChildCount() > 0);
        // The card_type extra is carried into the list request.
        assertTrue(sent("listMemberCard"), sent("listMemberCard").contains("\"cardType\":1"));

        cards.getChildAt(0).performClick();
        await(() -> page.findViewById(R.id.card_right_name) != null
                && "洗剪吹".equals(((TextView) page.findViewById(R.id.card_right_name)).getText().toString()));
        // The header shows the card type's name, then the card's name.
        assertEquals("次卡 > 护理卡", ((TextView) page.findViewById(R.id.card_choice_right)).getText().toString());
        // The detail is asked for by the card's id 9, sent as the keyword.
        assertTrue(sent("getCardByAlias").contains("\"keyword\":\"9\""));

        ((CommonTitleLayout) page.findViewById(R.id.card_spec_title_bar)).getTitleBackListener().onTitleBackAction();
        await(() -> picked.size() == 1 && page.isFinishing());
        assertEquals("护理卡", picked.get(0).getCardName());
        bus.unsubscribe();
    }

    /** A keyword searched on one tab is dropped when another tab is tapped: that tab lists all its cards. */
    @Test
    public void anotherTabListsItsCardsWithoutTheSearchedKeyword() throws Exception {
        answer("mei/card/seller/listMemberCard", "{\"total\":1,\"list\":[{\"id\":9,\"cardAlias\":\"C9\",\"cardName\":\"护理卡\",\"cardType\":1,\"cardPrice\":50000}]}");
        Bundle extras = new Bundle();
        extras.putInt("card_type", 1);
        ChoiceGoodsActivity page = Robolectric.buildActivity(ChoiceGoodsActivity.class, open("//goods/choice_goods", extras)).setup().get();
        RecyclerView tabs = page.findViewById(R.id.card_classify_recycler_view);
        // Three tabs, with the first list request already sent.
        await(() -> tabs.getChildCount() == 3 && sent("listMemberCard") != null);
        SearchEditText query = ((ClearSearchEditText) page.findViewById(R.id.card_query)).getSearchEditText();
        query.setText("护理");
        // The search action sends the typed text as the keyword.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> sent("listMemberCard").contains("\"keyword\":\"护理\""));

        // Tapping the first tab asks for card type 3.
        tabs.getChildAt(0).performClick();
        await(() -> sent("listMemberCard").contains("\"cardType\":3"));
        // The searched keyword is replaced by an empty one.
        assertTrue(sent("listMemberCard"), sent("listMemberCard").contains("\"keyword\":\"\""));
    }
}
