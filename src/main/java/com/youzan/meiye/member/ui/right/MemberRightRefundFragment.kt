/*
 * Lists member rights for the refunded category, selected by returning -2 from getRightType.
 */
package com.youzan.meiye.member.ui.right

/**
 * 已退款项目的列表
 */
class MemberRightRefundFragment : MemberRightBaseListFragment() {
    override fun getRightType(): Int {
        return -2
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
