/*
 * Forwards MiPush SDK log lines into PushLogger with a Xiaomi prefix. The two-argument overload
 * logs only the text, not the throwable.
 */
package com.youzan.mobile.push.connection

import com.xiaomi.channel.commonutils.logger.LoggerInterface
import com.youzan.mobile.push.PushLogger

internal class XiaomiPushLogger : LoggerInterface {

    override fun log(content: String?) {
        PushLogger.logger.log("XiaomiLog: $content")
    }

    override fun log(content: String?, t: Throwable?) {
        PushLogger.logger.log("XiaomiErrorLog: $content")
    }

}
