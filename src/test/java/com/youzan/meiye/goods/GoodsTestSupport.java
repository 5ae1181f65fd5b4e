/*
 * Signs a store in before each goods and income test and resets its permission state after. Before
 * each test the store is opened and given three fixed permission keys. After each test the keys
 * are cleared and permission loading is set back to false, so the next test starts with neither.
 * The one-argument await passes 20 ms to the inherited two-argument form.
 */
package com.youzan.meiye.goods;

import com.youzan.meiye.accountapi.MeiyeAccount;
import com.youzan.meiye.core.BackEndTestSupport;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The started app with the back end of {@link BackEndTestSupport} (the picture store's host sent
 * there too) and a signed-in store (goods and income screens).
 */
public abstract class GoodsTestSupport extends BackEndTestSupport {

    @Before
    public void signInStore() {
        openStore();
        // the staff's permission keys, so that no screen starts a fetch of them
        MeiyeAccount.get().getStore().setPermKeys(new ArrayList<>(java.util.Arrays.asList("p_Cp1", "p_Cp2", "p_Cp3")));
    }

    @After
    public void closeStore() {
        MeiyeAccount.get().getStore().setPermKeys(null);
        com.youzan.meiye.accountapi.permission.PermissionManager.INSTANCE.setPermsLoading(false);
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        await(done, java.time.Duration.ofMillis(20));
    }
}
