/*
 * Holds choices made while editing member info as LiveData. The level, staff list and source
 * setters each publish their argument with setValue, so observers receive it and each call
 * replaces the previous value. As LiveData requires, setValue must run on the main thread.
 */
package com.youzan.meiye.member.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.model.RoleStaffEntity
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.model.MemberFileListEntity
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity
import com.youzan.meiye.memberapi.model.MemberSrcListEntity
import com.youzan.meiye.memberapi.model.TagEntity

class MemberEditInfoChoiceViewModel(activity: Activity) : BaseViewModel(activity) {

    val levelData = MutableLiveData<MemberLevelNewEntity>()
    val staffListData = MutableLiveData<List<RoleStaffEntity>>()
    val srcData = MutableLiveData<MemberSrcListEntity>()

    private val textData = MutableLiveData<String>()
    private val fileListData = MutableLiveData<MemberFileListEntity>()
    private val tagData = MutableLiveData<TagEntity>()

    fun setLevel(entity: MemberLevelNewEntity) {
        levelData.setValue(entity)
    }

    fun setStaffList(entity: List<RoleStaffEntity>) {
        staffListData.setValue(entity)
    }

    fun setSrc(entity: MemberSrcListEntity) {
        srcData.setValue(entity)
    }

}
