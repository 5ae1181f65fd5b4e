/*
 * Hands out the device management fragment's class through a static method annotated for the
 * router.
 */
package com.youzan.meiye.device;

import com.youzan.meiye.device.ui.DeviceManageFragment;
import com.youzan.router.annotation.Call;

public class DeviceFragmentRouter {

    @Call
    public static Class getDeviceMainFragment() {
        return DeviceManageFragment.class;
    }
}
