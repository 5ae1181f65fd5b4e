/*
 * Hosts the scan screen; apart from supplying its layout, it does no view or data setup of its
 * own.
 */
package com.youzan.meiye.kaidan.verify_ticket

import com.youzan.meiye.base.activity.YZBaseActivity
import com.youzan.meiye.kaidan.R

class ScanForVerifyTicketActivity: YZBaseActivity(){
    override fun initView() {
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int = R.layout.activity_scan_for_verify_ticket

}
