/*
 * Logs in as an account with no shops and expects the create-shop form in place of the picker. The
 * test fills that form, including a main business chosen in a side panel and an address, and
 * submits it. After the create call, the shop list is asked for again and the picker appears.
 * Finally it checks the JSON sent to the create call and that the list was requested twice.
 */
package com.youzan.meiye.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.meiye.account.ui.AccountCreateShopFragment;
import com.youzan.meiye.account.ui.DepartmentChoiceFragment;
import com.youzan.meiye.account.ui.LoginActivity;
import com.youzan.meiye.core.area.AddressSelector;
import com.youzan.meiye.core.model.shop.verify.StoreAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

/** An account with no shop creates its first one, under the main business it chooses. */
@RunWith(RobolectricTestRunner.class)
public class ShopCreateTest extends AccountTestSupport {

    @Test
    public void createsAShopUnderTheChosenBusinessThenPicksIt() throws Exception {
        answer("/sso/yzApp/login", LoginTest.TOKEN);
        // Two bodies for the same path: an empty list for the first request and the new shop 60
        // for the second, made after creation.
        answer("/api/gw/dmd/session/shop/v3/list", "{\"code\":200,\"data\":[]}",
                "{\"code\":200,\"data\":[{\"kdtId\":60,\"name\":\"新店\"}]}");
        answer("/api/gw/dmd/session/shop/main_business/list", "{\"code\":200,\"data\":[{\"id\":3,\"name\":\"美发\"}]}");
        answer("/api/gw/dmd/session/shop/create", "{\"code\":200,\"data\":{\"kdtId\":60,\"name\":\"新店\"}}");
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account_login_phone)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.account_login_password)).setText("secret1");
        activity.findViewById(R.id.account_login_submit).performClick();
        // An empty shop list leads to AccountCreateShopFragment instead of the department picker.
        await(() -> shown(activity, R.id.account_login_container) instanceof AccountCreateShopFragment);
        View form = shown(activity, R.id.account_login_container).getView();
        ((EditText) form.findViewById(R.id.account_shop_name)).setText(" 新店 ");

        // Tapping the main-business row opens a list in the side container. Both the fragment and
        // its view must exist before the list can be looked up.
        form.findViewById(R.id.account_main_bus_ly).performClick();
        await(() -> shown(activity, R.id.account_login_side) != null && shown(activity, R.id.account_login_side).getView() != null);
        final RecyclerView businesses = shown(activity, R.id.account_login_side).getView().findViewById(R.id.shop_bus_recycler_view);
        await(() -> businesses.findViewHolderForAdapterPosition(0) != null);
        businesses.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row's text changes to the chosen business once the side list's click has been
        // handled.
        await(() -> "美发".equals(((TextView) form.findViewById(R.id.account_main_bus)).getText().toString()));
        // Choosing a business hides the side container again.
        assertEquals(View.GONE, activity.findViewById(R.id.account_login_side).getVisibility());

        // The address is handed straight to the selector's callback, with area code 330106,
        // instead of being picked through its own UI.
        StoreAddress area = new StoreAddress();
        area.setProvince("浙江省");
        area.setCity("杭州市");
        area.setDistirct("西湖区");
        area.setAreaCode("330106");
        ((AddressSelector) form.findViewById(R.id.shop_verify_address_selector)).onAddressSelected(area);
        ((EditText) form.findViewById(R.id.address_selector_detail)).setText("文三路1号");
        form.findViewById(R.id.submit_btn).performClick();
        // Submitting calls create and then reloads the shops, which brings up the picker.
        await(() -> shown(activity, R.id.account_login_container) instanceof DepartmentChoiceFragment);
        final RecyclerView shops = shown(activity, R.id.account_login_container).getView().findViewById(R.id.account_shop_recycler_view);
        // Waiting for a bound row ensures the second list reply has been shown.
        await(() -> shops.findViewHolderForAdapterPosition(0) != null); // the shops, asked for again

        // The create request sends its fields URL-encoded in the json query parameter, so it is
        // decoded before matching.
        String json = URLDecoder.decode(requestsTo("/api/gw/dmd/session/shop/create").get(0)
                .getRequestUrl().queryParameter("json"), "UTF-8");
        // The typed name " 新店 " must arrive trimmed. cateId 3 is the id of the chosen business,
        // and sessionId is S1 from the login reply.
        assertTrue(json, json.contains("\"cateId\":3") && json.contains("\"name\":\"新店\"")
                && json.contains("\"areaCode\":\"330106\"") && json.contains("文三路1号") && json.contains("\"sessionId\":\"S1\""));
        // One list request before creation and one after it.
        assertEquals(2, requestsTo("/api/gw/dmd/session/shop/v3/list").size());
    }

    /**
     * Returns whatever fragment sits in the given container of the activity, or null when there is
     * none.
     */
    private static Fragment shown(LoginActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }
}
