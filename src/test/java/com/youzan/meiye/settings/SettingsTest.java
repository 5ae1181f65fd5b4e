/*
 * Drives the settings page through its views under Robolectric. Back-end paths are stubbed up
 * front with answer, and request bodies are read back with sent, which the tests poll until it is
 * no longer null. Each test signs in, stubs the paths the page will call, opens the page, and
 * waits for the loaded data to be bound before it clicks, so clicks act on server data rather than
 * on defaults. The checks cover the notice way and night-quiet switches, the rounding page, the
 * hand-off of a log upload to the upload screen, and the device pages, which are found by walking
 * fragment managers with shown and added.
 */
package com.youzan.meiye.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.youzan.meiye.commonapi.model.message.MessageSettingEntity;
import com.youzan.meiye.commonapi.viewmodel.message.MessageNoticeSettingViewModel;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.core.settings.SettingsCache;
import com.youzan.meiye.device.ui.DeviceAddFragment;
import com.youzan.meiye.main.HomeTestSupport;
import com.youzan.meiye.settings.ui.SettingNotifyFragment;
import com.youzan.meiye.ui.switchs.ListItemSwitchView;
import com.youzan.mobile.zanlog.ui.QiNiuUploadActivity;
import com.youzan.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings page as the home menu gets it: by its call name from the router. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends HomeTestSupport {

    @Test
    public void noticeWayIsSavedAndRoundingFollowsTheShopSetting() throws Exception {
        signIn("p_Cst0", "p_Cst1");
        // The starting state is notice type 0 with night quiet 1: the system item (sys_ctv) must
        // show checked, and choosing the voice item (tts_ctv) must save type 1.
        answer("mei/push/msg/setting/get", "{\"reserveNoticeType\":0,\"notDisturbAtNight\":1}");
        answer("mei/setting/get", "{\"autoWipeOut\":0}");
        AlphaActivity activity = openSettings();
        // the loaded setting is bound (its night switch is on) before the notice way is changed
        await(() -> ((ListItemSwitchView) activity.findViewById(R.id.switch_disturb)).isChecked());
        assertTrue(((CheckedTextView) activity.findViewById(R.id.sys_ctv)).isChecked());

        // Clicking the other notice way both checks it and sends a save. The body is asserted as
        // well as the view, so a change that only touches the view fails.
        activity.findViewById(R.id.tts_ctv).performClick();
        await(() -> ((CheckedTextView) activity.findViewById(R.id.tts_ctv)).isChecked());
        assertTrue(sent("mei/push/msg/setting/save").contains("\"reserveNoticeType\":1"));

        // The printer item's visibility here depends on signing in with p_Cst0 and p_Cst1.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.printer_item).getVisibility());
        activity.findViewById(R.id.moling_item).performClick();
        // The rounding page's views exist only once it opens, so the wait checks for null before
        // it reads visibility.
        await(() -> activity.findViewById(R.id.preview_view_off_layout) != null
                && activity.findViewById(R.id.preview_view_off_layout).getVisibility() == View.VISIBLE);
        // This is stubbed before the switch is flipped, so the save has an answer and the page can
        // move on to its on preview.
        answer("mei/setting/save_or_update", "{\"autoWipeOut\":1}");
        ListItemSwitchView rounding = activity.findViewById(R.id.switch_open);
        // The switch starts off because the shop setting loaded above has autoWipeOut 0.
        assertFalse(rounding.isChecked());
        rounding.setChecked(true);
        await(() -> activity.findViewById(R.id.preview_view_on_layout).getVisibility() == View.VISIBLE);
        assertTrue(sent("mei/setting/save_or_update").contains("\"autoWipeOut\":1"));
    }

    @Test
    public void nightQuietStaysOnWhenTheNoticeWayChangesAfterIt() throws Exception {
        signIn();
        // the setting as the home shell cached it at start
        MessageSettingEntity cached = new MessageSettingEntity();
        cached.reserveNoticeType = 0;
        cached.notDisturbAtNight = 0;
        // The cache and the server are seeded with the same zeros, so the page starts from the
        // same state whichever source it reads.
        SettingsCache.getInstance().putAndCommit(SettingsCache.KEY_MSG_SETTING, cached);
        answer("mei/push/msg/setting/get", "{\"reserveNoticeType\":0,\"notDisturbAtNight\":0}");
        AlphaActivity activity = openSettings();
        // Waits until the fragment's view model holds a setting, so the switch below changes
        // loaded data and not a page that is still loading.
        await(() -> find(activity.getSupportFragmentManager(), SettingNotifyFragment.class) != null
                && ViewModelProviders.of(find(activity.getSupportFragmentManager(), SettingNotifyFragment.class))
                .get(MessageNoticeSettingViewModel.class).getSettingLiveData().getValue() != null);

        ((ListItemSwitchView) activity.findViewById(R.id.switch_disturb)).setChecked(true);
        // Night quiet is saved on its own first, so the save that follows can be checked for
        // whether it keeps that value.
        await(() -> sent("mei/push/msg/setting/save") != null);
        assertTrue(sent("mei/push/msg/setting/save").contains("\"notDisturbAtNight\":1"));
        // the page holds the saved switch before the notice way is changed
        await(() -> Integer.valueOf(1).equals(SettingsCache.getInstance()
                .getObject(SettingsCache.KEY_MSG_SETTING, MessageSettingEntity.class).notDisturbAtNight));

        // The notice way changes after night quiet is saved. The later save must carry both
        // fields, so a save built from a copy that still has notDisturbAtNight 0 fails the
        // assertion below.
        activity.findViewById(R.id.tts_ctv).performClick();
        await(() -> ((CheckedTextView) activity.findViewById(R.id.tts_ctv)).isChecked());
        String saved = sent("mei/push/msg/setting/save");
        // The body is used as the failure message, so a mismatch shows exactly what was sent.
        assertTrue(saved, saved.contains("\"reserveNoticeType\":1") && saved.contains("\"notDisturbAtNight\":1"));
    }

    @Test
    public void logUploadOpensTheUploadScreenWithTheTokenAndUploadsTheLog() throws Exception {
        signIn();
        // The token is answered as a bare JSON string. The root path answer stands for the upload
        // host's reply: code 0 with the stored key.
        answer("mei/shop/material/file/get_pub_upload_token", "\"QN-TOKEN\"");
        answerRaw("/", "{\"code\":0,\"data\":{\"key\":\"log.zip\"}}");
        AlphaActivity activity = openSettings();
        activity.findViewById(R.id.tv_log_report).performClick();
        // A one-element array lets the lambda keep the intent. Once the intent is caught, the
        // short-circuit stops later polls from taking another started intent off the queue.
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(QiNiuUploadActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("QN-TOKEN", started[0].getStringExtra("qiniu_upload_token"));
        // Only the suffix is checked, so the part before the hyphen may vary.
        assertTrue(started[0].getStringExtra("upload_account").endsWith("-南京西路店"));

        // the upload screen sends the packed log to Qiniu and shows how it went
        QiNiuUploadActivity upload = Robolectric.buildActivity(QiNiuUploadActivity.class, started[0]).setup().get();
        // The status text is reached by position, as the first child of the first view under the
        // content frame. A change to that layout breaks this lookup.
        ViewGroup page = (ViewGroup) ((ViewGroup) upload.findViewById(android.R.id.content)).getChildAt(0);
        TextView status = (TextView) page.getChildAt(0);
        await(() -> "日志上传成功".equals(status.getText().toString()));
    }

    @Test
    public void printerAndSkinItemsOpenTheirDevicePages() throws Exception {
        signIn("p_Cst0", "p_Cst1");
        // The wait below for the skin item's visibility relies on these device counts of 1.
        answer("mei/skindetect/device/get_device_count", "{\"shopDeviceCount\":1,\"currentDeptDeviceCount\":1}");
        AlphaActivity activity = openSettings();
        await(() -> activity.findViewById(R.id.skin_item).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.skin_item).performClick();
        // The page class comes from the router by call name, so the check holds for whichever
        // fragment class is registered under it.
        await(() -> shown(activity, (Class<?>) Router.invoke("getSkinDeviceManagerFragment")));
        await(() -> sent("mei/skindetect/device/get_device_list") != null);

        // the printer page; with no printer yet it goes straight on to adding one
        activity.findViewById(R.id.printer_item).performClick();
        // shown also searches nested managers, so the add page counts even when it sits inside
        // another fragment.
        await(() -> shown(activity, (Class<?>) Router.invoke("getDeviceMainFragment")) || shown(activity, DeviceAddFragment.class));
    }

    /**
     * Starts from the activity's own manager; added does the nested search.
     */
    private static boolean shown(AlphaActivity activity, Class<?> page) {
        return added(activity.getSupportFragmentManager(), page);
    }

    /**
     * Searches depth-first over every fragment and its child manager. It returns true at the first
     * added instance of page or of a subclass, and false when a manager has no fragments.
     */
    private static boolean added(FragmentManager fm, Class<?> page) {
        for (Fragment f : fm.getFragments()) {
            if ((page.isInstance(f) && f.isAdded()) || added(f.getChildFragmentManager(), page)) {
                return true;
            }
        }
        return false;
    }
}
