package com.youzan.meiye.kaidan.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.youzan.meiye.base.event.EventBus;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.core.constants.order.OrderConstants;
import com.youzan.meiye.kaidan.KaidanTestSupport;
import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.kaidan.dialog.SkuSelectDialog;
import com.youzan.meiye.kaidan.ui.container.CreateOrderContainer;
import com.youzan.meiye.kaidan.ui.dialog.ChoiceDialogActivity;
import com.youzan.meiye.kaidan.ui.dialog.ChoiceGoodsOrderFragment;
import com.youzan.meiye.kaidan.ui.master.GoodsServiceWithRightListFragment;
import com.youzan.meiye.kaidan.ui.widget.common.KaiDanPickSellerItem;
import com.youzan.meiye.pay.ui.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cashier desk (the router's getCashierWorkContainer) opens on an order: a service is added and the saved order goes to //pay/pay. */
@RunWith(RobolectricTestRunner.class)
public class CashierWorkTest extends KaidanTestSupport {

    @Test
    public void aServiceIsOrderedAndTheSavedOrderIsPaid() throws Exception {
        answer("mei/cert/seller/get_shop_valid_info", "{\"validStatus\":10}");
        answer("mei/order/save", "{\"orderNo\":\"E3001\"}");
        AlphaActivity desk = deskWithAService();
        desk.findViewById(R.id.tv_bottom_cash).performClick();

        awaitStarted(desk, PayActivity.class);
        assertEquals("E3001", shadowOf(desk).getNextStartedActivity().getStringExtra("order_no"));
        String saved = sent("mei/order/save");
        assertTrue(saved, saved.contains("\"skuId\":310") && saved.contains("19800"));
    }

    /** The cart's item page opens the technician picker of //order/choice_dialog: the service's technicians are listed and one is set on the item. */
    @Test
    public void theTechnicianPickerListsTheServicesTechniciansAndSetsOne() throws Exception {
        answer("mei/beautytechnician/technicians/get_technicians_by_goods_id", "[{\"resourceId\":9,\"name\":\"王技师\",\"tags\":[\"高级\"]}]");
        AlphaActivity desk = deskWithAService();
        desk.findViewById(R.id.order_item_view).performClick();
        await(() -> shows(desk.findViewById(R.id.fragment_container_operate), "技师"));
        View techItem = desk.findViewById(R.id.fragment_container_operate);
        while (!(techItem instanceof KaiDanPickSellerItem) || !shows(techItem, "技师")) techItem = next(techItem, desk);
        techItem.performClick();

        Intent asked = shadowOf(desk).getNextStartedActivity();
        assertEquals(7, asked.getIntExtra("choice_type", 0));
        ChoiceDialogActivity picker = Robolectric.buildActivity(ChoiceDialogActivity.class, asked).setup().visible().get();
        RecyclerView techs = picker.findViewById(R.id.list_view);
        await(() -> shows(techs, "王技师") && shows(techs, "无技师"), picker.getWindow().getDecorView());
        assertTrue(sent("get_technicians_by_goods_id").contains("\"skuId\":310"));
        techs.getChildAt(1).performClick();
        picker.findViewById(com.youzan.meiye.ui.R.id.ui_title_right).performClick();
        await(() -> shows(desk.findViewById(R.id.fragment_container_operate), "王技师"));
    }

    /** 收款 after 充值: the desk shows the gathering page without the recharge cart beside it. */
    @Test
    public void theGatheringPageHasNoCartBesideIt() throws Exception {
        answer("mei/prepaid/seller/query_sign_status", "1");
        AlphaActivity desk = openDesk(null);
        desk.findViewById(R.id.main_item_recharge).performClick();
        await(() -> desk.findViewById(R.id.view_car_account) != null);
        assertEquals(View.VISIBLE, desk.findViewById(R.id.sc_car).getVisibility());

        desk.findViewById(R.id.main_item_gathering).performClick();
        await(() -> desk.findViewById(R.id.gathering_btn_member) != null);
        assertEquals(View.GONE, desk.findViewById(R.id.sc_car).getVisibility());
    }

    /** 取单: the cart's get-order button lists the pending orders, and the one picked is loaded into the cart. */
    @Test
    public void aPendingOrderIsPickedIntoTheCart() throws Exception {
        answerRaw("mei/order/list", "{\"code\":200,\"total\":1,\"data\":[{\"orderNo\":\"E3009\",\"orderState\":10,\"type\":0,"
                + "\"buyer\":{\"name\":\"赵六\",\"mobile\":\"13900000006\"},\"orderItems\":[{\"itemName\":\"精油SPA\",\"num\":1,\"itemType\":1}]}]}");
        answer("mei/order/basic", "{\"orderNo\":\"E3009\",\"type\":0,\"orderItems\":[{\"itemName\":\"精油SPA\",\"goodsId\":51,\"skuId\":510,"
                + "\"num\":1,\"itemType\":1,\"price\":26800,\"realPay\":26800}]}");
        AlphaActivity desk = deskWithAService();
        desk.findViewById(R.id.tv_bottom_grey_line).performClick();
        await(() -> orders(desk) != null && shows(orders(desk), "E3009"));

        orders(desk).getChildAt(0).findViewById(R.id.tv_order_opera).performClick();
        await(() -> shows(desk.findViewById(R.id.fragment_container_car), "精油SPA"), desk.getWindow().getDecorView());
        assertTrue(sent("mei/order/basic").contains("\"keyword\":\"E3009\""));
    }

    /** The cart's gift page opens the service picker of //order/choice_dialog: the shop's services are listed and the one picked is the order's gift. */
    @Test
    public void theServicePickerListsTheServicesAndOneIsGiven() throws Exception {
        AlphaActivity desk = deskWithAService();
        desk.findViewById(R.id.view_car_gift).performClick();
        await(() -> desk.findViewById(R.id.add_gift_layout) != null);
        desk.findViewById(R.id.add_gift_layout).performClick();

        Intent asked = shadowOf(desk).getNextStartedActivity();
        assertEquals(100, asked.getIntExtra("choice_type", 0));
        ChoiceDialogActivity picker = Robolectric.buildActivity(ChoiceDialogActivity.class, asked).setup().visible().get();
        RecyclerView services = picker.findViewById(R.id.choice_goods_recycler);
        await(() -> shows(services, "头皮护理"), picker.getWindow().getDecorView());
        services.getChildAt(0).performClick();
        await(() -> shows(desk.findViewById(R.id.fragment_container_operate), "头皮护理"), desk.getWindow().getDecorView());
    }

    /** A service with SKUs opens the desk's SKU dialog: confirming with no value picked adds nothing, 90分钟 puts its price in the cart. */
    @Test
    public void aServicesSkuIsPickedIntoTheCart() throws Exception {
        AlphaActivity desk = openDeskAndTapTimedService();
        await(() -> skuDialog(desk) != null && shows(skuDialog(desk), "时长") && shows(skuDialog(desk), "60分钟") && shows(skuDialog(desk), "90分钟"), desk.getWindow().getDecorView());
        View confirm = skuDialog(desk).findViewById(com.youzan.meiye.ui.R.id.ui_title_right);
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shows(desk.findViewById(R.id.fragment_container_car), "日式头疗"));

        ((ViewGroup) skuDialog(desk).findViewById(R.id.sku_flow_layout)).getChildAt(1).performClick();
        confirm.performClick();
        await(() -> shows(desk.findViewById(R.id.fragment_container_car), "日式头疗")
                && shows(desk.findViewById(R.id.fragment_container_car), "158.00"), desk.getWindow().getDecorView());
    }

    /** A SKU value tapped again is no longer picked: confirming then adds nothing to the cart. */
    @Test
    public void aSkuValueTappedAgainIsNotPutInTheCart() throws Exception {
        AlphaActivity desk = openDeskAndTapTimedService();
        await(() -> skuDialog(desk) != null && shows(skuDialog(desk), "90分钟"), desk.getWindow().getDecorView());

        View ninety = ((ViewGroup) skuDialog(desk).findViewById(R.id.sku_flow_layout)).getChildAt(1);
        ninety.performClick();
        ninety.performClick();
        skuDialog(desk).findViewById(com.youzan.meiye.ui.R.id.ui_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dump(desk.findViewById(R.id.fragment_container_car)), shows(desk.findViewById(R.id.fragment_container_car), "日式头疗"));
    }

    /** The service picker a reservation form opens with the guest's phone lists the guest's rights, one of them with its service gone. */
    @Test
    public void theGuestsRightsAreListedThoughOneHasNoService() throws Exception {
        answer("mei/goods/getServingTagList", "[]");
        answer("mei/goods/listServingItem", "{\"total\":0,\"list\":[]}");
        answer("mei/beautytechnician/get_member_rights_goods", "[{\"memberInfo\":{\"totalRemainTimes\":2},\"serviceGoods\":{\"id\":31,\"title\":\"头皮护理\","
                + "\"goodsType\":1,\"priceRangeMin\":19800,\"priceRangeMax\":19800}},{\"memberInfo\":{\"totalRemainTimes\":3}}]");
        Bundle extras = new Bundle();
        extras.putInt("choice_type", 0);
        extras.putString("choice_params_mobile", "13900000005");
        ChoiceDialogActivity picker = open("//order/choice_dialog", extras, ChoiceDialogActivity.class);
        RecyclerView services = picker.findViewById(R.id.choice_goods_recycler);
        await(() -> shows(services, "头皮护理") && shows(services, "剩余2次"), picker.getWindow().getDecorView());
    }

    /** The desk's tags stand in a row above its services, and the tag tapped asks for its services. */
    @Test
    public void aTagTappedFiltersTheServices() throws Exception {
        answer("mei/goods/getServingTagList", "[{\"tagId\":7,\"name\":\"洗护\"},{\"tagId\":8,\"name\":\"头疗\"}]");
        answer("mei/goods/listServingItem", "{\"total\":0,\"list\":[]}");
        AlphaActivity desk = openDesk(null);
        ViewGroup top = desk.findViewById(R.id.fragment_container_detail).findViewById(R.id.list_top_container);
        await(() -> shows(top, "头疗"), desk.getWindow().getDecorView());
        RecyclerView tags = (RecyclerView) top.getChildAt(0);
        assertTrue(tags.getHeight() > 0);

        tags.getChildAt(1).performClick();
        await(() -> sent("mei/goods/listServingItem").contains("\"tagId\":8"));
    }

    /** The order page's member-rights tab: rights pulled anew in another grouping get their own headers and titles. */
    @Test
    public void theMembersRightsAreGroupedAnewWhenPulledAgain() throws Exception {
        AlphaActivity page = orderPageWithMemberRights("{\"shareCardList\":[" + shareCard("次卡A", "面部护理") + "," + shareCard("次卡B", "头皮护理") + "]}");
        GoodsServiceWithRightListFragment rights = find(page.getSupportFragmentManager(), GoodsServiceWithRightListFragment.class);
        RecyclerView list = rights.getRecyclerView();
        StickyRecyclerHeadersAdapter<?> groups = (StickyRecyclerHeadersAdapter<?>) list.getAdapter();
        assertEquals(1, groups.getHeaderId(1));
        assertEquals("次卡A", headerTitle(list, 0));

        // card A is used up, card B now serves two services
        answer("mei/rights/seller/search_rights_goods_list_v2", "{\"shareCardList\":[" + shareCard("次卡B", "头皮护理", "肩颈按摩") + "]}");
        rights.onRefresh();
        await(() -> shows(list, "肩颈按摩") && !shows(list, "面部护理"), page.getWindow().getDecorView());
        assertEquals(0, groups.getHeaderId(0));
        assertEquals(0, groups.getHeaderId(1));
        assertEquals("次卡B", headerTitle(list, 0));
    }

    /** A member right whose service is gone is listed; a tap on it orders nothing. */
    @Test
    public void aMembersRightWithNoServiceIsTappedInVain() throws Exception {
        AlphaActivity page = orderPageWithMemberRights("{\"memberRightsGoodsVOList\":[{\"totalRemainTimes\":2}]}");
        RecyclerView list = find(page.getSupportFragmentManager(), GoodsServiceWithRightListFragment.class).getRecyclerView();
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(list, "剩余2次"));
    }

    /** The older open-an-order page (CreateOrderContainer), told that the order's member is 77, with his rights listed. */
    private AlphaActivity orderPageWithMemberRights(String rights) throws Exception {
        answer("mei/goods/getServingTagList", "[]");
        answer("mei/goods/listServingItem", "{\"total\":0,\"list\":[]}");
        answer("mei/customer/seller/memberDetailV2", "{\"yzUid\":77}");
        answer("mei/rights/seller/search_rights_goods_list_v2", rights);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlphaActivity.launch(caller, CreateOrderContainer.class, null, "", "");
        AlphaActivity page = Robolectric.buildActivity(AlphaActivity.class, shadowOf(caller).getNextStartedActivity()).setup().visible().get();
        await(() -> page.findViewById(R.id.order_member_goods) != null);
        Thread.sleep(200); // the tabs listen on the bus from an io thread
        Intent member = new Intent(OrderConstants.OrderChoiceActions.MEMBER_CHANGED);
        member.putExtra("order_member_opera_params", true);
        member.putExtra("order_member_id_params", 77L);
        EventBus.getInstance().post(member);
        await(() -> {
            GoodsServiceWithRightListFragment list = find(page.getSupportFragmentManager(), GoodsServiceWithRightListFragment.class);
            return list != null && list.getView() != null && list.getRecyclerView().getChildCount() > 0;
        }, page.getWindow().getDecorView());
        return page;
    }

    /** A share card whose first right serves these services. */
    private static String shareCard(String name, String... services) {
        StringBuilder goods = new StringBuilder();
        for (String service : services) {
            goods.append(goods.length() == 0 ? "" : ",").append("{\"title\":\"").append(service).append("\"}");
        }
        return "{\"cardName\":\"" + name + "\",\"userMemberRightList\":[{\"sourceId\":\"" + name
                + "\",\"rightRemainValue\":3,\"goodsDetailList\":[" + goods + "]}]}";
    }

    /** The title of the sticky header drawn over the list's row. */
    private static String headerTitle(RecyclerView list, int row) {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof StickyRecyclerHeadersDecoration) {
                View header = ((StickyRecyclerHeadersDecoration) list.getItemDecorationAt(i)).getHeaderView(list, row);
                return ((TextView) header.findViewById(R.id.title_tv)).getText().toString();
            }
        }
        return null;
    }

    /** Opens the desk on one service, 日式头疗, sold by its 时长 (60分钟 at 88.00 or 90分钟 at 158.00), and taps it. */
    private AlphaActivity openDeskAndTapTimedService() throws Exception {
        answer("mei/goods/getServingTagList", "[]");
        String tree = "\"goodsId\":41,\"id\":41,\"title\":\"日式头疗\",\"goodsType\":1,\"status\":1,\"onShelve\":1,\"hasSku\":1,\"priceRangeMin\":8800,\"priceRangeMax\":15800";
        answer("mei/goods/listServingItem", "{\"total\":1,\"list\":[{" + tree + "}]}");
        answer("mei/goods/seller/getItemContainDeleted", "{" + tree + ",\"skuTreeList\":[{\"id\":\"1\",\"name\":\"时长\",\"skuLeafList\":"
                + "[{\"id\":\"11\",\"name\":\"60分钟\"},{\"id\":\"12\",\"name\":\"90分钟\"}]}],\"goodsStockVOList\":["
                + "{\"goodsId\":41,\"skuId\":411,\"price\":8800,\"nameList\":[{\"kid\":\"1\",\"kname\":\"时长\",\"vid\":\"11\",\"vname\":\"60分钟\"}]},"
                + "{\"goodsId\":41,\"skuId\":412,\"price\":15800,\"nameList\":[{\"kid\":\"1\",\"kname\":\"时长\",\"vid\":\"12\",\"vname\":\"90分钟\"}]}]}");
        AlphaActivity desk = openDesk(null);
        RecyclerView services = desk.findViewById(R.id.fragment_container_detail).findViewById(R.id.list_view);
        await(() -> shows(services, "日式头疗"));
        services.getChildAt(0).performClick();
        return desk;
    }

    /** The view of the desk's SKU dialog, while it is open. */
    private static View skuDialog(AlphaActivity desk) {
        SkuSelectDialog dialog = find(desk.getSupportFragmentManager(), SkuSelectDialog.class);
        return dialog == null ? null : dialog.getView();
    }

    /** The pending orders' list of the 取单 picker, once it is open. */
    private static RecyclerView orders(AlphaActivity desk) {
        ChoiceGoodsOrderFragment picker = find(desk.getSupportFragmentManager(), ChoiceGoodsOrderFragment.class);
        return picker == null || picker.getView() == null ? null : picker.getView().findViewById(R.id.choice_goods_order_recycle_view);
    }

    /** The desk from the router with the shop's one service added to the cart. */
    private AlphaActivity deskWithAService() throws Exception {
        answer("mei/goods/getServingTagList", "[]");
        answer("mei/goods/listServingItem", "{\"total\":1,\"list\":[{\"goodsId\":31,\"id\":31,\"title\":\"头皮护理\",\"goodsType\":1,\"status\":1,\"onShelve\":1,"
                + "\"price\":19800,\"defaultGoodsStock\":{\"goodsId\":31,\"skuId\":310,\"price\":19800}}]}");
        AlphaActivity desk = openDesk(null);
        RecyclerView services = desk.findViewById(R.id.fragment_container_detail).findViewById(R.id.list_view);
        await(() -> shows(services, "头皮护理"));
        services.getChildAt(0).performClick();
        await(() -> shows(desk.findViewById(R.id.fragment_container_car), "198"));
        return desk;
    }

    /** The next view after this one in the page's tree, depth first. */
    private static View next(View view, AlphaActivity page) {
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) return ((ViewGroup) view).getChildAt(0);
        while (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            int at = parent.indexOfChild(view);
            if (at + 1 < parent.getChildCount()) return parent.getChildAt(at + 1);
            view = parent;
        }
        throw new AssertionError("no technician item in\n" + dump(page.findViewById(R.id.fragment_container_operate)));
    }
}
