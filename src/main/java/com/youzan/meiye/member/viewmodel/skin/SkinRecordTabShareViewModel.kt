/*
 * Carries a share request between views of a skin record. publishShare copies the record's id,
 * device type and score flag, together with the given user id and indicator, into a ShareArgs
 * value set on shareLiveData for observers.
 */
package com.youzan.meiye.member.viewmodel.skin

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.model.skin.SkinRecordDetailEntity

class SkinRecordTabShareViewModel(activity: Activity) : BaseViewModel(activity) {
    val shareLiveData = MutableLiveData<ShareArgs>()
    /**
     * 需要分享的信息封装
     */
    fun publishShare(yzUid: Long, recordDetail: SkinRecordDetailEntity, indicatorEntity: SkinRecordDetailEntity.IndicatorEntity) {
        shareLiveData.value = ShareArgs(
            yzUid,
            recordDetail.recordId,
            recordDetail.deviceTypeId,
            recordDetail.isShowScoreFun,
            indicatorEntity
        )
    }

    /**
     * As a data class, its equality covers all five properties; toString is replaced with a
     * matching field listing.
     */
    data class ShareArgs(
        val yzUid: Long,
        val recordId: String?,
        val skinDeviceType: Int,
        val isShowScore: Boolean,
        val indicatorEntity: SkinRecordDetailEntity.IndicatorEntity
    ) {
        override fun toString(): String {
            return "SkinRecordTabShareEntity(yzUid=$yzUid, recordId=$recordId, skinDeviceType=$skinDeviceType, isShowScore=$isShowScore, indicatorEntity=$indicatorEntity)"
        }
    }
}
