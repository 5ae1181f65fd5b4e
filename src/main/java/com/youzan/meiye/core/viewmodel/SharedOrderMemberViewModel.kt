/*
 * Holds the customer chosen on the order creation pages in two places: a LiveData for observers
 * and a plain field for direct reads, both updated together.
 */
package com.youzan.meiye.core.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity

/**
 * 订单创建页面共用的订单客户信息
 */
class SharedOrderMemberViewModel(activity: Activity) : BaseViewModel(activity) {

    private val selectedMemberData = MutableLiveData<MemberListEntity>()

    private var selectedMember: MemberListEntity? = null

    fun setSelectedMember(member: MemberListEntity?) {
        if (member != null && member.isMember()) {
            selectedMember = member
            selectedMemberData.setValue(member)
        } else {
            selectedMember = null // 不持有输入类型的客户
            selectedMemberData.setValue(null)
        }
    }

    /**
     * Returns the field, which is set before setValue notifies observers.
     */
    fun getSelectedMember() = selectedMember

}
