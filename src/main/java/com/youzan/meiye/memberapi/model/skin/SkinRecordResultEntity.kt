/*
 * Reports a record's status: 0 means success, 2 means error, and the default 1 is neither.
 */
package com.youzan.meiye.memberapi.model.skin

import android.support.annotation.Keep

@Keep
class SkinRecordResultEntity {
    var recordId: String? = null
    var status = 1

    val isError: Boolean
        get() = status == 2
    val isSuccess: Boolean
        get() = status == 0
}
