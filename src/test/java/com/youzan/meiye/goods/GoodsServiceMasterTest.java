/*
 * Launches GoodsServiceMasterFragment inside an AlphaActivity as an app screen would, by taking
 * the intent AlphaActivity.launch starts from a plain caller and building that activity. With tag,
 * list and detail replies in place, the list's only service (id 41) must lead to a detail request
 * for itemId 41, whose goodsNo S-41 appears in the goods number row.
 */
package com.youzan.meiye.goods;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.goods.ui.master.GoodsServiceMasterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older service list (GoodsServiceMasterFragment, opened by nothing): it lists the services and shows the first in the older detail. */
@RunWith(RobolectricTestRunner.class)
public class GoodsServiceMasterTest extends GoodsTestSupport {

    @Test
    public void theFirstServiceIsShownInTheOlderDetail() throws Exception {
        answer("mei/goods/getServingTagList", "[{\"tagId\":3,\"name\":\"洗护\"}]");
        answer("mei/goods/listServingItem", "{\"total\":1,\"list\":[{\"id\":41,\"title\":\"洗剪吹\",\"onShelve\":1}]}");
        answer("mei/goods/getServingItemByItemId", "{\"id\":41,\"title\":\"洗剪吹\",\"goodsNo\":\"S-41\",\"onShelve\":1}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlphaActivity.launch(caller, GoodsServiceMasterFragment.class, null, "返回", "服务");
        // The launch only records the intent on the caller's shadow; building the host from that
        // intent is what runs the fragment.
        AlphaActivity host = Robolectric.buildActivity(AlphaActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        await(() -> host.findViewById(R.id.goods_number) != null && "S-41".equals(((TextView) host.findViewById(R.id.goods_number)
                .findViewById(R.id.goods_item_value)).getText().toString()));
        assertTrue(sent("getServingItemByItemId"), sent("getServingItemByItemId").contains("\"itemId\":41"));
    }
}
