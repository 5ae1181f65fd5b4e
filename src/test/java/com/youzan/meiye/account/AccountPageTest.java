/*
 * Checks the account page inside a BaseSplitActivity, using the session store and HTTP answers of
 * its support class. openAccountPage fills the store with a signed-in account for shop 55 and
 * department 7 and answers the shop detail request. It then adds the account container and waits
 * until the shop page shows the shop name. The tests drive the page through its views and dialogs,
 * then check the requests sent, the stored token and department, and the login screen started
 * afterwards. shopPage() and text() return null instead of throwing while pages are not built yet,
 * so await can poll them.
 */
package com.youzan.meiye.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;

import com.youzan.meiye.account.ui.DepartmentChoiceFragment;
import com.youzan.meiye.account.ui.LoginActivity;
import com.youzan.meiye.account.ui.detail.AccountShopFragment;
import com.youzan.meiye.account.ui.detail.ModifyPasswdFragment;
import com.youzan.meiye.accountapi.model.AccountInfo;
import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.accountapi.store.AccountStoreEntity;
import com.youzan.meiye.core.FragmentClassProvider;
import com.youzan.meiye.core.activity.DialogActivity;
import com.youzan.meiye.core.widget.itemview.ItemDetailData;
import com.youzan.splitfragment.activity.BaseSplitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account page of the home menu: account and shop detail, log out, password, switching shop. */
@RunWith(RobolectricTestRunner.class)
public class AccountPageTest extends AccountTestSupport {

    /**
     * The activity holding the account container; its finishing marks the end of logout and of the
     * password change.
     */
    private BaseSplitActivity host;

    /** Signed in to shop 55 / department 7, then the page the home menu opens by name. */
    @Before
    public void openAccountPage() throws Exception {
        store.setToken("MT1");
        AccountInfo account = new AccountInfo();
        account.setAccount("13800000000");
        store.setAccountInfo(account);
        DepartmentInfo dept = new DepartmentInfo();
        dept.kdtId = 55;
        dept.deptId = 7;
        store.setDepartment(dept);
        AccountStoreEntity entity = store.getStoreEntity();
        // The real name set on the stored entity is what the account page shows as the nickname.
        entity.getAccountInfoByDept().setRealName("王小美");
        store.setStoreEntity(entity);
        // The QR image in this reply is the one the shop switch test expects to be replaced.
        answer("/api/gw/mei/shop/getDept", "{\"code\":200,\"data\":{\"kdtId\":55,\"deptId\":7,\"deptName\":\"美美店\","
                + "\"deptDetailAddress\":\"西湖区1号\",\"base64ImgQR\":\"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYGAAAAAEAAH2FzhVAAAAAElFTkSuQmCC\"}}");
        host = started(Robolectric.buildActivity(BaseSplitActivity.class));
        // Adds the account container fragment with no arguments, as the home menu opens it.
        host.addFragment(FragmentClassProvider.getAccountFragmentContainer(), null);
        // The shop page fills in from the answered request after the container is added, so the
        // test waits for its name.
        await(() -> "美美店".equals(text(shopPage(), R.id.account_shop_detail_name)));
    }

    private static <T extends BaseSplitActivity> T started(ActivityController<T> controller) {
        // Sets the theme on the activity before setup() creates it, so the AppCompat theme is in
        // place when its views are built.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    private Fragment container() {
        // The container fragment sits in the content view; the account and shop pages are its
        // child fragments.
        return host.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private Fragment shopPage() {
        if (container() == null) return null;
        // Looks the shop page up by type among the container's children, since it is not the first
        // child.
        for (Fragment f : container().getChildFragmentManager().getFragments()) {
            if (f instanceof AccountShopFragment) return f;
        }
        return null;
    }

    private static String text(Fragment page, int id) {
        // Each detail row is an ItemDetailData whose content holds the value shown.
        return page == null || page.getView() == null ? null : ((ItemDetailData) page.getView().findViewById(id)).getContent();
    }

    @Test
    public void showsAccountAndShopThenLogsOut() throws Exception {
        // The account page is the container's first child.
        Fragment accountPage = container().getChildFragmentManager().getFragments().get(0);
        assertEquals("13800000000", text(accountPage, R.id.account_detail_name));
        assertEquals("王小美", text(accountPage, R.id.account_detail_nick));
        assertEquals("西湖区1号", text(shopPage(), R.id.account_shop_detail_addr));

        answer("/api/gw/dmd/session/s/logout", "{\"code\":200,\"data\":\"ok\"}");
        accountPage.getView().findViewById(R.id.account_logout).performClick();
        // Gives the confirmation dialog time to appear before the latest one is taken.
        idle(700);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(host::isFinishing);
        assertEquals(1, requestsTo("/api/gw/dmd/session/s/logout").size());
        // Logging out clears the stored token to an empty string and starts the login screen with
        // the old task cleared.
        assertEquals("", store.getMeiToken());
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void changesThePasswordAndLogsInAgain() throws Exception {
        container().getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.account_modify_passwd).performClick();
        idle(700);
        // The password form is found by the tag it was added under, its class name.
        Fragment form = container().getChildFragmentManager().findFragmentByTag(ModifyPasswdFragment.class.getName());
        int[] fields = {R.id.account_old_passwd, R.id.account_new_passwd, R.id.account_confirm_passwd};
        String[] values = {"old123", "new456", "new457"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.getView().findViewById(fields[i]).findViewById(R.id.view_input_item_content)).setText(values[i]);
        }
        form.getView().findViewById(R.id.ui_title_right).performClick();
        // Mismatched new passwords, new456 and new457, stop at a toast before any update request
        // is answered.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        answer("/api/gw/dmd/session/s/pwd/update", "{\"code\":200,\"data\":true}");
        ((EditText) form.getView().findViewById(R.id.account_confirm_passwd).findViewById(R.id.view_input_item_content)).setText("new456");
        form.getView().findViewById(R.id.ui_title_right).performClick();
        await(host::isFinishing);
        String body = requestsTo("/api/gw/dmd/session/s/pwd/update").get(0).getBody().readUtf8();
        // The update body is form data starting "json=", and the new password never appears in it
        // as plain text.
        assertTrue(body, body.startsWith("json=") && !body.contains("new456"));
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchesToAnotherShopFromTheShopPage() throws Exception {
        answer("/api/gw/dmd/session/shop/v3/list", "{\"code\":200,\"data\":[{\"kdtId\":56,\"name\":\"二号店\"}]}");
        answer("/api/gw/dmd/session/shop/v2/bind", "{\"code\":200,\"data\":{\"kdtId\":56,\"deptId\":8,\"token\":\"MT2\"}}");
        // the shop's QR codes: a 1 x 1 picture for department 7, a 2 x 2 one for department 8
        answer("/api/gw/mei/shop/getDept", "{\"code\":200,\"data\":{\"kdtId\":56,\"deptId\":8,\"deptName\":\"二号店\","
                + "\"base64ImgQR\":\"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAC0lEQVR4nGNgQAYAAA4AAamRc7EAAAAASUVORK5CYII=\"}}");
        answer("/api/gw/mei/staff_extra/get_staff_detail", "{\"code\":200,\"data\":{\"realName\":\"李四\"}}");
        shopPage().getView().findViewById(R.id.ui_title_right).performClick();
        // The shop picker is started by intent. The test builds that DialogActivity itself from
        // the intent, since the started intent alone does not create it.
        Intent dialog = shadowOf(host).getNextStartedActivity();
        DialogActivity picker = started(Robolectric.buildActivity(DialogActivity.class, dialog));
        idle(300);
        // Picks the first listed shop, 56, with the helper from LoginTest.
        LoginTest.pickFirstShop((DepartmentChoiceFragment) picker.getSupportFragmentManager().getFragments().get(0));
        await(picker::isFinishing);
        // Binding the chosen shop stores its department 8 and the new token MT2.
        assertEquals(8, store.getDeptId());
        assertEquals("MT2", store.getMeiToken());
        await(() -> "二号店".equals(text(shopPage(), R.id.account_shop_detail_name)));
        ImageView qr = shopPage().getView().findViewById(R.id.account_qr_view);
        // Only the second QR picture is 2 pixels wide, so this waits until the new department's
        // code has replaced the first one.
        await(() -> qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 2);
    }
}
