/*
 * Drives a networked skin-analysis device from the UI: finding and connecting to it, reading its
 * Wi-Fi list, joining it to a network, taking snapshots and uploading the resulting photos, with
 * each outcome posted to a LiveData. Each device operation makes an AtomicBoolean flag shared by
 * the device callback and a timeout watcher from checkoutOperateTimeout. Whichever side finishes
 * first sets the flag, so a single call reports either its result or a timeout code, not both.
 * cancelSubscriptions releases every pending flag, and onCleared disconnects the last connected
 * device.
 */
package com.dratavan.netsdk

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.util.Pair

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.network.LogUploader
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.client.SkinService
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.zanuploader.upload.UploadConfig
import com.youzan.mobile.zanuploader.upload.UploadJob
import com.youzan.mobile.zanuploader.upload.Uploader
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

import java.util.concurrent.atomic.AtomicBoolean

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ZhiMeiSkinDeviceViewModel(activity: Activity): BaseViewModel(activity) {

    companion object {
        /**
         * Read once from UkitNetSkinDevice.isSupport when the companion object is initialised.
         */
        val isSupportVersion = UkitNetSkinDevice.isSupport
        /**
         * Negative codes posted on operateTimeoverObserver to tell which operation ran out of
         * time.
         */
        const val CONNECT_TIMEOUT = -1
        const val MATCH_NET_TIMEOUT = -2
        const val GET_WIFI_LIST_TIMEOUT = -3
        const val SNAPSHOT_IMAGE_TIMEOUT = -4
    }

    val connectDeviceObserver = MutableLiveData<Int>()
    val operateTimeoverObserver = MutableLiveData<Int>()
    val deviceMatchNetObserver = MutableLiveData<Boolean>()
    val deviceWifiListObserver = MutableLiveData<WiFiListEntity>()
    val deviceSnapshotImageActionObserver = MutableLiveData<Boolean>()
    val deviceSnapshotImageResultObserver = MutableLiveData<Pair<List<ImagePath>, List<String>>>()
    val deviceSnapshotImageUploadObserver = MutableLiveData<String>()
    /**
     * Milliseconds. Snapshots wait 60000, the Wi-Fi list and network matching wait 8000, and
     * connecting waits twice the short value, 16000.
     */
    private val operateTimeoutLong = 60000
    private val operateTimeoutShort = 8000

    private var skinDevice = UkitNetSkinDevice.instance

    /**
     * Set only when connectDevice finds the requested number in the scan, and read by
     * disconnectDevice.
     */
    private var lastDeviceNo: String? = null
    /**
     * Every flag handed to checkoutOperateTimeout is kept here so that cancelSubscriptions can end
     * its waiting loop.
     */
    private var deviceRequestList = mutableListOf<AtomicBoolean>()

    fun connectDevice(deviceNo: String) {
        // False while the operation is pending; once set, both the device callbacks and the
        // timeout watcher stop reporting.
        val ab = AtomicBoolean(false)

        skinDevice.findDevice { deviceNoList ->
            if (!ab.get()) {
                // Connects only when the requested number is among the discovered devices;
                // otherwise the flag is set at once and 18 is posted.
                if (deviceNoList.find { it == deviceNo } != null) {
                    lastDeviceNo = deviceNo
                    skinDevice.connectDevice(deviceNo) { result ->
                        if (!ab.get()) {
                            ab.getAndSet(true)
                            connectDeviceObserver.postValue(result)
                        }
                    }
                }else {
                    ab.getAndSet(true)
                    connectDeviceObserver.postValue(18)
                }
            }
        }

        // 8000 * 2 = 16000 ms covers both the scan and the connect callback.
        subscriptions.add(checkoutOperateTimeout(ab, operateTimeoutShort * 2).subscribe(object : ProgressSubscriber<Boolean>(activity) {
            override fun onNext(isTimeout: Boolean) {
                if (isTimeout) {
                    ToastUtil.show(R.string.member_skin_device_operate_timeout)
                    operateTimeoverObserver.postValue(CONNECT_TIMEOUT)
                }
            }
        }))
    }

    fun getDeviceWifiList() {
        val ab = AtomicBoolean(false)
        skinDevice.getWifiList { wifiListEntity ->
            if (!ab.get()) {
                ab.getAndSet(true)
                deviceWifiListObserver.postValue(wifiListEntity)
            }
        }

        subscriptions.add(checkoutOperateTimeout(ab, operateTimeoutShort).subscribe(object : ProgressSubscriber<Boolean>(activity) {
            override fun onNext(isTimeout: Boolean) {
                if (isTimeout) {
                    ToastUtil.show(R.string.member_skin_device_operate_timeout)
                    operateTimeoverObserver.postValue(GET_WIFI_LIST_TIMEOUT)
                }
            }
        }))
    }

    fun deviceMatchNet(wifiName: String, password: String) {
        val ab = AtomicBoolean(false)
        skinDevice.deviceMatchNet(wifiName, password) { result ->
            if (!ab.get()) {
                ab.getAndSet(true)
                deviceMatchNetObserver.postValue(result)
            }
        }

        subscriptions.add(checkoutOperateTimeout(ab, operateTimeoutShort).subscribe(object : ProgressSubscriber<Boolean>(activity) {
            override fun onNext(isTimeout: Boolean) {
                if (isTimeout) {
                    ToastUtil.show(R.string.member_skin_device_operate_timeout)
                    operateTimeoverObserver.postValue(MATCH_NET_TIMEOUT)
                }
            }
        }))
    }

    fun startSnapShotImage() {
        val ab = AtomicBoolean(false)
        skinDevice.snapshotImage({ result ->
            if (!ab.get()) {
                // A false action result ends the operation. A true result leaves the flag clear,
                // so the later images callback can still post and the 60000 ms watcher keeps
                // running.
                ab.getAndSet(!result)
                deviceSnapshotImageActionObserver.postValue(result)
            }
        }, { images, waterOils ->
            if (!ab.get()) {
                ab.getAndSet(true)
                deviceSnapshotImageResultObserver.postValue(Pair(images, waterOils))
            }
        })

        subscriptions.add(checkoutOperateTimeout(ab, operateTimeoutLong).subscribe(object : ProgressSubscriber<Boolean>(activity) {
            override fun onNext(isTimeout: Boolean) {
                if (isTimeout) {
                    ToastUtil.show(R.string.member_skin_device_operate_timeout)
                    operateTimeoverObserver.postValue(SNAPSHOT_IMAGE_TIMEOUT)
                }
            }
        }))
    }

    /**
     * Turns the image paths into a list and fetches upload credentials from LogUploader. It
     * uploads the photos, keeps only the non-null full URLs of successful uploads, and passes them
     * with waterOils to SkinService.uploadDeviceImages. The returned record id is then posted.
     */
    fun uploadSnapShotImage(yzUid: Long, deviceId: String, images: List<ImagePath>, waterOils: List<String>?) {
        val photoList = mutableListOf<String>()
        images.forEach {
            photoList.add(it.filePath)
        }

        subscriptions.add(LogUploader("").logDetail.flatMap { qiniuData ->
            val uploader = Uploader.create(UploadConfig.Builder().build())
            uploader.upload(UploadJob.Builder().setBucket(qiniuData).setPaths(photoList).stop().build())
                // 取出上传成功的图片地址
                .toList().map { uploadList -> uploadList.map { it?.data?.attachmentFullUrl }.filterNotNull().toList() }
                // 标记上传图片
                .flatMap { images ->
                    SkinService.uploadDeviceImages(yzUid, deviceId, images, waterOils)
                }
        }
        .subscribe(object : SilentSubscriber<String>() {
            override fun onNext(recordId: String?) {
                deviceSnapshotImageUploadObserver.postValue(recordId)
            }

            // Posting null lets observers tell a failed upload from a returned record id.
            override fun onError(ex: NetException?) {
                super.onError(ex)
                deviceSnapshotImageUploadObserver.postValue(null)
            }
        })
            )
    }

    /**
     * On an io thread, spins until the flag is set or the deadline passes, then sets the flag so
     * that a late device callback is ignored. It emits true only if the deadline passed. The start
     * time is taken when this method is called, not when the observable is subscribed. Example:
     * with 8000 ms, a callback at +3000 ms ends the loop and emits false; with no callback, the
     * loop runs past +8000 ms and emits true.
     */
    private fun checkoutOperateTimeout(ab: AtomicBoolean, timeoutTime: Int): Observable<Boolean> {
        val currentTime = System.currentTimeMillis()
        deviceRequestList.add(ab)
        return Observable.just(ab).subscribeOn(Schedulers.io()).map { callback: AtomicBoolean ->
            // 等待回调完成或超时
            while (System.currentTimeMillis() <= timeoutTime + currentTime && !callback.get()) {
            }

            callback.getAndSet(true)
            System.currentTimeMillis() > timeoutTime + currentTime
        }
            .observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext {
                // On an error, emits whether the deadline had already passed when the error
                // arrived.
                Observable.just(System.currentTimeMillis() > timeoutTime + currentTime)
            }
    }

    fun cancelSubscriptions() {
        // Setting each flag ends any busy-wait loops and makes later device callbacks drop their
        // results.
        deviceRequestList.forEach { ab ->
            ab.getAndSet(true)
        }
        deviceRequestList.clear()

        subscriptions.clear()
    }

    fun disconnectDevice() {
        // Returns without calling the device when nothing was connected.
        lastDeviceNo?: return
        skinDevice.disconnectDevice(lastDeviceNo!!)
        lastDeviceNo = null
    }

    override fun onCleared() {
        super.onCleared()
        // Disconnects so that the device connection does not outlive this view model.
        disconnectDevice()
    }
}
