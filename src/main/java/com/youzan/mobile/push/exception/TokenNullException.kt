package com.youzan.mobile.push.exception

import android.support.annotation.Keep

/**
 * @description token为空
 */
@Keep
class TokenNullException : Exception("token is empty") {
}
