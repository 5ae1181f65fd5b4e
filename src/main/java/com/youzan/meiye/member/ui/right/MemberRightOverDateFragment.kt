/*
 * Lists member rights for the expired category, selected by returning 2 from getRightType.
 */
package com.youzan.meiye.member.ui.right

/**
 * 权益过期项目的列表
 */
class MemberRightOverDateFragment : MemberRightBaseListFragment() {
    override fun getRightType(): Int {
        return 2
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
