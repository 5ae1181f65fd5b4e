/*
 * Runs one skin check for a member on one of two device kinds, chosen by deviceTypeId, and opens
 * the new record's detail page when the check succeeds. The arguments supply the member id and the
 * device entity. For type 20, loadData connects through ZhiMeiSkinDeviceViewModel, whose LiveData
 * then reports the connection state, the snapshot start, the captured images and the uploaded
 * record id, in that order. For type 10, a single updateDevice call returns the record id through
 * SkinDeviceViewModel. Both paths share checkoutDialog: it is created when a check starts, bound
 * to a record id, and released through releaseCheckoutDialog before a new snapshot or when a check
 * ends.
 */
package com.youzan.meiye.member.ui.skin

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import com.dratavan.netsdk.ImagePath
import com.dratavan.netsdk.ZhiMeiSkinDeviceViewModel
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.fragment.onYzClickWithTrigger
import com.youzan.meiye.base.router.PageNavigator
import com.youzan.meiye.core.constants.MemberEventNames
import com.youzan.meiye.core.router.Modules
import com.youzan.meiye.core.tts.TtsPlayer
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.skin.SkinDeviceEntity
import com.youzan.meiye.memberapi.viewmodel.skin.SkinDeviceViewModel
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.router.Router
import com.youzan.splitfragment.fragment.BaseSplitFragment
import kotlinx.android.synthetic.main.fragment_member_add_skin_record.*

/**
 * 添加会员皮肤记录界面
 */
class MemberAddSkinRecordFragment : BaseSplitFragment() {
    /**
     * 会员id
     */
    private var userId: Long = 0
    /**
     * 皮肤仪数据
     */
    private var skinDeviceEntity: SkinDeviceEntity? = null
    /**
     * 皮肤检测的结果对话框
     */
    private var checkoutDialog: SkinCheckResultDialog? = null
    /**
     * 设备数据管理
     */
    private lateinit var mDeviceViewModel: SkinDeviceViewModel
    /**
     * zhimei 设备管理
     */
    private lateinit var mSkinDeviceViewModel: ZhiMeiSkinDeviceViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_member_add_skin_record
    }

    // loadData, startSnapshot and releaseCheckoutDialog use the lateinit view models assigned
    // here, so they must not run before this method.
    override fun initViewEvents() {
        mDeviceViewModel = obtainViewModel(SkinDeviceViewModel::class.java)
        // updateResultLiveData delivers a record id. startCheckoutDialog turns a non-empty id into
        // a result dialog and an empty one into the not-found error.
        mDeviceViewModel.updateResultLiveData.observe(this, Observer { recordId: String? -> startCheckoutDialog(recordId) })

        mSkinDeviceViewModel = obtainViewModel(ZhiMeiSkinDeviceViewModel::class.java)
        mSkinDeviceViewModel.connectDeviceObserver.observe(this, Observer { connectState: Int? -> handleConnectState(connectState) })
        mSkinDeviceViewModel.deviceSnapshotImageActionObserver.observe(this, Observer { result: Boolean? -> startWaitingForImage(result) })
        // The first list of the pair holds the images, and the second holds the keys that are
        // passed with them to uploadSnapShotImage.
        mSkinDeviceViewModel.deviceSnapshotImageResultObserver.observe(this, Observer { result: Pair<List<ImagePath>, List<String>>? -> uploadSnapshotImages(result) })
        mSkinDeviceViewModel.deviceSnapshotImageUploadObserver.observe(this, Observer { result: String? -> handleUploadResult(result) })

        onYzClickWithTrigger(back_btn) {
            finishHostActivity()
        }
        onYzClickWithTrigger(start_layout) {
            startSnapshot()
        }
    }

    override fun initData() {
        checkoutDialog = null
        // A missing uid reads as 0 and fails the check below, as does a null entity or an empty
        // deviceId.
        userId = safeArguments().getLong("YZ_UID", 0L)
        skinDeviceEntity = safeArguments().getParcelable("CHECK_SKIN_DEVICE_ENTITY")
        if (userId > 0 && !TextUtils.isEmpty(skinDeviceEntity?.deviceId)) {
            // The arguments are removed once read, so running initData again on the same arguments
            // sees uid 0 and shows the params error instead.
            safeArguments().remove("YZ_UID")
            safeArguments().remove("CHECK_SKIN_DEVICE_ENTITY")
            loadData()
        } else {
            ToastUtil.showToast(R.string.params_error)
        }
    }

    override fun loadData() {
        super.loadData()
        showContentView()
        // Only type 20 connects up front. Type 10 needs nothing until start is pressed.
        if (skinDeviceEntity != null && skinDeviceEntity!!.deviceTypeId == 20) {
            val skinDeviceNo = skinDeviceEntity?.deviceNo
            // When the version is unsupported, no connect is attempted.
            val check = checkVersionSupported()
            if (check && skinDeviceNo != null)
                mSkinDeviceViewModel.connectDevice(skinDeviceNo)
        }
    }

    /**
     * 开始快照
     */
    private fun startSnapshot() {
        // The previous dialog is released first, and this also cancels the ZhiMei subscriptions,
        // so each press starts a fresh check.
        releaseCheckoutDialog()
        // A null entity or any other deviceTypeId makes the press do nothing beyond that release.
        if (skinDeviceEntity != null && skinDeviceEntity!!.deviceTypeId == 20) {
            //zhimei
            mSkinDeviceViewModel.startSnapShotImage()
        } else if (skinDeviceEntity != null && skinDeviceEntity!!.deviceTypeId == 10) {
            //yongyao
            mDeviceViewModel.updateDevice(userId, skinDeviceEntity?.deviceId)
        }
    }

    /**
     * 初始化检测皮肤的对话框
     * @param recordId 当前创建出的皮肤记录id
     */
    private fun startCheckoutDialog(recordId: String?) {
        if (!TextUtils.isEmpty(recordId)) {
            // An existing dialog that is not yet confirmed means a check is in progress, so a
            // repeated id is ignored. Otherwise a new dialog gets a finish callback and a second
            // callback that deletes the record by id and then releases the dialog.
            if (checkoutDialog == null || checkoutDialog!!.isConfirmed()) {
                checkoutDialog = SkinCheckResultDialog.createWithRecord(recordId,
                        { checkRecordId: String?, checkResult: Boolean -> finishCheckRecord(checkRecordId, checkResult) },
                        { checkRecordId: String? ->
                            if (!TextUtils.isEmpty(checkRecordId)) {
                                mDeviceViewModel.deleteDevice(checkRecordId!!)
                            }
                            releaseCheckoutDialog()
                        })
                checkoutDialog?.show(requireFragmentManager(), "member_yy_skin_device_checkout_skin_record")
            }
        } else {
            showErrorDialog(R.string.member_skin_device_no_find_tips)
        }
    }

    /**
     * 设备开始照快照单成功，开始等待快照单的结果返回
     * @param result 快照单是否可以开始了
     */
    private fun startWaitingForImage(result: Boolean?) {
        // A null or false result shows the not-found error.
        if (result != null && result) {
            if (checkoutDialog == null || checkoutDialog!!.isConfirmed()) {
                val content = getString(R.string.member_skin_record_voice_snapshot_image_tips)
                showToast(content)
                // This dialog starts without a record. handleUploadResult binds one later, once
                // the upload returns an id.
                checkoutDialog = SkinCheckResultDialog.create { checkRecordId: String? ->
                    if (!TextUtils.isEmpty(checkRecordId)) {
                        mDeviceViewModel.deleteDevice(checkRecordId!!)
                    }
                    releaseCheckoutDialog()
                }
                checkoutDialog?.show(requireFragmentManager(), "member_zm_skin_device_checkout_skin_record")
            }
        } else {
            showErrorDialog(R.string.member_skin_device_no_find_tips)
        }
    }

    /**
     * 处理快照单上传的结果
     * @param recordId 上传后的的皮肤记录id，有值代表上传成功，无值代表上传失败
     */
    private fun handleUploadResult(recordId: String?) {
        if (!TextUtils.isEmpty(recordId)) {
            // If no dialog is open at this point, nothing is bound and the id goes unused.
            checkoutDialog?.bind(recordId!!) { checkRecordId: String?, checkResult: Boolean -> finishCheckRecord(checkRecordId, checkResult) }
        } else {
            releaseCheckoutDialog()
            showErrorDialog(R.string.member_skin_device_snapshot_fail)
        }
    }

    /**
     * 结束当前的皮肤记录创建
     * @param checkRecordId 当前创建出的皮肤记录id
     * @param checkResult 皮肤报告的检测是否超时
     */
    private fun finishCheckRecord(checkRecordId: String?, checkResult: Boolean) {
        // A true checkResult means the report check timed out. The error dialog is shown, but a
        // non-empty record id still leads on to the detail page.
        releaseCheckoutDialog()
        if (checkResult) {
            showErrorDialog(R.string.member_add_skin_record_check_timeout_tip)
        }

        //当前是否已经创建皮肤记录了
        if (!TextUtils.isEmpty(checkRecordId)) {
            //检测数据保存成功，跳转至检测结果记录
            RxBus.getInstance().post(Intent(MemberEventNames.MemberEvents.addMemberSkinRecordSuccess))
            // The detail page receives the same uid and the new record id, and the host activity
            // is finished afterwards.
            val bundle = Bundle()
            bundle.putLong("YZ_UID", userId)
            bundle.putString("CHECK_SKIN_RECORD_ID", checkRecordId)
            Router.RouterBuilder(requireContext())
                    .withBundle(bundle)
                    .build()
                    .navigate("//scrm/member/skin_record_detail")
            finishHostActivity()
        }
    }

    /**
     * 处理设备的连接结果
     * @param connectState 设备的连接状态值
     */
    private fun handleConnectState(connectState: Int?) {
        val messageId: Int
        // State 1 counts as success: it shows a toast, speaks a ready prompt and returns early.
        // State 5 and state 6 each pick their own message. Null and every other value fall through
        // to the not-found message. Every state other than 1 shows that message as a toast and
        // then offers the network setting dialog with it.
        when (connectState) {
            1 -> {
                showContentView()
                ToastUtil.showToast(R.string.member_skin_device_connect_success)
                val content = getString(R.string.member_skin_record_voice_ready_tips)
                showToast(content)
                return
            }
            5 -> messageId = R.string.member_skin_device_connect_close_error
            6 -> messageId = R.string.member_skin_device_connect_has_used_error
            else -> messageId = R.string.member_skin_device_no_find_tips
        }
        ToastUtil.showToast(messageId)
        showGoToNetSettingDialog(messageId)
    }

    /**
     * 释放检测结果对话框
     */
    private fun releaseCheckoutDialog() {
        // cancelSubscriptions runs for either device type. Setting the dialog to null then makes
        // the null checks elsewhere treat the next result as a new check.
        mSkinDeviceViewModel.cancelSubscriptions()
        checkoutDialog?.release()
        checkoutDialog = null
    }

    /**
     * 上传快照单的图片
     * @param result 快照单数据的结果
     */
    private fun uploadSnapshotImages(result: Pair<List<ImagePath>, List<String>>?) {
        val images = result?.first
        val imageKeys = result?.second
        // A missing or empty image list, or a null entity, ends in a failure toast and nothing is
        // uploaded.
        if (images == null || images.isEmpty() || skinDeviceEntity == null) {
            ToastUtil.showToast(R.string.member_skin_device_snapshot_fail)
        } else if (checkoutDialog == null || !checkoutDialog!!.isConfirmed()) {
            ToastUtil.showToast(R.string.member_skin_device_snapshot_success)
            val content = getString(R.string.member_skin_record_voice_snapshot_finish_tips)
            showToast(content)
            mSkinDeviceViewModel.uploadSnapShotImage(userId, skinDeviceEntity!!.deviceId!!, images, imageKeys)
        }
    }

    /**
     * 结束fragment如果是在Activity中的话
     */
    private fun finishHostActivity() {
        // Does nothing when the fragment has no activity.
        activity?.finish()
    }

    /**
     * 播放提示音
     */
    private fun showToast(content: String?) {
        // Despite its name, this speaks the content through TtsPlayer rather than showing a toast.
        // It stops any playing prompt first, so the new one replaces it.
        TtsPlayer.stop()
        TtsPlayer.speak(content)
    }

    /**
     * 当前版本的可用性检测
     * @return 检测结果是否合格，true 合格可以使用设备
     */
    private fun checkVersionSupported(): Boolean {
        // When the version is unsupported, the dialog's only button finishes this fragment through
        // the split host. The false return is what keeps loadData from connecting.
        if (!ZhiMeiSkinDeviceViewModel.isSupportVersion) {
            val context = this.context!!
            DialogUtil.showDialog(context, getString(R.string.member_skin_device_no_support_version),
                    getString(R.string.base_positive), DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                        getSplitHost()?.finishFragment(null)
                    }, false)
        }
        return ZhiMeiSkinDeviceViewModel.isSupportVersion
    }

    /**
     * 引导对话框
     * @param descriptionRes 引导描述的资源id
     */
    private fun showGoToNetSettingDialog(descriptionRes: Int) {
        val context = this.context!!
        // The message is the failure text followed by the network-matching hint. The positive
        // button opens the workdesk setting page and finishes the host activity, while the
        // negative button only closes the dialog.
        DialogUtil.showConfirmDialog(context, "",  getString(descriptionRes)+
            getString(R.string.member_skin_device_goto_match_net_tip), getString(R.string.base_positive),
            getString(R.string.base_negative), DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                val bundle = Bundle()
                PageNavigator.navigate(Modules.Home.WORKDESK.SETTING_URL, bundle)
                finishHostActivity()
            }, DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> }, false)
    }

    /**
     * 初始化错误提示对话框
     * @param descriptionRes 错误描述的资源id
     */
    private fun showErrorDialog(descriptionRes: Int) {
        val context = this.context!!
        // Has a single button that just closes it. It is used for the not-found, snapshot-failure
        // and timeout errors.
        DialogUtil.showDialog(context, getString(descriptionRes),
                getString(R.string.base_positive),
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> }, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
