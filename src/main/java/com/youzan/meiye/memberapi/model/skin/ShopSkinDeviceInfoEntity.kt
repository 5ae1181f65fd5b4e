/*
 * Holds two bound-device counts, each zero until a value is assigned.
 */
package com.youzan.meiye.memberapi.model.skin

import android.support.annotation.Keep

@Keep
class ShopSkinDeviceInfoEntity {

    /** 网点绑定设备数量 */
    var shopDeviceCount: Int = 0
    /** 当前网点下的绑定设备数量 */
    var currentDeptDeviceCount: Int = 0

}
