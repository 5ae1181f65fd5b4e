package com.xiaomi.channel.commonutils.logger;

/** Stand-in for MiPush's log sink interface (the MiPush SDK can't be had here). */
public interface LoggerInterface {
    /**
     * The MiPush interface also declares setTag(String); this stub has no such method.
     */
    void log(String content);

    void log(String content, Throwable t);
}
