/*
 * Router entry for "//device/main". It opens DeviceManageFragment and passes the launching
 * intent's extras on as its arguments.
 */
package com.youzan.meiye.device.ui

import com.youzan.meiye.core.activity.AlphaActivity
import com.youzan.router.annotation.Nav

@Nav("//device/main")
class DeviceMainActivity : AlphaActivity() {
    override fun initViews() {
        super.initViews()
        val intent = intent
        showFragment(DeviceManageFragment::class.java, intent.extras)
    }

}
