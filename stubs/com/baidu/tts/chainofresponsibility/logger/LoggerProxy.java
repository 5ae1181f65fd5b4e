package com.baidu.tts.chainofresponsibility.logger;

/** Stand-in for the Baidu TTS SDK, which can't be had here: switches the engine's own log. */
public final class LoggerProxy {
    private static volatile boolean printable;

    private LoggerProxy() {
    }

    public static void printable(boolean on) {
        printable = on;
    }

    public static boolean isPrintable() {
        return printable;
    }
}
