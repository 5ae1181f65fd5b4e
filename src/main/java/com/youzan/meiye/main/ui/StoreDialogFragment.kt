/*
 * Shows the current store's QR code in a dialog with two actions: the bottom-left button copies
 * the store's short URL to the clipboard and closes the dialog, and the bottom-right button saves
 * the QR code. Saving first checks the two external storage permissions. If they are missing, it
 * starts a request with code 18888 and stops; the result is passed to ZanPermissions, which calls
 * loadQrCode, annotated with that same code. A denial goes to the never-ask-again check with a
 * rationale callback that does nothing.
 */
package com.youzan.meiye.main.ui

import android.Manifest
import android.annotation.TargetApi
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.core.R
import com.youzan.meiye.core.widget.qrcode.QrCodeLayout
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.mobile.zanpermissions.AfterPermissionGranted
import com.youzan.mobile.zanpermissions.PermissionCallback
import com.youzan.mobile.zanpermissions.PermissionRationaleCallbacks
import com.youzan.mobile.zanpermissions.ZanPermissions
import kotlinx.android.synthetic.main.store_dialog_fragment.*

class StoreDialogFragment : BaseDialogFragment(), QrCodeLayout.QrCodeListener, PermissionCallback {

    companion object {
        fun show(activity: FragmentActivity?) {
            // With a null activity nothing is shown.
            activity?.let {
                val fragment = StoreDialogFragment()
                val ft = it.supportFragmentManager.beginTransaction()
                // Any dialog already added under this tag is removed in the same transaction, so
                // showing the dialog twice still leaves only one.
                val prev: Fragment? = it.supportFragmentManager.findFragmentByTag(TAG)
                if (prev != null) {
                    ft.remove(prev)
                }
                fragment.show(ft, TAG)
            }
        }

        private const val TAG = "StoreDialogFragment"
    }

    override fun getWidthRatio(): Float {
        return 0.35f
    }

    override fun getHeightRatio(): Float {
        return 0.8f
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        // Passes the denied permissions on with a notice naming the app and labels for the
        // settings and cancel buttons; EmptyPermissionCallback ignores the rationale outcome.
        ZanPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.permission_denied_notice, getString(R.string.app_name)),
                R.string.permission_setting, R.string.cancel, perms, EmptyPermissionCallback())
    }

    // Left empty because the retry after a grant runs through the @AfterPermissionGranted method
    // instead.
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
    }

    override fun onBottomLeftClick() {
        copyShortUrlToClipboard()
        dismiss()
    }

    // The dialog closes once the QR code is saved. When permission is still missing, it stays open
    // and saving waits for the grant callback.
    override fun onBottomRightClick() {
        loadQrCode()
    }

    override fun getLayoutResId(): Int {
        return com.youzan.meiye.main.R.layout.store_dialog_fragment
    }

    override fun initView() {
        qr_code_view.setListener(this)
        val info = MeiyeAccount.get().store.getDepartmentNonNull()
        // Without base64 image data, the QR view is left without a bitmap.
        if (!TextUtils.isEmpty(info.base64ImgQR)) {
            qr_code_view.setQrBitmap(com.youzan.meiye.base.utils.QrCodeUtils.base64ToBitmap(info.base64ImgQR))
        }
    }

    private fun copyShortUrlToClipboard() {
        val store = MeiyeAccount.get().store.getDepartmentNonNull()
        // The as? cast gives null when there is no activity, and in that case no clip is set.
        val cm = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clipData = ClipData.newPlainText("Test", store.deptShortUrl)
        cm?.primaryClip = clipData
        com.youzan.meiye.ui.text.ToastUtil.show(com.youzan.meiye.main.R.string.copy_to_clipboard_success)
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun hasStoragePermission(): Boolean {
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Returns true only when both permissions are held; otherwise it starts a request and
        // returns false, so the caller waits for the callback.
        return if (ZanPermissions.hasPermissions(activity, *perms)) {
            true
        } else {
            // 18888 must match the @AfterPermissionGranted code on loadQrCode, or the save will
            // not run again after the grant.
            ZanPermissions.requestPermissions(this, 18888, *perms)
            false
        }
    }

    // also invoked again once the storage permissions are granted
    @AfterPermissionGranted(18888)
    private fun loadQrCode() {
        val perms = hasStoragePermission()
        if (perms) {
            qr_code_view.saveQrCode(null)
            dismiss()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Hands the grant to ZanPermissions, which runs loadQrCode again for code 18888.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    class EmptyPermissionCallback : PermissionRationaleCallbacks {
        override fun onRationaleAccepted() {

        }

        override fun onRationaleDenied() {

        }
    }
}
