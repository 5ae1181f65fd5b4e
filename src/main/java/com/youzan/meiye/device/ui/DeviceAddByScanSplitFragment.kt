/*
 * Tablet screen for adding by scan, chosen by DeviceAddFragment.onClick. It supplies only its
 * layout and sets up no views or data of its own.
 */
package com.youzan.meiye.device.ui

import com.youzan.meiye.device.R
import com.youzan.splitfragment.fragment.BaseSplitFragment

class DeviceAddByScanSplitFragment : BaseSplitFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_device_add_by_scan_split
    }

    override fun initViews() {}

    override fun loadData() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
