package com.youzan.meiye.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.youzan.meiye.accountapi.MeiyeAccount;
import com.youzan.meiye.accountapi.store.AccountStoreEntity;
import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.core.BackEndTestSupport;
import com.youzan.router.Navigator;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * The started app with the back end of {@link BackEndTestSupport} (the picture store's host sent
 * there too), a signed-in store, and the route a cashier screen opens.
 */
public abstract class PayTestSupport extends BackEndTestSupport {

    /** A paid order of a walk-in buyer, with one service and a signature asked for. */
    protected static final String PAID = "{\"orderNo\":\"E2\",\"type\":0,\"orderState\":40,\"realPay\":8800,\"toPayAmount\":0,"
            + "\"buyer\":{\"name\":\"张三\"},\"orderItems\":[{\"itemName\":\"洗剪吹\",\"num\":1,\"realPay\":8800}],"
            + "\"extInfo\":{\"buyerSignature\":{\"signedState\":1}}}";

    protected PayTestSupport() {
        // the picture store (uploads) is the run's server too
        super("up.qbox.me");
    }

    @Before
    public void openStore() {
        DepartmentInfo dept = new DepartmentInfo();
        dept.deptId = 11;
        dept.kdtId = 22;
        dept.deptName = "一号店";
        dept.deptShortUrl = "https://shop.example/s/1";
        MeiyeAccount.get().getStore().setStoreEntity(new AccountStoreEntity(null, null, dept, new AccountStoreEntity.AccountInfoByDept()));
    }

    /** Opens a route as the cashier screens do and gives the intent it starts. */
    protected static Intent open(String route, Bundle extras) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new Navigator.Builder(caller).withExtras(extras).build().navigate(route);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertTrue("no screen for " + route, started != null);
        return started;
    }
}
