/*
 * Shows a full-screen dialog that, based on the given entity's deviceTypeId, either saves a device
 * link through SkinDeviceViewModel or connects by device number through ZhiMeiSkinDeviceViewModel.
 * Both view models report back through LiveData observers, and each outcome goes through
 * finishWithResult, which calls the caller's callback, disconnects and dismisses. The dialog must
 * be built with create so that deviceId, device and the callback are set before initView runs.
 * initView registers both observers before it starts the save or the connect.
 */
package com.youzan.meiye.member.ui.skin

import android.arch.lifecycle.Observer
import android.text.TextUtils
import com.dratavan.netsdk.ZhiMeiSkinDeviceViewModel
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.skin.SkinDeviceEntity
import com.youzan.meiye.memberapi.viewmodel.skin.SkinDeviceViewModel
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.text.ToastUtil

class DeviceConnectDialog : BaseDialogFragment() {

    private lateinit var mDeviceViewModel: SkinDeviceViewModel

    private lateinit var mSkinDeviceViewModel: ZhiMeiSkinDeviceViewModel

    private var deviceId: Long = 0

    private var device: SkinDeviceEntity? = null

    /**
     * The default does nothing, so finishWithResult can still run on a dialog that was not built
     * through create.
     */
    private var resultCallback: (Boolean, String?) -> Unit = { _: Boolean, _: String? -> }

    companion object {
        fun create(deviceId: Long, entity: SkinDeviceEntity?, block: (Boolean, String?) -> Unit) = DeviceConnectDialog().also {
            it.deviceId = deviceId
            it.device = entity
            it.resultCallback = block
        }
    }

    /**
     * The order is callback, then disconnect, then dismiss. The disconnect also runs on the save
     * path, where no connection was started. dismissAllowingStateLoss lets this run even after the
     * fragment's state has been saved.
     */
    private fun finishWithResult(isSuccess: Boolean, error: String?) {
        resultCallback(isSuccess, error)
        mSkinDeviceViewModel.disconnectDevice()
        dismissAllowingStateLoss()
    }

    override fun getLayoutResId(): Int = 0

    override fun getWidthRatio(): Float = 1.0f

    override fun getHeightRatio(): Float = 1.0f

    override fun isBackgroundCleared(): Boolean = true

    override fun initView() {

        mDeviceViewModel = getViewModel(SkinDeviceViewModel::class.java)

        // A null save result counts as failure and shows the not-found message.
        mDeviceViewModel.saveResultLiveData.observe(this, Observer {
            if (it != null) {
                finishWithResult(true, null)
            } else {
                finishWithResult(false, getString(R.string.member_skin_device_no_find_tips))
            }
        })

        mSkinDeviceViewModel = getViewModel(ZhiMeiSkinDeviceViewModel::class.java)

        mSkinDeviceViewModel.connectDeviceObserver.observe(this, Observer {
            // connection result codes: 1 connected, 5 device closed, 6 device in use
            when {
                // Any code other than 1, 5 or 6 falls to the not-found message. For example, 3
                // gives member_skin_device_no_find_tips.
                it == 1 -> finishWithResult(true, null)
                it == 5 -> finishWithResult(false, getString(R.string.member_skin_device_connect_close_error))
                it == 6 -> finishWithResult(false, getString(R.string.member_skin_device_connect_has_used_error))
                else -> finishWithResult(false, getString(R.string.member_skin_device_no_find_tips))
            }

        })

        val entity = device
        // A null entity or an unmatched type id goes to the last branch. For example, 20 with a
        // device number connects, while null only toasts and dismisses. The last two branches
        // dismiss without calling resultCallback.
        if (entity != null && entity.deviceTypeId == 10) {
            saveDevice(entity)
        } else if (entity != null && entity.deviceTypeId == 20) {
            connectDevice(entity)
        } else if (entity != null && entity.deviceTypeId == 30) {
            ToastUtil.showToast(R.string.member_skin_device_maomi_no_support_tips)
            dismissAllowingStateLoss()
        } else {
            ToastUtil.showToast(R.string.member_skin_device_no_support_tips)
            dismissAllowingStateLoss()
        }
    }

    private fun connectDevice(entity: SkinDeviceEntity) {
        //使用设备串号连接设备
        val deviceNo = entity.deviceNo
        // The version check comes before the number check. Because of that order, an unsupported
        // version reports the version error even when the number is empty.
        if (!ZhiMeiSkinDeviceViewModel.isSupportVersion) {
            finishWithResult(false, getString(R.string.member_skin_device_no_support_version))
        } else if (TextUtils.isEmpty(deviceNo)) {
            finishWithResult(false, getString(R.string.member_skin_device_empty_no_error))
        } else {
            // This line runs only when isEmpty is false, which also means deviceNo is not null, so
            // the !! holds.
            mSkinDeviceViewModel.connectDevice(deviceNo!!)
        }
    }

    private fun saveDevice(entity: SkinDeviceEntity) {
        // This passes the dialog's own deviceId together with the entity's deviceId.
        mDeviceViewModel.saveDevice(deviceId, entity.deviceId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
