package com.youzan.meiye.member.viewmodel

import android.app.Activity
import android.arch.lifecycle.m
import com.youzan.meiye.accountapi.model.RoleStaffEntity
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.model.MemberFileListEntity
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity
import com.youzan.meiye.memberapi.model.MemberSrcListEntity
import com.youzan.meiye.memberapi.model.TagEntity

/**
 * Holds choices picked while editing member info; only level, staff and source are exposed to
 * observers.
 */
class MemberEditInfoChoiceViewModel(activity: Activity) : BaseViewModel(activity) {

    val levelData = m<MemberLevelNewEntity>()
    val staffListData = m<List<RoleStaffEntity>>()
    val srcData = m<MemberSrcListEntity>()

    /**
     * These three have no setter or public access here, so nothing outside this class can read or
     * fill them.
     */
    private val textData = m<String>()
    private val fileListData = m<MemberFileListEntity>()
    private val tagData = m<TagEntity>()

    fun setLevel(entity: MemberLevelNewEntity) {
        levelData.b(entity)
    }

    fun setStaffList(entity: List<RoleStaffEntity>) {
        staffListData.b(entity)
    }

    fun setSrc(entity: MemberSrcListEntity) {
        srcData.b(entity)
    }

}
