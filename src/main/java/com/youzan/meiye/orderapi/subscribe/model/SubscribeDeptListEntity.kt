/*
 * Department row with an id and a name; Gson fills subscribeNum from the JSON key waitService.
 */
package com.youzan.meiye.orderapi.subscribe.model

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class SubscribeDeptListEntity() {

    var deptId: Long = 0L
    var deptName: String? = null
    @SerializedName("waitService")
    var subscribeNum: Long = 0L
}
