package com.youzan.cashier.support;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.IConnection;
import com.youzan.cashier.support.core.IDevice;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.PrintSender;
import com.youzan.cashier.support.core.PrintTask;
import com.youzan.cashier.support.model.Section;
import com.youzan.cashier.support.utils.RxOperators;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

/**
 * The shop's devices: the built-in ones CashierSupport finds and the ones the user adds
 * (Bluetooth printers, cloud printers by serial number). Devices are asked for by a mask of
 * TYPE_*; a print job goes to each device in turn and gives back one result code a device
 * (0 printed, 1 not connected, 2 out of paper, 3 not supported, 4 busy, 5 device error, -1 other).
 */
public class DeviceManager {

    /**
     * Powers of two so they combine into a mask: TYPE_PRINTER | TYPE_WEIGHT = 10.
     */
    public static final int TYPE_CASHIER = 1;
    public static final int TYPE_WEIGHT = 2;
    public static final int TYPE_MONEY_BOX = 4;
    public static final int TYPE_PRINTER = 8;

    /**
     * volatile so the double-checked lock in getInstance never hands out a half-built manager.
     */
    private static volatile DeviceManager instance;

    /**
     * Copy-on-write lets getDevices and find iterate without a lock while devices are added or
     * removed.
     */
    private final List<DeviceInfo> devices = new CopyOnWriteArrayList<>();
    /**
     * Serialized because changes may be sent from several threads at once.
     */
    private final SerializedSubject<DeviceInfo, DeviceInfo> updates =
            new SerializedSubject<>(PublishSubject.<DeviceInfo>create());

    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    /** The devices of the types in the mask, connected or not. */
    public List<DeviceInfo> getDevices(int typeMask) {
        ArrayList<DeviceInfo> result = new ArrayList<>();
        for (DeviceInfo info : devices) {
            if ((info.getType() & typeMask) != 0) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Same result as getDevices.
     */
    public List<DeviceInfo> getDeviceInfos(int typeMask) {
        return getDevices(typeMask);
    }

    /** The connected devices of the types in the mask: those a job can go to. */
    public List<DeviceInfo> getDevicesByType(int typeMask) {
        ArrayList<DeviceInfo> result = new ArrayList<>();
        for (DeviceInfo info : getDevices(typeMask)) {
            if (info.isConnected()) {
                result.add(info);
            }
        }
        return result;
    }

    /** Adds the device; null when the same device is already there. */
    @Nullable
    public synchronized DeviceInfo addDeviceInfo(@NonNull DeviceInfo info) {
        if (find(info.getDevice()) != null) {
            return null;
        }
        devices.add(info);
        // Sent after the add, so observeDevices's list already holds the device.
        onDeviceChanged(info);
        return info;
    }

    @Nullable
    public DeviceInfo addDevice(@NonNull IDevice device) {
        return addDeviceInfo(new DeviceInfo(device));
    }

    /** Adds the device, in place of the same device if it is there (its link is closed). */
    public synchronized DeviceInfo setDevice(@NonNull IDevice device) {
        DeviceInfo old = find(device);
        if (old != null) {
            // The old entry is dropped and its link closed before the new one goes in.
            devices.remove(old);
            close(old.getDevice());
        }
        DeviceInfo info = new DeviceInfo(device);
        devices.add(info);
        onDeviceChanged(info);
        return info;
    }

    /** Removes the device and closes its link. */
    public void removeDevice(@NonNull DeviceInfo info) {
        if (devices.remove(info)) {
            close(info.getDevice());
            // When the device was connected, listeners hear of its removal twice: from
            // setConnected and from the line below.
            info.setConnected(false);
            onDeviceChanged(info);
        }
    }

    /** Each device that is added, removed, renamed, connected or disconnected (on the main thread). */
    public Observable<DeviceInfo> deviceUpdates() {
        // A PublishSubject ignores backpressure, so changes are buffered while the main thread
        // lags. The stream is hot: a subscriber sees only changes made after it subscribes.
        return updates.onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread());
    }

    /** All devices after each change (on the main thread). */
    public Observable<List<DeviceInfo>> observeDevices() {
        return deviceUpdates().map(new Func1<DeviceInfo, List<DeviceInfo>>() {
            @Override
            public List<DeviceInfo> call(DeviceInfo changed) {
                // A fresh copy each time; it is taken on the main thread, so it may already hold
                // later changes.
                return new ArrayList<>(devices);
            }
        });
    }

    /**
     * Opens the device's link if it has one (binds the service, opens the Bluetooth socket,
     * registers the cloud printer, opens the port) and marks it connected; fails with
     * DeviceException code 1 when the link stays closed.
     */
    public Observable<DeviceInfo> connect(@NonNull final DeviceInfo info) {
        final IDevice device = info.getDevice();
        Observable<?> link;
        // A device already linked, or one with no link, isn't opened again.
        if (isLinked(device)) {
            link = Observable.just(info);
        } else if (device instanceof PrintTask) {
            link = ((PrintTask) device).createTask();
        } else {
            // Only devices with a link get here: isLinked is true for any device that is neither
            // PrintTask nor IConnection.
            link = ((IConnection) device).connect();
        }
        // Waits for the link to complete, then judges by isLinked, not by what the link emitted.
        return link.toList().map(new Func1<List<?>, DeviceInfo>() {
            @Override
            public DeviceInfo call(List<?> results) {
                if (!isLinked(device)) {
                    info.setConnected(false);
                    throw new DeviceException(1, "not connected: " + info.getName());
                }
                info.setConnected(true);
                return info;
            }
        });
    }

    /**
     * Prints on each device in turn: raw bytes to a device that takes them (a cloud printer,
     * given mcp58Bytes), else the sections; a device is connected first if it is not. Gives one
     * result code a device, in the order of the list. Cutting follows the job: printers cut after
     * a receipt and not after a job that only opens the drawer, whatever needCut says.
     */
    public Observable<List<Integer>> print(@NonNull List<DeviceInfo> targets, @Nullable final List<Section> items,
                                           @Nullable final byte[] mcp58Bytes, boolean needCut) {
        // concatMap handles one device at a time and keeps the results in the order of targets;
        // each device's stream must end before the next one starts.
        return Observable.from(targets)
                .concatMap(new Func1<DeviceInfo, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(DeviceInfo info) {
                        return printOn(info, items, mcp58Bytes);
                    }
                })
                .toList();
    }

    private Observable<Integer> printOn(final DeviceInfo info, final List<Section> items, final byte[] bytes) {
        final IDevice device = info.getDevice();
        // Raw bytes win over sections when the device takes them.
        final boolean send = bytes != null && device instanceof PrintSender;
        // Gives 3 (not supported) without connecting when the device can take neither form.
        if (!send && (items == null || !(device instanceof IPrinter))) {
            return Observable.just(3);
        }
        return connect(info)
                .concatMap(new Func1<DeviceInfo, Observable<?>>() {
                    @Override
                    public Observable<?> call(DeviceInfo connected) {
                        return send ? ((PrintSender) device).send(bytes) : ((IPrinter) device).print(items);
                    }
                })
                .toList()
                .map(new Func1<List<?>, Integer>() {
                    @Override
                    public Integer call(List<?> results) {
                        // 0 once the send or print completes, whatever it emitted.
                        return 0;
                    }
                })
                .compose(new RxOperators.StatusMapper());
    }

    /**
     * DeviceInfo calls this whenever its name or its connected state changes.
     */
    void onDeviceChanged(DeviceInfo info) {
        updates.onNext(info);
    }

    private DeviceInfo find(IDevice device) {
        for (DeviceInfo info : devices) {
            if (info.isSameDevice(device)) {
                return info;
            }
        }
        return null;
    }

    /**
     * For a PrintTask, being linked means isSupported; a device with no link at all always counts
     * as linked.
     */
    private static boolean isLinked(IDevice device) {
        if (device instanceof PrintTask) {
            return ((PrintTask) device).isSupported();
        }
        if (device instanceof IConnection) {
            return ((IConnection) device).isConnected();
        }
        return true;
    }

    private static void close(IDevice device) {
        if (device instanceof PrintTask) {
            ((PrintTask) device).reset();
        } else if (device instanceof IConnection) {
            ((IConnection) device).disconnect();
        }
    }
}
