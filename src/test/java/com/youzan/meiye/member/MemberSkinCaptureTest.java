/*
 * Drives the add-skin-record page from its route, with the analyser SDK holding pictures and a
 * reading and the back end holding canned replies, then checks the capture upload body and the
 * detail page the page hands off to. The order matters: the device and replies are set before the
 * page opens, the connect is awaited before the click, and the finish is awaited before the
 * started intent is read.
 */
package com.youzan.meiye.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.dratavan.netsdk.UkitNetSdk;
import com.youzan.meiye.member.ui.skin.MembeAddSkinRecordActivity;
import com.youzan.meiye.member.ui.skin.MemberSkinRecordDetailActivity;
import com.youzan.meiye.memberapi.model.skin.SkinDeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding a skin record: the analyser connects, takes its pictures, they go up and the record opens. */
@RunWith(RobolectricTestRunner.class)
public class MemberSkinCaptureTest extends MemberTestSupport {

    @Test
    public void analyserPicturesBecomeARecordThatOpens() throws Exception {
        // Reset first, so a connect left by another run cannot satisfy the wait below.
        UkitNetSdk.reset();
        UkitNetSdk.Device analyser = UkitNetSdk.putDevice("ZM-01");
        // Nine pictures keyed by positions 1 to 9; each body starts with its own position byte
        // (1,2,3 up to 9,2,3), so no two are alike.
        for (byte position = 1; position <= 9; position++) {
            analyser.images.put(position, new byte[]{position, 2, 3});
        }
        analyser.waterOils.add("water:45");
        answer("mei/shop/material/image/get_pub_upload_token", "\"qiniu-token\"");
        // Written whole, with its own code and data, as the picture store answers; its
        // attachment_full_url must reappear in the upload body.
        answers.put("/", "{\"code\":0,\"data\":{\"attachment_full_url\":\"https://img.example/face.jpg\"}}");
        // R9 is the record id the detail page must be started with at the end.
        answer("mei/skindetect/capture/upload", "\"R9\"");
        answer("mei/skindetect/capture/get_record_produce_status", "{\"recordId\":\"R9\",\"status\":0}");

        Bundle extras = new Bundle();
        extras.putLong("YZ_UID", 801L);
        // D1 must come back as deviceId in the upload, and ZM-01 names the device put in the SDK
        // above, which the page connects to.
        extras.putParcelable("CHECK_SKIN_DEVICE_ENTITY", new SkinDeviceEntity("D1", "ZM-01", "测肤仪", 1, 1, 20));
        MembeAddSkinRecordActivity page = open("//scrm/member/add_skin_record", extras, MembeAddSkinRecordActivity.class);
        // The click below is only made once the page has sent its connect to ZM-01.
        await(() -> UkitNetSdk.sent().contains("connect ZM-01"));

        page.findViewById(R.id.start_layout).performClick();
        // The upload body carries the picture address and the reading, so the token, picture
        // upload and reading steps all ran before it.
        await(() -> sent("capture/upload") != null);
        String upload = sent("capture/upload");
        assertTrue(upload, upload.contains("\"deviceId\":\"D1\"") && upload.contains("https://img.example/face.jpg")
                && upload.contains("water:45"));
        // The page finishes itself; only then is the activity it started read and checked.
        await(() -> page.isFinishing());
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MemberSkinRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("R9", detail.getStringExtra("CHECK_SKIN_RECORD_ID"));
    }
}
