/*
 * Walks every input device id the input manager reports and stops at the first device that is
 * physical, carries the keyboard source bits and has an alphabetic keyboard type. A null context
 * or a missing service counts as no scanner.
 */
package com.youzan.meiye.base.utils;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

/**
 * Code scanners plug in as keyboards: one is connected when a physical (non-virtual) alphabetic
 * keyboard input device is present.
 */
public final class ScannerUtils {

    private ScannerUtils() {
    }

    public static boolean isScannerConnected(Context context) {
        if (context == null) {
            return false;
        }
        InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        if (inputManager == null) {
            return false;
        }
        for (int id : inputManager.getInputDeviceIds()) {
            // getInputDevice returns null for a device that went away after the ids were read.
            InputDevice device = inputManager.getInputDevice(id);
            if (device != null && !device.isVirtual()
                    && (device.getSources() & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD
                    && device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC) {
                return true;
            }
        }
        return false;
    }
}
