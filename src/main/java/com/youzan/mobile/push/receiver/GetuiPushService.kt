/*
 * Empty @Keep subclass that exposes Getui's PushService as this app's service.
 */
package com.youzan.mobile.push.receiver

import android.support.annotation.Keep
import com.igexin.sdk.PushService

@Keep
class GetuiPushService : PushService()
