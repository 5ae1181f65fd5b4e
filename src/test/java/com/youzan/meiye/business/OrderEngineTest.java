/*
 * Runs OrderItemBuilder and SaveOrderViewModel against the back end of BusinessTestSupport, with
 * the shared answer, sent and await helpers. built feeds an order detail through buildResult and
 * returns the builder, which then holds the items for pricing. Coupons, points settings, member
 * rights and prepaid accounts are applied to that builder in turn, and each test checks the total
 * that results. run subscribes to a rights operation and waits until it reports success. The last
 * test submits a whole order and inspects the JSON sent to the save path.
 */
package com.youzan.meiye.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.youzan.meiye.business.order.SaveOrderViewModel;
import com.youzan.meiye.business.order.builder.ConsumeAccountResult;
import com.youzan.meiye.business.order.builder.CreateOrderResult;
import com.youzan.meiye.business.order.builder.OperateResult;
import com.youzan.meiye.business.order.builder.OrderItemBuilder;
import com.youzan.meiye.commonapi.model.setting.PointsDeductionSetting;
import com.youzan.meiye.orderapi.coupon.model.CouponInfo;
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.orderapi.model.item.ConsumeAccountEntity;
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity;
import com.youzan.meiye.orderapi.model.item.OrderItemEntity;
import com.youzan.meiye.orderapi.model.item.OrderPromotionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

/** The order engine's rules: totals, rights, prepaid accounts, coupons and points. */
@RunWith(RobolectricTestRunner.class)
public class OrderEngineTest extends BusinessTestSupport {

    @Test
    public void couponAndPointsComeOffTheTotal() throws Exception {
        OrderItemBuilder builder = built(item(1, 6000, 1), item(2, 4000, 2));
        // Item 1 costs 6000 × 1 and item 2 costs 4000 × 2, so the total is 6000 + 8000 = 14000.
        assertEquals(14000, builder.getOrderRealPrice(false));

        // Takes 1000 off, with a minimum spend of 10000 that 14000 meets, so 13000.
        builder.setCoupon(coupon(1, 1000, 10000));
        assertEquals(13000, builder.getOrderRealPrice(false));
        // 500 points take 500 off, giving 12500. Passing true leaves the points out and gives
        // 13000 again.
        builder.setPointsDeduction(500, 500);
        assertEquals(12500, builder.getOrderRealPrice(false));
        assertEquals(13000, builder.getOrderRealPrice(true));
        // the shop's rate changes to 200 points a yuan: the same points are worth 250
        assertEquals(-50, builder.applyPointsDeductionSetting(setting(1, 200)).getResultCode());
        // 500 points at the new rate of 200 are worth 250, so 13000 − 250 = 12750.
        assertEquals(12750, builder.getOrderRealPrice(false));
        // Turning points deduction off drops them, and the total goes back to 13000.
        assertEquals(-40, builder.applyPointsDeductionSetting(setting(0, 200)).getResultCode());
        assertEquals(13000, builder.getOrderRealPrice(false));

        builder.setCoupon(coupon(2, 80, 0)); // 20% off
        // The points are gone, so 80% of 14000 is 11200.
        assertEquals(11200, builder.getOrderRealPrice(false));
        builder.setCoupon(coupon(1, 1000, 20000)); // spend not reached
        // A minimum of 20000 is above 14000, so the coupon is not applied and the total stays
        // 14000.
        assertEquals(-50, builder.getPromotionSummary().getResultCode());
        assertEquals(14000, builder.getOrderRealPrice(false));
    }

    @Test
    public void memberRightsPriceTheItemsAndCountCardUsesAreKept() throws Exception {
        OrderItemBuilder builder = built();
        // A rights reply for goods 9: rightType 1 with rightValue 85, the cream priced below.
        answer("mei/rights_v2/get_member_right_with_use", "[{\"rightId\":5,\"rightType\":1,\"rightValue\":85,"
                + "\"cardNo\":\"C1\",\"sourceId\":\"C1\",\"cardName\":\"金卡\",\"goodsId\":9}]");
        OrderItemEntity cream = item(9, 10000, 2);
        run(builder.matchOrderRights(cream, null));
        // 85% of 10000 × 2 is 17000.
        assertEquals(17000, cream.realPay); // 15% off each of two

        // A second rights reply, for goods 10: rightType 2 with 2 uses remaining, the facial
        // below.
        answer("mei/rights_v2/get_member_right_with_use", "[{\"rightId\":6,\"rightType\":2,\"remainValue\":2,"
                + "\"cardNo\":\"C2\",\"sourceId\":\"C2\",\"cardName\":\"护理次卡\",\"goodsId\":10}]");
        OrderItemEntity facial = item(10, 8000, 2);
        run(builder.matchOrderRights(facial, null));
        assertEquals(0, facial.realPay);
        // Both units of the first facial use the card, so 2 uses are counted and that item's
        // realPay is 0.
        assertEquals(2, builder.getRightRemain(facial).getCanUsedNumber());
        // the card has no use left for one more facial: it is charged in full
        OrderItemEntity another = item(10, 8000, 1);
        run(builder.matchOrderRights(another, null));
        assertEquals(0, another.promotionId);
        // 17000 for the cream, 0 for the first facial and 8000 for the second gives 25000.
        assertEquals(25000, builder.getOrderRealPrice(false));
        // The rights request carries the buyer's yzUid of 77 from buyer().
        assertTrue(sent("get_member_right_with_use").contains("\"yzUid\":77"));
    }

    @Test
    public void aBalanceThatCoversPartOfTheOrderLeavesCashAndNoCoupon() throws Exception {
        answer("mei/route/cashier/seller/accounts", "[{\"accountNo\":\"A1\",\"accountName\":\"储值卡\",\"totalBalance\":10000}]");
        // Both items are put on account A1, whose balance of 10000 is less than the 14000 owed.
        OrderItemBuilder builder = built(onAccount(item(1, 6000, 1)), onAccount(item(2, 8000, 1)));
        List<ConsumeAccountResult> accounts = builder.consumeAccountResults(null);
        // The account covers only its balance of 10000, leaving 4000 to pay another way.
        assertEquals(10000, accounts.get(0).getTotalUsed());
        // 4000 left to pay in cash besides the balance: two payments, so no coupon
        builder.setCoupon(coupon(1, 1000, 0));
        // The coupon is refused with -10, so the total stays 14000.
        assertEquals(-10, builder.getPromotionSummary().getResultCode());
        assertEquals(14000, builder.getOrderRealPrice(false));
    }

    @Test
    public void savingAnOrderSendsTheCouponAndDropsEmptyPoints() throws Exception {
        answer("mei/order/save", "{\"orderNo\":\"E100\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SaveOrderViewModel viewModel = new SaveOrderViewModel(activity);
        OrderSaveEntity order = new OrderSaveEntity();
        order.buyer = buyer();
        order.orderItems = new ArrayList<>(Arrays.asList(item(1, 6000, 1), item(2, 4000, 2)));
        OrderPromotionEntity points = new OrderPromotionEntity();
        // A points promotion with only its type set, which the save request is expected to leave
        // out.
        points.type = 60;
        order.promotions = new ArrayList<>(Arrays.asList(points));

        viewModel.submitOrder(0, order, coupon(1, 1000, 10000));
        await(() -> viewModel.getSaveResult().getValue() != null);
        assertEquals("E100", viewModel.getSaveResult().getValue().orderNo);
        String json = sent("mei/order/save");
        // The coupon is sent as a promotion of type 51 with its 1000 as the amount, and no type-60
        // entry remains.
        assertTrue(json, json.contains("\"type\":51") && json.contains("\"amount\":1000") && !json.contains("\"type\":60"));
    }

    private OrderItemBuilder built(OrderItemEntity... items) throws Exception {
        OrderDetailEntity detail = new OrderDetailEntity();
        detail.buyer = buyer();
        detail.orderItems = new ArrayList<>(Arrays.asList(items));
        OrderItemBuilder builder = new OrderItemBuilder();
        List<CreateOrderResult> results = new ArrayList<>();
        // Any error fails the test. An error code of 1 is required, and only then is the builder
        // returned for pricing.
        builder.buildResult(Observable.just(detail)).subscribe(results::add, e -> { throw new AssertionError(e); });
        await(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getErrorCode());
        return builder;
    }

    /**
     * Subscribes to a rights operation, waits for its first result and requires error code 1.
     */
    private static void run(Observable<OperateResult> operation) throws Exception {
        List<OperateResult> results = new ArrayList<>();
        operation.subscribe(results::add, e -> { throw new AssertionError(e); });
        await(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getErrorCode());
    }

    private static OrderBuyerEntity buyer() {
        OrderBuyerEntity buyer = new OrderBuyerEntity();
        buyer.yzUid = 77;
        return buyer;
    }

    /**
     * realPay starts at the full price × num, such as 4000 × 2 = 8000, before rights or coupons
     * change it.
     */
    private static OrderItemEntity item(long goodsId, long price, int num) {
        OrderItemEntity item = new OrderItemEntity(goodsId, 1, price);
        item.goodsId = goodsId;
        item.num = num;
        item.realPay = price * num;
        return item;
    }

    /**
     * Puts the whole realPay of the item on account A1.
     */
    private static OrderItemEntity onAccount(OrderItemEntity item) {
        item.consumeAccountNo = "A1";
        item.consumeAccounts = new ArrayList<>(Arrays.asList(new ConsumeAccountEntity(0, item.realPay)));
        return item;
    }

    /**
     * Named "券", with code Q1 and couponType 1. valueType 1 takes value off, and valueType 2
     * charges value percent.
     */
    private static CouponInfo coupon(int valueType, long value, long leastConsume) {
        CouponInfo coupon = new CouponInfo("券", value, "Q1");
        coupon.couponType = 1;
        coupon.valueType = valueType;
        coupon.leastConsume = leastConsume;
        return coupon;
    }

    private static PointsDeductionSetting setting(int enabled, long ratio) {
        PointsDeductionSetting setting = new PointsDeductionSetting();
        setting.deductionForCreateOrder = enabled;
        setting.ratio = ratio;
        return setting;
    }
}
