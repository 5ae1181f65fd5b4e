package com.youzan.mobile.push.connection

import com.xiaomi.a.a.a.a_2
import com.youzan.mobile.push.PushLogger

/**
 * Forwards SDK log output to PushLogger; the throwable passed to the error overload is not logged.
 */
internal class XiaomiPushLogger : a_2 {

    override fun a(content: String?) {
        PushLogger.logger.log("XiaomiLog: $content")
    }

    override fun a(content: String?, t: Throwable?) {
        PushLogger.logger.log("XiaomiErrorLog: $content")
    }

}
