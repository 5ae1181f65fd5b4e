/*
 * Runs the launch screen and sends the user to home or login once startup checks pass. When an
 * access token exists, token, department and shop-status refreshes start but nothing waits for
 * them. The default channel then loads a VIP brand config and moves on only when it arrives; other
 * channels go straight to a two-second timer. After the timer, control passes in a fixed order
 * through the overlay check, the runtime permission request, the device SN report in non-debug
 * builds, and routing, which then finishes the screen. The only mutable state the permission
 * callbacks share is permissionsRequestedAgain.
 */
package com.youzan.meiye.welcome.ui

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.constraint.Group
import android.view.View
import android.widget.TextView

import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.account.ui.viewmodel.DepartmentViewModel
import com.youzan.meiye.accountapi.viewmodel.login.MeiyeTokenViewModel
import com.youzan.meiye.accountapi.viewmodel.shop.ShopInfoViewModel
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.activity.YZBaseActivity
import com.youzan.meiye.base.utils.AppUtils
import com.youzan.meiye.base.utils.ChannelConfig
import com.youzan.meiye.base.utils.DeviceSnStore
import com.youzan.meiye.base.utils.SnReporter
import com.youzan.meiye.commonapi.model.vip.MeiVipConfigEntity
import com.youzan.meiye.commonapi.viewmodel.vip.BizVipViewModel
import com.youzan.meiye.core.helper.VipBrandHelper
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.meiye.welcome.R
import com.youzan.mobile.push.PushManager
import com.youzan.mobile.zanlog.ZanLog
import com.youzan.mobile.zannet.scheduler.SchedulerTransformer
import com.youzan.mobile.zanpermissions.AfterPermissionGranted
import com.youzan.mobile.zanpermissions.PermissionCallback
import com.youzan.mobile.zanpermissions.PermissionHelper
import com.youzan.router.Router

import java.util.Calendar
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.functions.Action1

class WelcomeActivity : YZBaseActivity(), PermissionCallback {

    private lateinit var meiyeTokenViewModel: MeiyeTokenViewModel
    private lateinit var shopInfoViewModel: ShopInfoViewModel
    private lateinit var departmentViewModel: DepartmentViewModel
    private lateinit var bizVipViewModel: BizVipViewModel

    private val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Set once a denial has requested the permissions again; a further denial closes the screen.
     */
    private var permissionsRequestedAgain = false

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        PushManager.resolveHuaweiActivity(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Nothing is written to outState, so no view state is kept for a recreated screen. The lint
     * suppression covers the skipped super call.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle?) {
        //forbidden save
    }

    override fun getLayoutId(): Int {
        return R.layout.welcome_activity
    }

    override fun initData() {
        if (ChannelConfig.isDefaultChannel()) {
            val groupCopyRight = findViewById<Group>(R.id.group_copyright)
            groupCopyRight.visibility = View.INVISIBLE
        } else {
            val groupCopyRight = findViewById<Group>(R.id.group_copyright)
            groupCopyRight.visibility = View.VISIBLE
            val bottomText = findViewById<TextView>(R.id.bottom_text)
            bottomText.text = String.format(getString(R.string.app_copyright), Calendar.getInstance().get(Calendar.YEAR))
        }

    }

    /**
     * The launch extras are passed on to the next screen, and an empty Bundle stands in when there
     * are none. finish() removes this screen, so Back from home or login does not come back to it.
     */
    private fun routeToNextScreen() {
        var extra = intent?.extras
        if (extra == null) {
            extra = Bundle()
        }
        val accountManager = AccountManager.getInstance()
        if (accountManager.isLoggedIn()) {
            Router.RouterBuilder(this@WelcomeActivity)
                    .withExtras(extra)
                    .build()
                    .open("//home/main")
        } else {
            Router.RouterBuilder(this@WelcomeActivity)
                    .withExtras(extra)
                    .build()
                    .open("//account/login")
        }
        finish()
    }

    /**
     * The observer is registered before loadVipConfig runs, so the first result and any retry
     * result both reach it.
     */
    override fun initView() {

        meiyeTokenViewModel = getViewModel(MeiyeTokenViewModel::class.java)
        shopInfoViewModel = getViewModel(ShopInfoViewModel::class.java)
        departmentViewModel = getViewModel(DepartmentViewModel::class.java)
        bizVipViewModel = getViewModel(BizVipViewModel::class.java)

        bizVipViewModel.vipConfigLiveData.observe(this, Observer<MeiVipConfigEntity?> {
            // A non-null config is saved and starts the timer. A null config means the load failed
            // and opens the retry dialog, whose retry calls loadVipConfig again and comes back
            // here.
            if (it != null) {
                VipBrandHelper.save(it)
                scheduleNavigation()
            } else {
                showInitErrorDialog()
            }
        })

        val accountManager = AccountManager.getInstance()
        // These refreshes run in parallel with the navigation flow. Routing below checks
        // isLoggedIn and does not wait for them.
        if (accountManager.hasAccessToken()) {
            meiyeTokenViewModel.refresh()
            departmentViewModel.refresh()
            shopInfoViewModel.loadShopStatus()
        }

        if (ChannelConfig.isDefaultChannel()) {
            loadVipConfig()
        } else {
            scheduleNavigation()
        }

    }


    private fun loadVipConfig() {
        bizVipViewModel.loadVipConfig(ChannelConfig.getChannelCode())
    }

    private fun showInitErrorDialog() {
        val title: String? = ""
        val message = getString(R.string.brand_info_init_error)
        val positiveBtn = getString(R.string.brand_info_init_error_positive)
        val negativeBtn = getString(R.string.brand_info_init_error_negative)
        val positiveCallback = DialogInterface.OnClickListener { _, _ -> loadVipConfig() }
        val negativeCallback = DialogInterface.OnClickListener { _, _ -> this.finish() }
        // Because the dialog cannot be cancelled, the user must either retry the load or close the
        // screen.
        val isCancelable = false

        DialogUtil.showDialog(this, title, message, positiveBtn, negativeBtn, positiveCallback,
                negativeCallback, isCancelable)
    }

    /**
     * The subscription is not stored, so the timer still fires if the screen finishes during the
     * two seconds. The isFinishing check in checkOverlayPermission handles that case.
     */
    private fun scheduleNavigation() {
        Observable.timer(2, TimeUnit.SECONDS)
                .compose(SchedulerTransformer())
                .subscribe(object : Action1<Any> {
                    override fun call(t: Any?) {
                        checkOverlayPermission()
                    }
                })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the results to PermissionHelper, which calls onPermissionsGranted or
        // onPermissionsDenied below.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 检测window权限，弹窗提示去授权
     */
    private fun checkOverlayPermission() {
        // Below API 23 there is no runtime overlay grant, and the short-circuit keeps
        // Settings.canDrawOverlays, which exists only from API 23, from being called there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            checkPermissions()
        } else {
            if (!isFinishing) {
                val title: String? = ""
                val message = getString(R.string.permission_window_hint, getString(R.string.app_name))
                val positiveBtn = getString(R.string.allow)
                val negativeBtn = getString(R.string.refuse)
                val positiveCallback = DialogInterface.OnClickListener { _, _ ->
                    try {
                        val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION")
                        intent.data = Uri.parse("package:$packageName")
                        // Request code 100 is matched in onActivityResult. If the settings screen
                        // cannot be opened, the flow moves on to the runtime permissions without
                        // the overlay grant.
                        startActivityForResult(intent, 100)
                    } catch (e: Exception) {
                        ZanLog.e(tag, e.message)
                        checkPermissions()
                    }
                }

                // Refusing the overlay does not stop startup; it only skips the grant.
                val negativeCallback = DialogInterface.OnClickListener { _, _ -> checkPermissions() }
                val isCancelable = false
                DialogUtil.showDialog(this@WelcomeActivity, title, message,
                        positiveBtn, negativeBtn, positiveCallback, negativeCallback, isCancelable)
            } else {
                // A finishing screen gets no dialog but still continues the chain.
                checkPermissions()
            }
        }
    }

    //权限申请逻辑

    private fun checkPermissions() {
        // If both permissions are already held, routing happens without a prompt. Otherwise the
        // helper requests them under code 1010, using the notice and button strings.
        if (PermissionHelper.hasPermissions(this@WelcomeActivity, *permissions)) {
            onPermissionGrantedInit()
        } else {
            PermissionHelper.requestPermissions(this@WelcomeActivity,
                    getString(R.string.permission_denied_notice, getString(R.string.app_name)),
                    R.string.permission_setting,
                    R.string.cancel, 1010, *permissions)
        }
    }

    override fun onPermissionsGranted(i: Int, list: List<String>) {
        ZanLog.d(tag, "onPermissionsGranted:" + i + ":" + list)
    }

    override fun onPermissionsDenied(i: Int, list: List<String>) {
        ZanLog.d(tag, "onPermissionsDenied:" + i + ":" + list)
        // A permanent denial, or one after the permissions were requested again, shows a dialog
        // that closes the screen. A first other denial requests the permissions again.
        if (PermissionHelper.somePermissionPermanentlyDenied(this, list) || permissionsRequestedAgain) {

            val message = getString(R.string.permission_warning_message, getString(R.string.app_name))
            val positiveBtn = getString(R.string.positive)
            // Confirming is the only way to close this non-cancelable dialog, and it ends the
            // screen.
            val positiveCallback = DialogInterface.OnClickListener { dialogInterface, i -> finish() }
            val isCancelable = false
            DialogUtil.showDialog(this, message, positiveBtn, positiveCallback, isCancelable)
        } else {
            // The flag is set before the permissions are requested again. A first ordinary denial
            // therefore re-requests them, and a second denial takes the closing-dialog branch
            // above.
            permissionsRequestedAgain = true
            checkPermissions()
        }
    }

    @AfterPermissionGranted(1010)
    @SuppressLint("MissingPermission")
    private fun onPermissionGrantedInit() {
        val appHolder = AppHolder.getInstance()
        // Debug builds skip reading, storing and reporting the SN and go straight to routing.
        if (!appHolder.isDebug()) {
            //获取DeviceSN
            val sn = AppUtils.getDeviceSn()
            DeviceSnStore.save(sn)
            SnReporter.report(sn)
        }
        routeToNextScreen()
    }

    @TargetApi(23)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            // The result code is ignored, and the grant is checked again directly. A denial only
            // shows a toast, and either way the flow continues to the runtime permissions.
            if (!Settings.canDrawOverlays(this)) {
                ZanLog.d(tag, "onActivityResult:未授权通知提示")
                ToastUtil.show(R.string.permission_warning_window_message)
            }
            checkPermissions()
        }
    }
}
