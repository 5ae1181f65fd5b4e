/*
 * Summarizes one skin record for listing; here isShowScore defaults to 1, so the score shows
 * unless set otherwise.
 */
package com.youzan.meiye.memberapi.model.skin

import android.support.annotation.Keep

@Keep
class SkinRecordListEntity {
    var score = 0
    var createdAt = 0L
    var imageUrl: String? = null
    var recordId: String? = null
    var status = 0
    var isShowScore = 1
    val isShowScoreFun: Boolean
        get() = isShowScore == 1
}
