package com.youzan.mobile.push.exception

import android.support.annotation.Keep
import com.youzan.mobile.push.connection.PushConnection

/**
 * @description 推送通道内部超时
 */
@Keep
class PushTimeoutException(whichConnection: PushConnection?) : Exception("$whichConnection init timeout"){
}
