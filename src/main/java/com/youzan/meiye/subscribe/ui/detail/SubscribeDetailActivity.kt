/*
 * Routed host screen for a reservation's details; it passes its launch extras unchanged as
 * arguments to the detail fragment it adds.
 */
package com.youzan.meiye.subscribe.ui.detail

import com.youzan.meiye.core.activity.AlphaActivity
import com.youzan.router.annotation.Nav

/**
 * desc点击进入详情
 */
@Nav("//subscribe/subscribe_detail")
class SubscribeDetailActivity : AlphaActivity() {

    override fun initData() {
        super.initData()
        val bundle = intent.extras
        addFragment(0, SubscribeDetailNewFragment::class.java, bundle)
    }

}
