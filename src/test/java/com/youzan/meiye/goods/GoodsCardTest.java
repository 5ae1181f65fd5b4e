package com.youzan.meiye.goods;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.youzan.meiye.core.FragmentClassProvider;
import com.youzan.meiye.goods.ui.detail.GoodsCardDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The goods' card tab: the cards are listed and the first card's detail opens beside them. */
@RunWith(RobolectricTestRunner.class)
public class GoodsCardTest extends GoodsTestSupport {

    @Test
    public void theFirstCardsDetailIsShown() throws Exception {
        answer("mei/goods/getServingTagList", "[]");
        answer("mei/goods/listServingItem", "{\"total\":0,\"list\":[]}");
        answer("mei/card/seller/listMemberCard", "{\"total\":1,\"list\":[{\"cardAlias\":\"C1\",\"cardName\":\"年卡\",\"cardType\":1}]}");
        answer("mei/card/seller/getCardByAlias", "{\"cardAlias\":\"C1\",\"cardName\":\"年卡\",\"cardType\":1,\"cardPrice\":99900}");
        Fragment goods = (Fragment) FragmentClassProvider.getGoodsContainerFragment().newInstance();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, goods).commitNow();
        await(() -> host.findViewById(R.id.goods_card) != null);

        host.findViewById(R.id.goods_card).performClick();
        await(() -> {
            GoodsCardDetailFragment detail = GoodsBrowseTest.find(host.getSupportFragmentManager(), GoodsCardDetailFragment.class);
            return detail != null && detail.getView() != null && "年卡".equals(((TextView) detail.getView().findViewById(R.id.goods_name)
                    .findViewById(com.youzan.meiye.core.R.id.item_info)).getText().toString());
        });
        assertTrue(sent("getCardByAlias"), sent("getCardByAlias").contains("\"keyword\":\"C1\""));
    }
}
