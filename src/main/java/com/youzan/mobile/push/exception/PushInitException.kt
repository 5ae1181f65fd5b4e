package com.youzan.mobile.push.exception

import android.support.annotation.Keep

/**
 * @description 推送 通道初始化失败
 */
@Keep
class PushInitException : Exception("cannot init push") {
}
