/*
 * Opens the shop's analyser list through the router call settings uses, then checks that a device
 * name and both action labels are shown and that the list request asked for bound devices.
 */
package com.youzan.meiye.member;

import static org.junit.Assert.assertTrue;

import com.youzan.meiye.core.activity.AlphaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The skin analysers of the shop, as settings opens them (the router's getSkinDeviceManagerFragment). */
@RunWith(RobolectricTestRunner.class)
public class SkinDeviceListTest extends MemberTestSupport {

    @Test
    public void settingsListsTheAnalysersWithTheirNetworkAction() throws Exception {
        signIn();
        answer("mei/skindetect/device/get_device_list", "[{\"deviceId\":\"D1\",\"deviceName\":\"前台测肤仪\",\"deviceTypeId\":20,\"matchStatus\":1},"
                + "{\"deviceId\":\"D2\",\"deviceName\":\"二楼测肤仪\",\"deviceTypeId\":20,\"matchStatus\":0}]");
        // openCalled resolves the call name to a page class and hosts it in AlphaActivity; null
        // passes no arguments.
        AlphaActivity page = openCalled("getSkinDeviceManagerFragment", null);

        // The list fills only after the reply, so the name is waited for and the labels are read
        // at once.
        await(() -> shows(page.getWindow().getDecorView(), "前台测肤仪"));
        assertTrue(shows(page.getWindow().getDecorView(), "重新连接"));
        assertTrue(shows(page.getWindow().getDecorView(), "配网"));
        assertTrue(sent("get_device_list"), sent("get_device_list").contains("\"bindedDevice\":1"));
    }
}
