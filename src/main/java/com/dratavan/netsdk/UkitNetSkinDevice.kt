/*
 * Wraps a native skin-device SDK as a single shared instance. Each public request stores the
 * caller's lambda in a listener field and then starts a native call. Results arrive later through
 * the overridden callbacks, which pass them on through the stored listener. On unsupported API
 * levels the native layer is never initialised, and every request except disconnect reports a
 * failure value at once. The same happens when a native call returns non-zero. Search and snapshot
 * results collect in shared lists that are cleared when a request starts, and a new request of the
 * same kind replaces any pending listener.
 */
package com.dratavan.netsdk

import android.os.Build
import com.google.gson.Gson
import com.youzan.meiye.base.utils.FileUtils

/**
 * The instance registers itself with the native layer as all three callback interfaces, so every
 * native event comes back into this class.
 */
class UkitNetSkinDevice private constructor() : UkitNetSdk.IConnectCallBack, UkitNetSdk.IDeviceCallBack, UkitNetSdk.IInputCallBack {

    private val deviceSdk: UkitNetSdk = UkitNetSdk()

    /**
     * Set on each connectDevice call; it receives the status from onConnectStatus, or 0 when the
     * request cannot start.
     */
    private var connectListener: (error_code: Int) -> Unit = {}
    private var matchNetListener: (isSuccess: Boolean) -> Unit = {}
    private var findDeviceListener: (device_list: List<String>) -> Unit = {}
    private var wifiListListener: (wifiListEntity: WiFiListEntity?) -> Unit = {}

    private var snapshotImageListener: (isStart: Boolean) -> Unit = {}
    private var snapshotImagePathListener: (imagePathList: List<ImagePath>, waterOilsDataList: List<String>) -> Unit = { _, _ -> }

    /**
     * Filled by onSearch between onSearchStart and onSearchEnd, then handed to the find listener
     * as this same list rather than a copy.
     */
    private val deviceList = mutableListOf<String>()
    private val imagePathList = mutableListOf<ImagePath>()
    private val waterOilsDataList = mutableListOf<String>()
    /**
     * Passed to nativeSnapShotImg with its length, and its size (9) is also the number of images
     * onSnapShotImgCb waits for before delivering.
     */
    private val snapshotByte = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9)
    /**
     * Range is 1000 to 9998, because the scaled random value truncates to 0 through 8998 before
     * 1000 is added.
     */
    private var snapshotRandom = (Math.random() * 8999).toInt() + 1000

    init {
        // Native init runs only here, so every native call below is guarded by the same isSupport
        // check.
        if (isSupport) {
            deviceSdk.nativeNetSdkInit(this, this, this)
        }
    }

    companion object {
        @JvmField
        val isSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1

        @JvmField
        val instance: UkitNetSkinDevice = UkitNetSkinDevice()
    }

    /** 连接设备 */
    fun connectDevice(deviceId: String, block: (error_code: Int) -> Unit) {
        connectListener = block
        if (!UkitNetSkinDevice.isSupport) {
            connectListener(0)
            return
        }
        val result = deviceSdk.nativeConnect(deviceId)
        // Zero means the request started and the status will come from onConnectStatus; any other
        // value fails immediately.
        if (result != 0) {
            connectListener(0)
        }
    }

    /** 断开连接 */
    fun disconnectDevice(deviceId: String) {
        if (!isSupport) {
            return
        }
        deviceSdk.nativeDisconnect(deviceId)
    }

    /** 查找设备 */
    fun findDevice(block: (device_list: List<String>) -> Unit) {
        deviceList.clear()
        findDeviceListener = block
        if (!UkitNetSkinDevice.isSupport) {
            findDeviceListener(listOf())
            return
        }
        val result = deviceSdk.nativeGetDeviceList()
        if (result != 0) {
            findDeviceListener(listOf())
        }
    }


    /** 获取wifi列表 */
    fun getWifiList(block: (wifiListEntity: WiFiListEntity?) -> Unit) {
        wifiListListener = block
        if (!UkitNetSkinDevice.isSupport) {
            wifiListListener(null)
            return
        }
        val result = deviceSdk.nativeGetWifiList()
        if (result != 0) {
            wifiListListener(null)
        }
    }

    /** 配网 */
    fun deviceMatchNet(wifiName: String, password: String, block: (isSuccess: Boolean) -> Unit) {
        matchNetListener = block
        if (!UkitNetSkinDevice.isSupport) {
            matchNetListener(false)
            return
        }
        val result = deviceSdk.nativeWifiConnect(wifiName, password)
        if (result != 0) {
            matchNetListener(false)
        }
    }

    /** 获取拍照图片地址和浮油数据 */
    fun snapshotImage(
        block: (isStart: Boolean) -> Unit,
        imageBlock: (imagePathList: List<ImagePath>, waterOilsDataList: List<String>) -> Unit
    ) {
        if (!UkitNetSkinDevice.isSupport) {
            block(false)
            return
        }

        imagePathList.clear()
        waterOilsDataList.clear()
        snapshotRandom = (Math.random() * 8999).toInt() + 1000
        snapshotImageListener = block
        snapshotImagePathListener = imageBlock

        // Success here only starts the capture; progress arrives via SnapshotStart and the images
        // via onSnapShotImgCb.
        val result = deviceSdk.nativeSnapShotImg(snapshotByte, snapshotByte.size, snapshotRandom)
        if (result != 0) {
            snapshotImageListener(false)
        }
    }


    override fun onSearchStart() {
        deviceList.clear()
    }

    override fun onSearch(device_id: String?) {
        device_id?.let {
            deviceList.add(it)
        }
    }

    override fun onSearchEnd() {
        findDeviceListener(deviceList)
    }

    /** 配网成功 */
    override fun onSendWifiMsgSuccess() {
        matchNetListener(true)
    }

    override fun onGetWifiListCb(wifiByte: ByteArray?) {
        val wifiListString = UKUtils.byteToString(wifiByte)
        // Null bytes or a null string skip parsing and deliver null to the listener.
        wifiListString?.trim()?.toString()?.let {
            val wiFiListEntity = Gson().fromJson(it, WiFiListEntity::class.java)
            wifiListListener(wiFiListEntity)
        } ?: let {
            wifiListListener(null)
        }
    }

    override fun onConnectStatus(device_id: String?, status: Int) {
        connectListener(status)
        // Resets native connect state after each reported status.
        deviceSdk.nativeConnectStatusInit()
    }

    /** 开始拍照 */
    override fun SnapshotStart() {
        snapshotImageListener(true)
    }

    /** 拍照结束 */
    override fun snapShotComplete() {
        snapshotImageListener(true)
    }

    /** 浮油数据 */
    override fun onNewInstruct(data: ByteArray?, length: Int) {
        waterOilsDataList.add(UKUtils.byteToString(data))
    }

    override fun onNewImage(image: ByteArray?, length: Int, positionType: ByteArray?, suffix: String?) {
    }

    override fun onSnapShotImgCb(image: ByteArray?, length: Int, positionType: ByteArray?, suffix: String?, rand: Int) {

        // A missing image or position byte ends the snapshot with empty lists, and images
        // collected so far are not delivered.
        if (image == null || positionType == null || positionType.isEmpty()) {
            snapshotImagePathListener(listOf(), listOf())
            return
        }

        val byte = positionType[0]
        val filePath = FileUtils.saveFile(image, "skin_device_${System.currentTimeMillis()}.$suffix")
        // Acknowledges this position to the native layer before it is recorded.
        deviceSdk.nativeGetSnapShotSuccess(byte)
        imagePathList.add(ImagePath(byte, snapshotRandom, filePath))
        //获取完图片后在回调到业务层
        if (imagePathList.size >= snapshotByte.size) {
            snapshotImagePathListener(imagePathList.toList(), waterOilsDataList.toList())
        }
    }
}
