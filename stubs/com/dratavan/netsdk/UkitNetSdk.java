package com.dratavan.netsdk;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Dratavan (Ukit) skin analyser network SDK, whose native library can't be had
 * here: a simulated network of analysers. A run puts analysers on it ({@link #putDevice}) with the
 * status each reports on a connect (1 connected, 5 switched off, 6 in use by another pad), the
 * Wi-Fi networks it sees (the SDK's JSON) and what a snapshot gives (an image for each position,
 * water/oil readings). The SDK answers the app's calls through its three callbacks at once, as the
 * device does, and keeps what the app sent it ({@link #sent()}: connects, disconnects, the Wi-Fi
 * name and password, snapshots and the images taken back).
 */
public class UkitNetSdk {

    public interface IConnectCallBack {
        void onConnectStatus(String device_id, int status);
    }

    public interface IDeviceCallBack {
        void onSearchStart();

        void onSearch(String device_id);

        void onSearchEnd();

        void onSendWifiMsgSuccess();

        void onGetWifiListCb(byte[] wifiByte);
    }

    public interface IInputCallBack {
        void SnapshotStart();

        void snapShotComplete();

        void onNewInstruct(byte[] data, int length);

        void onNewImage(byte[] image, int length, byte[] positionType, String suffix);

        void onSnapShotImgCb(byte[] image, int length, byte[] positionType, String suffix, int rand);
    }

    /** An analyser on the simulated network. */
    public static class Device {
        public final String id;
        public int connectStatus = 1;
        public String wifiListJson = "{\"list\":[]}";
        public final Map<Byte, byte[]> images = new LinkedHashMap<>();
        public final List<String> waterOils = new ArrayList<>();
        public String imageSuffix = "jpg";
        /** The Wi-Fi the app set the device on, null until then. */
        public String wifiName;

        Device(String id) {
            this.id = id;
        }
    }

    private static final Map<String, Device> DEVICES = new LinkedHashMap<>();
    private static final List<String> SENT = new ArrayList<>();

    public static synchronized Device putDevice(String id) {
        Device device = new Device(id);
        DEVICES.put(id, device);
        return device;
    }

    public static synchronized void reset() {
        DEVICES.clear();
        SENT.clear();
    }

    /** What the app sent, in order ("connect id", "wifi name password", "snapshot", ...). */
    public static synchronized List<String> sent() {
        return Collections.unmodifiableList(new ArrayList<>(SENT));
    }

    private static synchronized void record(String line) {
        SENT.add(line);
    }

    private IConnectCallBack connectCallBack;
    private IDeviceCallBack deviceCallBack;
    private IInputCallBack inputCallBack;
    private Device connected;

    public int nativeNetSdkInit(IConnectCallBack connect, IDeviceCallBack device, IInputCallBack input) {
        this.connectCallBack = connect;
        this.deviceCallBack = device;
        this.inputCallBack = input;
        return 0;
    }

    public int nativeGetDeviceList() {
        List<String> ids;
        synchronized (UkitNetSdk.class) {
            ids = new ArrayList<>(DEVICES.keySet());
        }
        deviceCallBack.onSearchStart();
        for (String id : ids) {
            deviceCallBack.onSearch(id);
        }
        deviceCallBack.onSearchEnd();
        return 0;
    }

    public int nativeConnect(String deviceId) {
        Device device;
        synchronized (UkitNetSdk.class) {
            device = DEVICES.get(deviceId);
        }
        if (device == null) {
            return -1;
        }
        record("connect " + deviceId);
        if (device.connectStatus == 1) {
            connected = device;
        }
        connectCallBack.onConnectStatus(deviceId, device.connectStatus);
        return 0;
    }

    public int nativeConnectStatusInit() {
        return 0;
    }

    public int nativeDisconnect(String deviceId) {
        record("disconnect " + deviceId);
        if (connected != null && connected.id.equals(deviceId)) {
            connected = null;
        }
        return 0;
    }

    public int nativeGetWifiList() {
        if (connected == null) {
            return -1;
        }
        deviceCallBack.onGetWifiListCb(connected.wifiListJson.getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    public int nativeWifiConnect(String wifiName, String password) {
        if (connected == null) {
            return -1;
        }
        record("wifi " + wifiName + " " + password);
        connected.wifiName = wifiName;
        deviceCallBack.onSendWifiMsgSuccess();
        return 0;
    }

    /** Takes one image for each position asked for; the readings come first, as the device sends them. */
    public int nativeSnapShotImg(byte[] positions, int length, int rand) {
        if (connected == null) {
            return -1;
        }
        record("snapshot " + rand);
        inputCallBack.SnapshotStart();
        for (String reading : connected.waterOils) {
            byte[] data = reading.getBytes(StandardCharsets.UTF_8);
            inputCallBack.onNewInstruct(data, data.length);
        }
        for (int i = 0; i < length; i++) {
            byte[] image = connected.images.get(positions[i]);
            if (image == null) {
                image = new byte[0];
            }
            inputCallBack.onSnapShotImgCb(image, image.length, new byte[]{positions[i]},
                    connected.imageSuffix, rand);
        }
        inputCallBack.snapShotComplete();
        return 0;
    }

    public int nativeGetSnapShotSuccess(byte positionType) {
        record("image " + positionType);
        return 0;
    }
}
