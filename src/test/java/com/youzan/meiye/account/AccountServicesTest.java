/*
 * Checks the account module from the app's side: a refresh-token broadcast makes one call to the
 * token refresh path and stores the new token, the consultant list model fetches the role staff of
 * the stored department, and PermissionChecker picks its granted or denied callback from the
 * stored keys. Each test first seeds the shared store and the back end's answers, then acts, then
 * waits on the main looper for the asynchronous result.
 */
package com.youzan.meiye.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.accountapi.permission.PermissionChecker;
import com.youzan.meiye.accountapi.viewmodel.ConsultantListViewModel;
import com.youzan.meiye.base.app.AppAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the account module does for the rest of the app: token refresh, staff and permissions. */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest extends AccountTestSupport {

    @Test
    public void theRefreshBroadcastRenewsTheAppToken() throws Exception {
        store.setToken("T-OLD");
        answer("/api/gw/dmd/session/s/token/refresh", "{\"code\":200,\"data\":\"T-NEW\"}");
        // The package limits the broadcast to the app's own receivers. The refresh then finishes
        // off the test thread, so the test waits for the new token instead of asserting at once.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppAction.ACTION_REFRESH_TOKEN)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        await(() -> "T-NEW".equals(store.getMeiToken()));
        // Exactly one refresh call: a second receiver or a repeated refresh would make this 2.
        assertEquals(1, requestsTo("/api/gw/dmd/session/s/token/refresh").size());
    }

    @Test
    public void consultantsOfTheDepartmentAndPermissionChecks() throws Exception {
        DepartmentInfo dept = new DepartmentInfo();
        dept.kdtId = 55;
        dept.deptId = 7;
        // The department must be stored before loading, because the request's json query is
        // checked for its deptId of 7.
        store.setDepartment(dept);
        answer("/api/gw/mei/staff_extra/get_role_staffs", "{\"code\":200,\"data\":[{\"realName\":\"顾问甲\",\"yzUid\":11}]}");
        ConsultantListViewModel consultants = new ConsultantListViewModel(Robolectric.buildActivity(Activity.class).get());
        consultants.loadConsultants();
        await(() -> consultants.getListData().getValue() != null);
        assertEquals("顾问甲", consultants.getListData().getValue().get(0).realName);
        String query = URLDecoder.decode(requestsTo("/api/gw/mei/staff_extra/get_role_staffs").get(0)
                .getRequestUrl().queryParameter("json"), "UTF-8");
        assertTrue(query, query.contains("\"deptId\":7") && query.contains("9"));

        List<String> shown = new ArrayList<>();
        store.setPermKeys(new ArrayList<>(Arrays.asList("p_Cm2")));
        // With only p_Cm2 stored, the first check takes its first callback and the p_refund check
        // takes its second, so the list reads granted, denied. The lambdas return null because the
        // callbacks must return a value.
        PermissionChecker.check("p_Cm2", () -> { shown.add("granted"); return null; }, () -> { shown.add("denied"); return null; });
        PermissionChecker.check("p_refund", () -> { shown.add("granted"); return null; }, () -> { shown.add("denied"); return null; });
        assertEquals(Arrays.asList("granted", "denied"), shown);
    }
}
