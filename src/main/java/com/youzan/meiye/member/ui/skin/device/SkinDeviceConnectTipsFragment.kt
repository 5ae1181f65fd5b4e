/*
 * Shows setup steps for a skin device passed in the arguments, with buttons to open a help page in
 * a web view, go on to network matching, or open the system Wi-Fi settings. initViewEvents first
 * needs the device parcelable and goes back if it is missing. It then checks the shared
 * isSupportVersion flag, which shows a dialog that navigates back when the flag is false. The same
 * check guards the matching button, and the fragment's own arguments are passed on unchanged to
 * the next screen.
 */
package com.youzan.meiye.member.ui.skin.device

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.widget.TextView
import com.dratavan.netsdk.ZhiMeiSkinDeviceViewModel
import com.youzan.meiye.core.webview.ZanWebViewActivity
import com.youzan.meiye.base.fragment.onYzClickWithTrigger
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.skin.SkinDeviceEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.splitfragment.fragment.BaseSplitFragment

class SkinDeviceConnectTipsFragment: BaseSplitFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_skin_device_connect_tips
    }

    override fun initData() {

    }

    /**
     * The page opened in the web view by the step tips link.
     */
    private val url = "https://forum.example/forum.php?mod=viewthread&tid=674879"

    override fun initViewEvents() {
        // The key must match the one SkinDeviceManagerListFragment uses when it opens this screen.
        val device: SkinDeviceEntity? = getArgs().getParcelable("member_skin_device_entity")
        // With no device, the screen shows a toast, goes back and returns before any listener is
        // set.
        if (device == null) {
            ToastUtil.show(R.string.params_error)
            getSplitController()?.goBack(null)
            return
        }

        // The result is ignored here. The call only shows the dialog early when the version is not
        // supported.
        checkSupportVersion()

        onYzClickWithTrigger(view!!.findViewById<TextView>(R.id.step_tips_link)) {
            val intent = Intent(activity, ZanWebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("WEB_VIEW_URL", url)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // The version is checked again on each tap, so an unsupported version shows the dialog
        // again instead of opening the matching screen.
        onYzClickWithTrigger(view!!.findViewById<TextView>(R.id.connect_to_wifi)) {
            if (checkSupportVersion()) {
                // The whole argument bundle is passed on, so the matching screen gets the same
                // device under the same key.
                getSplitController()?.open(SkinDeviceMatchNetFragment::class.java, getArgs())
            }
        }

        onYzClickWithTrigger(view!!.findViewById<TextView>(R.id.connect_to_device)) {
            startActivity( Intent(Settings.ACTION_WIFI_SETTINGS))
        }

        view!!.findViewById<CommonTitleLayout>(R.id.add_member_record_title).setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener {
            override fun onTitleBack() {
                getSplitController()?.goBack(null)
            }
        })

        // The step strings hold HTML markup, and Html.fromHtml turns it into styled text.
        view!!.findViewById<TextView>(R.id.step1_tips).text = Html.fromHtml(getString(R.string.member_skin_device_setting_step1_tip))
        view!!.findViewById<TextView>(R.id.step1_password_tips).text = Html.fromHtml(getString(R.string.member_skin_device_setting_step1_password__tip))
    }

    /**
     * Returns the flag. When the flag is false, it also shows a dialog whose positive button goes
     * back one screen.
     */
    private fun checkSupportVersion(): Boolean {
        if (!ZhiMeiSkinDeviceViewModel.isSupportVersion) {
            DialogUtil.showDialog(context!!, getString(R.string.member_skin_device_no_support_version), getString(R.string.base_positive), DialogInterface.OnClickListener { _, _ ->
                getSplitController()?.goBack(null)
            }, false)
        }
        return ZhiMeiSkinDeviceViewModel.isSupportVersion
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
