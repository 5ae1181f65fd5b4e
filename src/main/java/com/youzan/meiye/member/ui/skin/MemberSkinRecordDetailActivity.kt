/*
 * Hosts the skin record detail screen for the //scrm/member/skin_record_detail route, loading
 * MemberSkinRecordInfoFragment as root fragment into the container and handing it the intent
 * extras, which may be null.
 */
package com.youzan.meiye.member.ui.skin

import com.youzan.meiye.member.R
import com.youzan.router.annotation.Nav
import com.youzan.splitfragment.activity.BaseSplitActivity

@Nav("//scrm/member/skin_record_detail")
class MemberSkinRecordDetailActivity : BaseSplitActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_member_skin_record_detail

    override fun initData() {
    }

    override fun getContainerId(): Int = R.id.member_skin_record_detail_container

    override fun initViews() {
        super.initViews()

        val args = intent?.extras

        this.loadRootFragment(MemberSkinRecordInfoFragment::class.java, args)
    }
}
