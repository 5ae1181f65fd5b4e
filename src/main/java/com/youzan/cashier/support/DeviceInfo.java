package com.youzan.cashier.support;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youzan.cashier.support.core.ICashier;
import com.youzan.cashier.support.core.IDevice;
import com.youzan.cashier.support.core.IMoneyBox;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.IWeightDevice;

import java.io.Serializable;

/**
 * A device of the shop as DeviceManager keeps it: the device, the name the user gave it and
 * whether it is connected. Changes are told to DeviceManager's listeners.
 */
public class DeviceInfo implements Serializable {

    private final IDevice device;
    private String name;
    private boolean connected;

    public DeviceInfo(@NonNull IDevice device) {
        this.device = device;
    }

    public IDevice getDevice() {
        return device;
    }

    /** The name the user gave, else the device's own. */
    public String getName() {
        // A null or empty name falls back to the device's own.
        return TextUtils.isEmpty(name) ? device.getDeviceName() : name;
    }

    public void setName(String name) {
        this.name = name;
        // Listeners are told even when the name is unchanged.
        DeviceManager.getInstance().onDeviceChanged(this);
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        // Only a real change notifies, so repeated connects don't flood listeners.
        if (this.connected != connected) {
            this.connected = connected;
            DeviceManager.getInstance().onDeviceChanged(this);
        }
    }

    /** What the device is, as a mask of DeviceManager.TYPE_* (a Bluetooth printer is printer and money box). */
    public int getType() {
        // Flags add up: a device that is both IMoneyBox and IPrinter gives 4 | 8 = 12, and a
        // search for either type finds it.
        int type = 0;
        if (device instanceof ICashier) {
            type |= DeviceManager.TYPE_CASHIER;
        }
        if (device instanceof IWeightDevice) {
            type |= DeviceManager.TYPE_WEIGHT;
        }
        if (device instanceof IMoneyBox) {
            type |= DeviceManager.TYPE_MONEY_BOX;
        }
        if (device instanceof IPrinter) {
            type |= DeviceManager.TYPE_PRINTER;
        }
        return type;
    }

    /** The same device: same kind of device at the same address. */
    boolean isSameDevice(IDevice other) {
        // Class equality, not instanceof, so a subclass is a different device. TextUtils.equals
        // treats two null addresses as equal, so two addressless devices of one class count as the
        // same.
        return other != null && other.getClass() == device.getClass()
                && TextUtils.equals(other.getAddress(), device.getAddress());
    }
}
