/*
 * Drives LoginActivity under Robolectric against the back end of AccountTestSupport, which replies
 * to each path with the body given to answer. The tests cover a password login, a registration by
 * phone and SMS code, a back-end error and input that is refused before any request. The two
 * logins follow the same path: the login reply's session id is sent in the bind request, the
 * picker replaces the login form and picking a shop stores its token and department. Each test
 * then checks the requests it recorded and what ended up in store.
 */
package com.youzan.meiye.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.meiye.account.ui.DepartmentChoiceFragment;
import com.youzan.meiye.account.ui.LoginActivity;
import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestSupport {

    /**
     * Login reply whose session_id S1 must come back in the bind request. The registration test
     * swaps it to S2, and ShopCreateTest reuses it.
     */
    static final String TOKEN = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"access_token\":\"AT1\",\"expires_in\":7200,"
            + "\"refresh_token\":\"RT1\",\"session_id\":\"S1\"}}";
    /**
     * A single shop, 55, with a single department, 7, so position 0 of the picker is that
     * department's shop.
     */
    static final String SHOPS = "{\"code\":200,\"data\":[{\"kdtId\":55,\"name\":\"美美店\",\"deptList\":[{\"deptId\":7,\"deptName\":\"总店\"}]}]}";

    /** The shop list, bind, department and staff detail of shop 55 / department 7. */
    static void answerShop(AccountTestSupport test) {
        // Replies for the steps after login. The bind reply's token MT1 and deptId 7 are what
        // passwordLoginBindsThePickedShopAndOpensHome later reads back from store.
        test.answer("/api/gw/dmd/session/shop/v3/list", SHOPS);
        test.answer("/api/gw/dmd/session/shop/v2/bind", "{\"code\":200,\"data\":{\"kdtId\":55,\"deptId\":7,\"token\":\"MT1\",\"yzUid\":\"u1\"}}");
        test.answer("/api/gw/mei/shop/getDept", "{\"code\":200,\"data\":{\"kdtId\":55,\"deptId\":7,\"deptName\":\"总店\",\"deptDetailAddress\":\"西湖区1号\"}}");
        test.answer("/api/gw/mei/staff_extra/get_staff_detail", "{\"code\":200,\"data\":{\"realName\":\"王小美\"}}");
    }

    /** Taps the first shop of the picker once it has loaded. */
    static void pickFirstShop(final DepartmentChoiceFragment picker) throws Exception {
        final RecyclerView list = picker.getView().findViewById(R.id.account_shop_recycler_view);
        // The list fills asynchronously, so the holder at position 0 can still be null here.
        // Clicking before it is bound would throw.
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private LoginActivity typeAndSubmit(String phone, String password) {
        // Builds a new activity on every call, so both submits in
        // anEmptyFieldIsRefusedBeforeAnyRequest start with their own empty form.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account_login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.account_login_password)).setText(password);
        activity.findViewById(R.id.account_login_submit).performClick();
        return activity;
    }

    @Test
    public void passwordLoginBindsThePickedShopAndOpensHome() throws Exception {
        answer("/sso/yzApp/login", TOKEN);
        answerShop(this);
        final LoginActivity activity = typeAndSubmit("13800000000", "secret1");
        // A successful login swaps the form in the login container for the shop picker.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.account_login_container)
                instanceof DepartmentChoiceFragment);
        pickFirstShop((DepartmentChoiceFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.account_login_container));
        // The activity finishes once the bind and detail calls have succeeded, so the assertions
        // below only run after that.
        await(activity::isFinishing);

        // The login is sent as a form body, so the phone appears as account=13800000000.
        assertTrue(requestsTo("/sso/yzApp/login").get(0).getBody().readUtf8().contains("account=13800000000"));
        assertTrue(requestsTo("/api/gw/dmd/session/shop/v2/bind").get(0).getRequestUrl().queryParameter("json")
                .contains("\"sessionId\":\"S1\""));
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("MT1", store.getMeiToken());
        assertEquals(7, store.getDeptId());
        // If the router resolves no class for the home route, the expected value is null and no
        // activity may have been started. Otherwise the started intent must target that class.
        Intent home = shadowOf(activity).getNextStartedActivity();
        Class<?> homeScreen = Router.findActivityClass("//home/main");
        assertEquals(homeScreen == null ? null : homeScreen.getName(),
                home == null ? null : home.getComponent().getClassName());
    }

    @Test
    public void registersByMobileAndCodeThenPicksAShop() throws Exception {
        answer("/gw/oauthentry/kdt.auth.sms/1.0.0/send", "{\"response\":{\"is_success\":true}}");
        answer("/access/yzapp/login/captcha", TOKEN.replace("S1", "S2"));
        answerShop(this);
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.account_login_register).performClick();
        // Gives the fragment transaction 100 ms to swap the registration form into the container
        // before its view is read.
        idle(100);
        View form = activity.getSupportFragmentManager().findFragmentById(R.id.account_login_container).getView();
        ((EditText) form.findViewById(R.id.account_number)).setText("13900000000");
        form.findViewById(R.id.verify_code_request_code).performClick();
        // This toast confirms that the send call succeeded. After it, the code button is disabled
        // and shows a countdown.
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        TextView codeButton = form.findViewById(R.id.verify_code_request_code);
        assertFalse(codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().endsWith("秒后重新获取"));
        ((EditText) form.findViewById(R.id.verify_code_input_edt)).setText("6543");
        // Once a phone number and a code are typed, submit must be enabled.
        assertTrue(form.findViewById(R.id.submit_btn).isEnabled());
        form.findViewById(R.id.submit_btn).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.account_login_container)
                instanceof DepartmentChoiceFragment);

        assertEquals("13900000000", requestsTo("/gw/oauthentry/kdt.auth.sms/1.0.0/send").get(0).getRequestUrl().queryParameter("mobile"));
        String form2 = requestsTo("/access/yzapp/login/captcha").get(0).getBody().readUtf8();
        // The captcha login is also a form body, carrying both the phone number and the typed
        // code.
        assertTrue(form2, form2.contains("mobile=13900000000") && form2.contains("captcha=6543"));
        // The session id of the captcha login reply, S2, is kept as the sign-in token.
        assertEquals("S2", store.getHzSignInToken());
    }

    @Test
    public void wrongPasswordShowsTheBackEndsMessage() throws Exception {
        answer("/sso/yzApp/login", "{\"code\":135200001,\"msg\":\"账号或密码错误\",\"data\":null}");
        LoginActivity activity = typeAndSubmit("13800000000", "wrong");
        // The toast shows the back end's msg text, not a message built in the app.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No picker was opened and the token stays the empty string, so a failed login stores
        // nothing.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.account_login_container));
        assertEquals("", store.getMeiToken());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        typeAndSubmit("13800000000", "");
        idle(100);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A phone made of a single space is refused as empty, so blank input counts as missing.
        typeAndSubmit(" ", "secret1");
        idle(100);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Neither refused submit reached the server.
        assertEquals(0, server.getRequestCount());
    }
}
