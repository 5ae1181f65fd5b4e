/*
 * Runs the cashier desk's card-consumption route for member 77 (孙七) against canned server answers,
 * then checks what the desk shows and what it sends. Each test registers its answers before
 * opening the desk, because the desk and the route ask for them as they load. The first test lists
 * the member's card service, puts it in the cart and follows the cash button to the pay screen.
 * The second opens a card service that has SKUs, recreates the desk while the SKU dialog is up,
 * and checks that the dialog put back is gone.
 */
package com.youzan.meiye.kaidan.huaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.youzan.meiye.base.router.Router;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.core.router.Modules;
import com.youzan.meiye.kaidan.KaidanTestSupport;
import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.kaidan.dialog.SkuSelectDialog;
import com.youzan.meiye.pay.ui.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Consuming a member card from the desk's goto_cost_card path: the member's card services are listed, one is ordered for him and paid. */
@RunWith(RobolectricTestRunner.class)
public class HuaKaTest extends KaidanTestSupport {

    @Test
    public void aServiceOfTheMembersCardIsOrdered() throws Exception {
        // One right with 5 uses left, whose serving item carries a default stock (sku 410 at
        // 9900). That sku is what the saved order must name.
        answer("mei/rights/seller/search_rights_goods_list_v2", "{\"memberRightsGoodsVOList\":[{\"totalRemainTimes\":5,"
                + "\"rightsList\":[{\"goodsId\":41,\"rightId\":501,\"rightType\":2,\"sourceId\":\"C1\"}],"
                + "\"servingItemVO\":{\"goodsId\":41,\"id\":41,\"title\":\"面部护理\",\"goodsType\":1,\"status\":1,\"onShelve\":1,"
                + "\"priceRangeMin\":9900,\"priceRangeMax\":9900,\"defaultGoodsStock\":{\"goodsId\":41,\"skuId\":410,\"price\":9900}}}]}");
        // The cash step needs both of these answers; E5001 is the order number later expected on
        // the pay intent.
        answer("mei/cert/seller/get_shop_valid_info", "{\"validStatus\":10}");
        answer("mei/order/save", "{\"orderNo\":\"E5001\"}");
        AlphaActivity desk = openDesk(null);
        // The route is sent only after the desk exists, so the desk itself must pick up the member
        // and list his card's services.
        Router.route(Modules.Home.CASHIERDESK.COST_CARD_URL, forMember(77, "孙七", "13900000077"));

        await(() -> shows(desk.findViewById(R.id.fragment_container_detail), "面部护理"), desk.getWindow().getDecorView());
        // The rights query must be made for the routed member's id, 77.
        assertTrue(sent("search_rights_goods_list_v2").contains("\"yzUid\":77"));
        // The first RecyclerView under the goods list holds the card's services; row 0 is the only
        // one.
        RecyclerView goods = first(desk.findViewById(R.id.goods_list_layout), RecyclerView.class);
        goods.getChildAt(0).performClick();
        await(() -> shows(desk.findViewById(R.id.fragment_container_car), "面部护理"), desk.getWindow().getDecorView());
        desk.findViewById(R.id.tv_bottom_cash).performClick();

        // Waits for the pay screen's start, then reads that intent's order number.
        awaitStarted(desk, PayActivity.class);
        assertEquals("E5001", shadowOf(desk).getNextStartedActivity().getStringExtra("order_no"));
        String saved = sent("mei/order/save");
        // The request body is the failure message, so a missing sku 410 or yzUid 77 shows what was
        // actually sent.
        assertTrue(saved, saved.contains("\"skuId\":410") && saved.contains("\"yzUid\":77"));
    }

    /** The desk recreated (a rotation) while the SKU dialog of a card's service is open: the dialog the system puts back, without its goods and the place its pick goes, closes without asking for goods 0. */
    @Test
    public void theSkuDialogClosesWhenTheDeskIsRecreated() throws Exception {
        // Shared by both answers below; hasSku 1 with a price range of 8800 to 15800 makes the tap
        // open the SKU dialog.
        String goods = "\"goodsId\":41,\"id\":41,\"title\":\"日式头疗\",\"goodsType\":1,\"status\":1,\"onShelve\":1,\"hasSku\":1,"
                + "\"priceRangeMin\":8800,\"priceRangeMax\":15800";
        answer("mei/rights/seller/search_rights_goods_list_v2", "{\"memberRightsGoodsVOList\":[{\"totalRemainTimes\":5,"
                + "\"rightsList\":[{\"goodsId\":41,\"rightId\":501,\"rightType\":2,\"sourceId\":\"C1\"}],\"servingItemVO\":{" + goods + "}}]}");
        // One SKU key with two values, each tied to its own sku: 60分钟 to 411 at 8800 and 90分钟 to
        // 412 at 15800.
        answer("mei/goods/seller/getItemContainDeleted", "{" + goods + ",\"skuTreeList\":[{\"id\":\"1\",\"name\":\"时长\",\"skuLeafList\":"
                + "[{\"id\":\"11\",\"name\":\"60分钟\"},{\"id\":\"12\",\"name\":\"90分钟\"}]}],\"goodsStockVOList\":["
                + "{\"goodsId\":41,\"skuId\":411,\"price\":8800,\"nameList\":[{\"kid\":\"1\",\"kname\":\"时长\",\"vid\":\"11\",\"vname\":\"60分钟\"}]},"
                + "{\"goodsId\":41,\"skuId\":412,\"price\":15800,\"nameList\":[{\"kid\":\"1\",\"kname\":\"时长\",\"vid\":\"12\",\"vname\":\"90分钟\"}]}]}");
        AlphaActivity desk = openDesk(null);
        Router.route(Modules.Home.CASHIERDESK.COST_CARD_URL, forMember(77, "孙七", "13900000077"));
        await(() -> shows(desk.findViewById(R.id.fragment_container_detail), "日式头疗"), desk.getWindow().getDecorView());
        first(desk.findViewById(R.id.goods_list_layout), RecyclerView.class).getChildAt(0).performClick();
        // Seeing 90分钟 shows the dialog has received the item detail.
        await(() -> find(desk.getSupportFragmentManager(), SkuSelectDialog.class) != null
                && shows(find(desk.getSupportFragmentManager(), SkuSelectDialog.class).getView(), "90分钟"), desk.getWindow().getDecorView());

        // The fragment manager of the new activity restores the dialog, without the goods and
        // callback it held before.
        AlphaActivity again = recreate(desk);
        // Gives 20 rounds of 50 ms looper time (1000 ms) plus 25 ms of real sleep (500 ms), so
        // work posted from other threads can land.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // The restored dialog must have closed itself.
        assertNull(find(again.getSupportFragmentManager(), SkuSelectDialog.class));
        // The only detail request expected is the one made for goods 41 before the recreation.
        assertTrue(sent("getItemContainDeleted"), sent("getItemContainDeleted").contains("\"goodsId\":41"));
    }
}
