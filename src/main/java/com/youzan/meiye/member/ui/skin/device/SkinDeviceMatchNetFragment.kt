/*
 * Connects to the skin device passed in the fragment arguments and lets the user send it a Wi-Fi
 * name and password. initView checks that the argument has a device number, and otherwise shows a
 * toast and closes. It then subscribes to three view-model streams (connection state, Wi-Fi list
 * and network-match result) and finally asks the view model to connect. Tapping the Wi-Fi row
 * requests the device's Wi-Fi list, and its arrival opens a choice dialog that stores the pick in
 * selectedWifi. The title's right button submits that pick with the typed password, and a
 * successful match closes the fragment.
 */
package com.youzan.meiye.member.ui.skin.device

import android.arch.lifecycle.Observer
import android.text.TextUtils
import com.dratavan.netsdk.WiFiListEntity
import com.dratavan.netsdk.ZhiMeiSkinDeviceViewModel
import com.youzan.meiye.core.widget.itemview.ItemEditText
import com.youzan.meiye.core.widget.itemview.ItemTextView
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.skin.SkinDeviceEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.splitfragment.fragment.BaseSplitFragment

class SkinDeviceMatchNetFragment : BaseSplitFragment() {
    private var skinDeviceEntity: SkinDeviceEntity? = null
    /**
     * lateinit: it is assigned only after the argument check in initView passes.
     */
    private lateinit var skinDeviceViewModel: ZhiMeiSkinDeviceViewModel
    /**
     * Set only by the Wi-Fi choice dialog's callback. It stays null until a network is picked, and
     * submitMatchNet rejects that case.
     */
    private var selectedWifi: WiFiListEntity.ListBean? = null


    override fun getLayoutId(): Int = R.layout.fragment_skin_device_match_net


    override fun initData() {
        //nothing
    }

    override fun initView() {
        skinDeviceEntity = getArgumentsBundle().getParcelable<SkinDeviceEntity>("member_skin_device_entity")
        // connectDevice below applies !! to the device number. Returning here keeps that call from
        // running when the entity or its number is missing or empty.
        if (skinDeviceEntity == null || TextUtils.isEmpty(skinDeviceEntity?.deviceNo)) {
            ToastUtil.show(R.string.params_error)
            getSplitContainer()?.finishFragment(null)
            return
        }
        skinDeviceViewModel = getViewModel(ZhiMeiSkinDeviceViewModel::class.java)
        // Observers are bound to this fragment's lifecycle, so results arrive only while it is
        // active.
        skinDeviceViewModel.connectDeviceObserver.observe(this, Observer { state ->
            showConnectState(state)
        })
        skinDeviceViewModel.deviceWifiListObserver.observe(this, Observer {
            onGetWiFiListSuccess(it)
        })

        skinDeviceViewModel.deviceMatchNetObserver.observe(this, Observer {
            showMatchNetResult(it)
        })

        val deviceNameItem = requireView().findViewById<ItemTextView>(R.id.device_name_item)
        deviceNameItem.hint = skinDeviceEntity?.deviceName
        requireView().findViewById<CommonTitleLayout>(R.id.top_title_layout).setTitleRightListener {
            submitMatchNet()
        }
        requireView().findViewById<CommonTitleLayout>(R.id.top_title_layout).setTitleBackListener {
            getSplitContainer()?.finishFragment(null)
        }
        requireView().findViewById<ItemTextView>(R.id.wifi_name_item).setOnClickListener {
            skinDeviceViewModel.getDeviceWifiList()
        }
        // Runs last, after all observers and click listeners are in place.
        skinDeviceViewModel.connectDevice(skinDeviceEntity?.deviceNo!!)
    }

    /**
     * Retry from the error screen: it hides the error, shows the content and connects again with
     * the same device number.
     */
    override fun onRetry() {
        super.onRetry()
        showContent()
        skinDeviceViewModel.connectDevice(skinDeviceEntity?.deviceNo!!)
    }

    private fun submitMatchNet() {
        val essid = selectedWifi?.essid
        val passwordValue = requireView().findViewById<ItemEditText>(R.id.wifi_password_item).getText()
        // The Wi-Fi message takes priority. For example, with no network chosen and an empty
        // password, only the Wi-Fi toast appears; the password toast shows only once a network is
        // chosen.
        if (TextUtils.isEmpty(essid) || TextUtils.isEmpty(passwordValue)) {
            if (TextUtils.isEmpty(essid)) {
                ToastUtil.show(R.string.member_skin_device_match_net_wifi_empty)
            } else {
                ToastUtil.show(R.string.member_skin_device_match_net_password_empty)
            }
            return
        }
        // Both !! hold because both values were checked non-empty just above.
        skinDeviceViewModel.deviceMatchNet(essid!!, passwordValue!!)
    }


    private fun showConnectState(state: Int?) {
        // State 1 shows the content with a success toast. States 5 and 6 each show a toast and the
        // error screen with their own message. Any other value, including null, falls to the
        // not-found message and error screen.
        when (state) {
            1 -> {
                showContent()
                ToastUtil.show(R.string.member_skin_device_connect_success)
            }
            5 -> {
                ToastUtil.show(R.string.member_skin_device_connect_close_error)
                showError(R.mipmap.image_error, getString(R.string.member_skin_device_connect_close_error))
            }
            6 -> {
                ToastUtil.show(R.string.member_skin_device_connect_has_used_error)
                showError(R.mipmap.image_error, getString(R.string.member_skin_device_connect_has_used_error))
            }
            1 -> {

            }
            else -> {
                ToastUtil.show(R.string.member_skin_device_no_find_tips)
                showError(R.mipmap.image_error, getString(R.string.member_skin_device_no_find_tips))
            }
        }
    }

    private fun showMatchNetResult(isSuccess: Boolean?) {
        // Null is handled like false and only shows the failure toast. On success, the fragment is
        // finished and then the success toast is shown.
        if (isSuccess == true) {
            getSplitContainer()?.finishFragment(null)
            ToastUtil.show(R.string.member_skin_device_match_net_success_tip)
        } else {
            ToastUtil.show(R.string.member_skin_device_match_net_fail_tip)
        }
    }




    private fun onGetWiFiListSuccess(wifiListEntity: WiFiListEntity?) {
        // Only a null entity gives the empty toast. A non-null entity opens the dialog even if its
        // list has no entries.
        if (wifiListEntity != null) {
            WiFiChoiceDialog.Factory.create(wifiListEntity) { wifiItem ->
                selectedWifi = wifiItem
                val wifiNameItem = requireView().findViewById<ItemTextView>(R.id.wifi_name_item)
                // The chosen network's name is shown as the row's hint, and selectedWifi keeps the
                // entry for submitMatchNet.
                wifiNameItem.hint = wifiItem.essid

            }.showDialog(requireFragmentManager(), "skin_device_match_net_choice_wifi")
        } else {
            ToastUtil.show(R.string.member_skin_device_wifi_list_empty)
        }
    }
}
