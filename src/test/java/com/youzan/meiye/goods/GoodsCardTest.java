package com.youzan.meiye.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.meiye.goods.ui.detail.CardRightListFragment;
import com.youzan.meiye.goods.ui.detail.GoodsCardDetailFragment;
import com.youzan.meiye.goodsapi.model.card.CardRightEntity;
import com.youzan.titan.TitanAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The goods' card tab: the cards are listed and the first card's detail opens beside them, with its rights. */
@RunWith(RobolectricTestRunner.class)
public class GoodsCardTest extends GoodsTestSupport {

    @Test
    public void theFirstCardsDetailIsShown() throws Exception {
        answer("mei/goods/getServingTagList", "[]");
        answer("mei/goods/listServingItem", "{\"total\":0,\"list\":[]}");
        answer("mei/card/seller/listMemberCard", "{\"total\":1,\"list\":[{\"cardAlias\":\"C1\",\"cardName\":\"年卡\",\"cardType\":1}]}");
        answer("mei/card/seller/getCardByAlias", "{\"cardAlias\":\"C1\",\"cardName\":\"年卡\",\"cardType\":1,\"cardPrice\":99900,\"syncWx\":1,"
                + "\"normalRightsList\":[{\"goodsName\":\"洗剪吹\",\"value\":12}]}");
        FragmentActivity host = GoodsBrowseTest.openGoods();
        await(() -> host.findViewById(R.id.goods_card) != null);

        host.findViewById(R.id.goods_card).performClick();
        await(() -> {
            GoodsCardDetailFragment detail = find(host.getSupportFragmentManager(), GoodsCardDetailFragment.class);
            return detail != null && detail.getView() != null && "年卡".equals(((TextView) detail.getView().findViewById(R.id.goods_name)
                    .findViewById(com.youzan.meiye.core.R.id.item_info)).getText().toString());
        });
        assertTrue(sent("getCardByAlias"), sent("getCardByAlias").contains("\"keyword\":\"C1\""));
        // a card synced to WeChat says so
        GoodsCardDetailFragment detail = find(host.getSupportFragmentManager(), GoodsCardDetailFragment.class);
        assertEquals("同步", ((TextView) detail.getView().findViewById(R.id.goods_sync).findViewById(com.youzan.meiye.core.R.id.item_info)).getText().toString());
        // its rights, on the detail's own pages of rights
        await(() -> {
            CardRightListFragment rights = find(host.getSupportFragmentManager(), CardRightListFragment.class);
            RecyclerView list = rights == null || rights.getView() == null ? null : first(rights.getView(), RecyclerView.class);
            return list != null && ((TitanAdapter<?>) list.getAdapter()).getData().size() == 1
                    && "洗剪吹".equals(((CardRightEntity) ((TitanAdapter<?>) list.getAdapter()).getData().get(0)).goodsName);
        });
    }

    private static <V extends View> V first(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
