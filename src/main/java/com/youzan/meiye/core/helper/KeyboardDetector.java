/*
 * Reports whether a physical keyboard is attached, using one of two checks depending on
 * PrinterFactory.isSunmiDevice.
 */
package com.youzan.meiye.core.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.InputDevice;

import com.youzan.cashier.support.utils.PrinterFactory;

/**
 * 主要用于: 检测Android设备是否接了硬件键盘
 */
public class KeyboardDetector {

    /**
     * 判断 Android 设备是否接入硬件键盘
     *
     * @param context Context
     * @return 是否接入硬件键盘
     */
    @SuppressLint("NewApi")
    public static boolean hasHardwareKeyboard(Context context) {
        // 先判断是否为商米设备
        if (PrinterFactory.isSunmiDevice()) {
            // 遍历设备 ID，查找是否存在键盘设备
            int[] deviceIds = InputDevice.getDeviceIds();
            // Each input device is checked in turn. The first one that is not virtual and reports
            // an alphabetic keyboard type ends the search with true, so a numeric keypad alone
            // does not count.
            for (int deviceId : deviceIds) {
                InputDevice device = InputDevice.getDevice(deviceId);
                // 判断设备是否为虚拟设备或键盘类型
                if (device != null && !device.isVirtual() && device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC) {
                    return true; // 检测到硬件键盘设备
                }
            }
            return false; // 未检测到硬件键盘设备
        } else {
            // 通过配置属性判断是否存在硬件键盘
            Configuration config = context.getResources().getConfiguration();
            // Otherwise the current configuration decides: HARDKEYBOARDHIDDEN_NO gives true, and
            // YES or UNDEFINED give false.
            return config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
        }
    }
}
