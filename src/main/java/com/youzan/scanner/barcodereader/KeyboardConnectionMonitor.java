/*
 * Keeps one process-wide InputDeviceListener, registered on the main looper, together with a
 * cached flag for whether a physical alphabetic keyboard is present. init() creates and registers
 * it once and always posts the current flag. Every device callback recomputes the flag and posts
 * an event only when the flag changed.
 */
package com.youzan.scanner.barcodereader;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;

/**
 * Watches input devices and posts a KeyboardConnectionEvent through ScannerHandler whenever the
 * presence of a hardware keyboard (a keyboard scanner is one) changes.
 */
final class KeyboardConnectionMonitor implements InputManager.InputDeviceListener {
    private static KeyboardConnectionMonitor instance;

    private final InputManager inputManager;
    /**
     * The last state posted; update() compares against it so the same state is not sent twice.
     */
    private boolean connected;

    private KeyboardConnectionMonitor(InputManager inputManager) {
        this.inputManager = inputManager;
        this.connected = hasHardwareKeyboard();
    }

    /**
     * Registers once per process; later calls only post the current state again.
     */
    static synchronized void init(Context context) {
        if (instance == null) {
            InputManager inputManager =
                    (InputManager) context.getApplicationContext().getSystemService(Context.INPUT_SERVICE);
            // Without the input service nothing is registered and no event is posted, and a later
            // init() tries again.
            if (inputManager == null) {
                return;
            }
            instance = new KeyboardConnectionMonitor(inputManager);
            inputManager.registerInputDeviceListener(instance, new Handler(Looper.getMainLooper()));
        }
        ScannerHandler.postResult(new KeyboardConnectionEvent(instance.connected));
    }

    private boolean hasHardwareKeyboard() {
        for (int id : inputManager.getInputDeviceIds()) {
            InputDevice device = inputManager.getInputDevice(id);
            // A device counts only if it is not virtual, has all SOURCE_KEYBOARD bits and reports
            // an alphabetic keyboard type, so virtual keyboards and keyboards of any other type
            // are ignored.
            if (device != null && !device.isVirtual()
                    && (device.getSources() & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD
                    && device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC) {
                return true;
            }
        }
        return false;
    }

    private void update() {
        boolean now = hasHardwareKeyboard();
        if (now != connected) {
            connected = now;
            ScannerHandler.postResult(new KeyboardConnectionEvent(now));
        }
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        update();
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        update();
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        update();
    }
}
