/*
 * Hosts the add-skin-record screen: while setting up its view it loads MemberAddSkinRecordFragment
 * into the detail container, and passes the launching intent's extras through as that fragment's
 * arguments.
 */
package com.youzan.meiye.member.ui.skin

import com.youzan.meiye.member.R
import com.youzan.router.annotation.Nav
import com.youzan.splitfragment.activity.BaseSplitActivity

@Nav("//scrm/member/add_skin_record")
class MembeAddSkinRecordActivity : BaseSplitActivity() {

    override fun initData() {

    }

    override fun initView() {
        super.initView()
        loadFragment(MemberAddSkinRecordFragment::class.java, intent?.extras)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_member_skin_record_detail
    }

    override fun getContainerId(): Int {
        return R.id.member_skin_record_detail_container
    }
}
