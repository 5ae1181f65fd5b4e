/*
 * Lists member rights for the used-up category, selected by returning 3 from getRightType.
 */
package com.youzan.meiye.member.ui.right

/**
 * 权益已使用完的列表
 */
class MemberRightUsedFragment : MemberRightBaseListFragment() {
    override fun getRightType(): Int {
        return 3
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
