package com.youzan.meiye.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.youzan.meiye.core.FragmentClassProvider;
import com.youzan.meiye.goods.ui.detail.GoodsServiceDetailFragment;
import com.youzan.meiye.goods.ui.master.GoodsServiceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browse goods (the getGoodsContainerFragment call the home menu makes): the services tab lists them and opens the first. */
@RunWith(RobolectricTestRunner.class)
public class GoodsBrowseTest extends GoodsTestSupport {

    @Test
    public void theServicesAreListedAndTheFirstOpensBesideThem() throws Exception {
        answer("mei/goods/getServingTagList", "[{\"tagId\":3,\"name\":\"洗护\"}]");
        answer("mei/goods/listServingItem", "{\"total\":2,\"list\":[{\"id\":41,\"title\":\"洗剪吹\",\"price\":3800},"
                + "{\"id\":42,\"title\":\"烫发\",\"price\":19800}]}");
        answer("mei/goods/getServingItemByItemId", "{\"id\":41,\"title\":\"洗剪吹\",\"price\":3800}");
        Fragment goods = (Fragment) FragmentClassProvider.getGoodsContainerFragment().newInstance();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, goods).commitNow();

        await(() -> find(host.getSupportFragmentManager(), GoodsServiceDetailFragment.class) != null
                && "洗剪吹".equals(detailName(host)));
        GoodsServiceFragment list = find(host.getSupportFragmentManager(), GoodsServiceFragment.class);
        assertEquals(2, ((com.youzan.titan.TitanAdapter<?>) list.getRecyclerView().getAdapter()).getData().size());
        assertTrue(sent("mei/goods/listServingItem"), sent("mei/goods/listServingItem").contains("\"pageNo\":1"));
        assertTrue(sent("mei/goods/getServingItemByItemId").contains("\"itemId\":41"));
    }

    private static String detailName(FragmentActivity host) {
        Fragment detail = find(host.getSupportFragmentManager(), GoodsServiceDetailFragment.class);
        TextView info = detail.getView().findViewById(R.id.goods_name).findViewById(com.youzan.meiye.core.R.id.item_info);
        return info.getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (T) f;
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}
