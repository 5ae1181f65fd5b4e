package com.baidu.tts.aop.tts;

/** Stand-in for the Baidu TTS SDK, which can't be had here: an engine error. */
public class TtsError {
    private final int code;
    private final String detailMessage;

    public TtsError(int code, String detailMessage) {
        this.code = code;
        this.detailMessage = detailMessage;
    }

    public int getDetailCode() {
        return code;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
