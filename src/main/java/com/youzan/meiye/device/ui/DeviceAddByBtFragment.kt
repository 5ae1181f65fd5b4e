/*
 * Runs a Bluetooth search screen for adding a printer. It asks for coarse location permission,
 * makes sure the adapter is on, and lists newly discovered devices that are not already saved. On
 * a tap it either connects right away or asks to pair first. Three broadcast receivers drive the
 * flow: one feeds found devices into the list and ends the search, one reacts to the radio turning
 * off or on, and one waits for a pairing to finish before connecting. restartSearch resets the
 * list and views and then goes through ensureBluetoothEnabled, which either starts discovery or
 * hands over to onActivityResult after the system enable prompt.
 */
package com.youzan.meiye.device.ui

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.ContextCompat
import android.view.View
import com.youzan.cashier.support.DeviceInfo
import com.youzan.cashier.support.DeviceManager
import com.youzan.cashier.support.core.BTConnection
import com.youzan.cashier.support.core.IPrinter
import com.youzan.cashier.support.oem.iprt.IprtPrinter
import com.youzan.cashier.support.oem.sprt.Sprt58Printer
import com.youzan.cashier.support.oem.sprt.Sprt80Printer
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.device.R
import com.youzan.meiye.device.adapter.BluetoothDeviceAdapter
import com.youzan.meiye.device.entity.DeviceEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.mobile.zanpermissions.AfterPermissionGranted
import com.youzan.mobile.zanpermissions.PermissionCallback
import com.youzan.mobile.zanpermissions.PermissionHelper
import com.youzan.splitfragment.fragment.BaseSplitFragment
import kotlinx.android.synthetic.main.fragment_device_add_by_bt.*
import java.lang.reflect.InvocationTargetException

class DeviceAddByBtFragment : BaseSplitFragment(), PermissionCallback {

    private val deviceAdapter = BluetoothDeviceAdapter()
    /**
     * Addresses to hide from the list. Each restart seeds it with the saved device addresses, and
     * addFoundDevice adds each address it shows, so it is used both for filtering and for removing
     * duplicates.
     */
    private val deviceAddresses = ArrayList<String>()
    /**
     * Loaded once in initViews. Only each entry's device address is read, by
     * collectDeviceAddresses.
     */
    private var deviceInfos: ArrayList<DeviceInfo> = ArrayList()
    /**
     * The device whose pairing was requested. The bond receiver does nothing while this is null
     * and ignores broadcasts about any other address.
     */
    private var bondDevice: BluetoothDevice? = null
    /**
     * Registered by startDiscovery for each scan and removed by stopDiscovery, including when the
     * scan reports it has finished.
     */
    private val mDeviceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            if (BluetoothDevice.ACTION_FOUND == action) {
                val device = intent
                        .getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                addFoundDevice(device)
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED == action) {
                // Finishing the scan unregisters this receiver and re-enables the retry button.
                stopDiscovery()
                onSearchFinished()
            }
        }
    }

    private var deviceEntity: DeviceEntity? = null
    /**
     * True from the system enable request until onActivityResult. It keeps the STATE_ON broadcast
     * caused by that request from starting a second search.
     */
    private var enableRequestPending = false
    private val mStateChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                // The fallback 0 matches neither STATE_OFF nor STATE_ON, so a broadcast without
                // the extra is ignored.
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)

                when (state) {
                    BluetoothAdapter.STATE_OFF -> {
                        stopDiscovery()
                        try {
                            // The bond receiver is only registered while a pairing is pending, so
                            // unregistering it can throw IllegalArgumentException; that is caught
                            // and logged.
                            this@DeviceAddByBtFragment.context?.unregisterReceiver(mBondDeviceReceiver)
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                        }

                        showBluetoothOffDialog()
                    }
                    BluetoothAdapter.STATE_ON -> {
                        // Turning Bluetooth back on from outside the app starts a fresh search;
                        // when the app asked for it, onActivityResult starts the search.
                        if (!enableRequestPending) restartSearch()
                    }
                }
            }
        }
    }

    /**
     * Registered only after createBond is invoked. It unregisters itself on BOND_NONE or
     * BOND_BONDED, and intermediate bonding broadcasts leave it listening.
     */
    private val mBondDeviceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == action && bondDevice != null) {
                val androidBluetoothDevice = intent.getParcelableExtra<BluetoothDevice>(
                        BluetoothDevice.EXTRA_DEVICE)
                // Bond broadcasts arrive for every device, so only the one chosen in
                // showBondConfirmDialog is handled, matched by address.
                if (bondDevice?.address == androidBluetoothDevice.address) {
                    when (androidBluetoothDevice.bondState) {
                        BluetoothDevice.BOND_NONE -> {
                            // 未配对
                            this@DeviceAddByBtFragment.context?.unregisterReceiver(this)
                        }
                        BluetoothDevice.BOND_BONDED -> {
                            // 配对成功
                            this@DeviceAddByBtFragment.context?.unregisterReceiver(this)
                            connectPrinter(bondDevice)
                        }
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_device_add_by_bt
    }

    override fun initViews() {
        empty_img.setImageResource(R.mipmap.base_error_net)
        empty_text.setText(R.string.printer_add_no_device)
        base_list_background.setBackgroundResource(R.color.white)
        initRecyclerView()
        // Registered once here and kept until onDestroy, or until the user cancels the enable
        // prompt in onActivityResult.
        registerStateReceiver()

        research_btn.setOnClickListener {
            restartSearch()
        }
        top_title_layout.setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener {
            override fun onTitleBack() {
                AnalyticsFacade.getInstance().trackViewClick(top_title_layout,
                        "p_printer_add_give_up")
                getSplitManager().showFragment(DeviceAddFragment::class.java, null)
            }
        })
        // The entity's deviceType and pagerType decide which printer class connectPrinter builds.
        deviceEntity = getArgumentsBundle().getParcelable("EXTRA_DATA")
        deviceInfos = DeviceManager.getInstance().getDeviceInfos(12
        ) as ArrayList<DeviceInfo>
        // Only prompts when the permission is missing. A grant restarts the search through
        // onPermissionsGranted; otherwise the first search comes from loadData.
        requestLocationPermission()

    }

    override fun loadData() {
        restartSearch()
    }

    private fun initRecyclerView() {
        titan_recycler_view
                .addItemDecoration(DividerItemDecoration(context, 0,
                        1, ContextCompat.getColor(context!!, R.color.line_list_split_color)))
        deviceAdapter.setListener(object : BluetoothDeviceAdapter.OnDeviceClickListener {
            override fun onClick(model: BluetoothDevice) {
                // Paired devices connect directly, and unpaired ones go through the pairing
                // confirmation first.
                if (model.bondState == BluetoothDevice.BOND_BONDED) {
                    connectPrinter(model)
                } else {
                    showBondConfirmDialog(model)
                }
            }
        })
        titan_recycler_view.setAdapter(deviceAdapter)
        // The list is a single page with no load-more or pull-to-refresh, so research_btn is the
        // only manual way to search again.
        titan_recycler_view.setHasMore(false)
        deviceAdapter.setLoadMoreEnabled(false)
        swipe_refresh_layout.isEnabled = false
    }

    private fun showBondConfirmDialog(device: BluetoothDevice) {
        DialogUtil.showDialog(context!!,
                getString(R.string.tip),
                getString(R.string.device_manage_bt_bond_tips),
                getString(R.string.go_on),
                getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, _ ->
                    // 去配对
                    try {
                        // createBond is looked up and called by reflection. If any of the three
                        // reflection exceptions is thrown, it is logged, no receiver is registered
                        // and nothing further happens.
                        val buildConn = BluetoothDevice::class.java.getMethod("createBond")
                        buildConn.invoke(device)
                        // 注册蓝牙配对广播
                        bondDevice = device
                        val filter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                        requireContext().registerReceiver(mBondDeviceReceiver, filter)
                    } catch (e: NoSuchMethodException) {
                        e.printStackTrace()
                    } catch (e: InvocationTargetException) {
                        e.printStackTrace()
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    }
                }, DialogInterface.OnClickListener { dialog, _ ->
            // 取消
            dialog.dismiss()
        }, true)

    }

    private fun connectPrinter(device: BluetoothDevice?) {
        // Type 30 builds an IprtPrinter with the entity's pager type. Type 20 builds Sprt58Printer
        // for 58-width paper and Sprt80Printer otherwise. Any other type, or a null entity, sets
        // no device, yet the code below still tracks success, posts the update and navigates away.
        when (deviceEntity?.deviceType) {
            30 -> {
                DeviceManager.getInstance().setDevice(IprtPrinter(BTConnection(device!!.address), deviceEntity!!.pagerType))
            }
            20 -> {
                if (deviceEntity!!.pagerType == IPrinter.PagerType.PAGER_WIDTH_58) {
                    DeviceManager.getInstance().setDevice(Sprt58Printer(BTConnection(device!!.address)))
                } else {
                    DeviceManager.getInstance().setDevice(Sprt80Printer(BTConnection(device!!.address)))
                }

            }
            else -> {
            }
        }
        AnalyticsFacade.getInstance().trackViewClick(view, "p_printer_add_success",
                "type", "bluetooth")
        // Posts a plain Intent on the bus so that subscribers listening for "UPDATE_DEVICE_LIST"
        // can reload.
        RxBus.getInstance().post(Intent("UPDATE_DEVICE_LIST"))
        getSplitManager()?.showFragment(DeviceManageFragment::class.java, null)
    }

    /**
     * The order matters. Addresses are reset to the saved set so that devices shown in the
     * previous scan can appear again, the list is cleared, the retry button is disabled and the
     * tips are shown, and only then does the enable check or discovery begin.
     */
    private fun restartSearch() {
        collectDeviceAddresses()
        deviceAdapter.clearData()

        updateSearchViews(false)

        enableBluetooth()
    }

    /**
     * 找出重复
     */
    private fun collectDeviceAddresses() {
        deviceAddresses.clear()

        deviceInfos.forEach {
            // Entries whose device has a null address are skipped.
            if (it.device.address != null) deviceAddresses.add(it.device.address)
        }
    }

    /**
     * 确保蓝牙是开启的
     */
    private fun ensureBluetoothEnabled() {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        // 确保蓝牙是开启的
        if (!bluetoothAdapter.isEnabled) {
            enableRequestPending = true
            // 2345 is the request code that onActivityResult checks to resume the search.
            startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2345)
        } else {
            // 开始查找
            startDiscovery()
        }
    }

    private fun registerStateReceiver() {
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        requireContext().registerReceiver(mStateChangedReceiver, filter)
    }


    private fun enableBluetooth() {
        // 确保蓝牙开启
        ensureBluetoothEnabled()

    }

    private fun startDiscovery() {

        // Any running scan is cancelled first, so each call begins a fresh scan.
        if (BluetoothAdapter.getDefaultAdapter().isDiscovering) {
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery()
        }

        registerDiscoveryReceiver()
        BluetoothAdapter.getDefaultAdapter().startDiscovery()
    }

    private fun registerDiscoveryReceiver() {
        val filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        context?.registerReceiver(mDeviceReceiver, filter)
    }

    private fun stopDiscovery() {
        //Cancel discovery
        if (BluetoothAdapter.getDefaultAdapter().isDiscovering) {
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery()
        }

        // Unregister receiver
        try {
            // The receiver may already be gone, for example when onDestroy follows a finished
            // scan. The IllegalArgumentException is caught and logged.
            requireContext().unregisterReceiver(mDeviceReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

    }

    private fun unregisterBondReceiver() {
        try {
            requireContext().unregisterReceiver(mBondDeviceReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    private fun unregisterStateReceiver() {
        try {
            requireContext().unregisterReceiver(mStateChangedReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    private fun addFoundDevice(device: BluetoothDevice) {
        // Example: with a saved printer at address A, a found broadcast for A is dropped. A new
        // device B is added once, and later broadcasts for B are ignored.
        if (!deviceAddresses.contains(device.address)) {
            deviceAddresses.add(device.address)
            deviceAdapter.addItem(device)

        }
    }

    /**
     * Called from the discovery receiver when the scan ends; it re-enables the retry button and
     * hides the tips.
     */
    fun onSearchFinished() {
        updateSearchViews(true)
    }

    /**
     * "Open" calls ensureBluetoothEnabled directly without clearing the list. "Cancel" resets the
     * addresses, empties the list and shows the finished search state.
     */
    private fun showBluetoothOffDialog() {
        DialogUtil.showDialog(context!!, getString(R.string.tip),
                getString(R.string.printer_tips_bt_is_close), getString(R.string.open),
                getString(R.string.cancel), DialogInterface.OnClickListener { dialog, _ ->
            // 去打开
            ensureBluetoothEnabled()
        }, DialogInterface.OnClickListener { dialog, _ ->
            // 取消
            collectDeviceAddresses()
            deviceAdapter.clearData()
            updateSearchViews(true)
            dialog.dismiss()
        }, true)
    }

    override fun onDestroy() {
        // Receivers are removed before super.onDestroy, while requireContext still returns a
        // context.
        unregisterReceivers()
        super.onDestroy()
    }

    private fun unregisterReceivers() {
        stopDiscovery()
        unregisterBondReceiver()
        unregisterStateReceiver()
    }

    private fun updateSearchViews(searchFinished: Boolean) {
        // searchFinished true enables the retry button and hides the searching tips; false does
        // the opposite.
        research_btn.isEnabled = searchFinished
        top_tips_layout.visibility = if (searchFinished) View.GONE else View.VISIBLE
    }


    /**
     * The annotation and the request below share the code 123.
     */
    @AfterPermissionGranted(123)
    fun requestLocationPermission() {
        val perms = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
        if (!PermissionHelper.hasPermissions(context, *perms)) {
            PermissionHelper.requestPermissions(requireActivity(), "授权以搜索周围蓝牙设备", 123, *perms)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // this is passed as the callback, so the result comes back to onPermissionsGranted or
        // onPermissionsDenied.
        PermissionHelper
                .onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // 如果获取权限，则重启搜索
        restartSearch()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        val permanentDenied = PermissionHelper
                .somePermissionPermanentlyDenied(this, perms)
        // Only a permanent denial shows a notice. A plain denial does nothing here, and no search
        // is restarted.
        if (permanentDenied) {
            DialogUtil.showAlertDialog(requireContext(),
                    getString(R.string.permission_denied_notice, getString(R.string.app_name)) ,
                    getString(R.string.positive),
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    }, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2345) {
            // Cleared before either branch, so later outside STATE_ON broadcasts restart the
            // search again.
            enableRequestPending = false
            if (resultCode == Activity.RESULT_OK) {
                restartSearch()
            } else if (resultCode == Activity.RESULT_CANCELED) {
                try {
                    // On cancel the state receiver is removed, so radio changes are no longer
                    // followed, and the off dialog is shown. Any failure to unregister is
                    // swallowed.
                    context?.unregisterReceiver(mStateChangedReceiver)
                } catch (e: Exception){}
                showBluetoothOffDialog()
            }
        }
    }

    companion object
}
