package com.youzan.meiye.goods;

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

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The started app with the back end of {@link BackEndTestSupport} (the picture store's host sent
 * there too), a signed-in store, and the route a cashier screen opens (goods and income screens).
 */
public abstract class GoodsTestSupport extends BackEndTestSupport {

    protected GoodsTestSupport() {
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
        // the staff's permission keys, so that no screen starts a fetch of them
        MeiyeAccount.get().getStore().setPermKeys2(new ArrayList<>(java.util.Arrays.asList("p_Cp1", "p_Cp2", "p_Cp3")));
    }

    @After
    public void closeStore() {
        MeiyeAccount.get().getStore().setPermKeys2(null);
        com.youzan.meiye.accountapi.permission.PermissionManager.INSTANCE.setPermsLoading(false);
    }

    /** Opens a route as the cashier screens do and gives the intent it starts. */
    protected static Intent open(String route, Bundle extras) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new Navigator.Builder(caller).withExtras(extras).build().navigate(route);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertTrue("no screen for " + route, started != null);
        return started;
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        await(done, java.time.Duration.ofMillis(20));
    }
}
