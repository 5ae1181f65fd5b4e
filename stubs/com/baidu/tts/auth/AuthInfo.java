package com.baidu.tts.auth;

import com.baidu.tts.aop.tts.TtsError;

/** Stand-in for the Baidu TTS SDK, which can't be had here: the answer of an authorization. */
public class AuthInfo {
    private final TtsError ttsError;

    public AuthInfo(TtsError ttsError) {
        this.ttsError = ttsError;
    }

    public boolean isSuccess() {
        return ttsError == null;
    }

    public TtsError getTtsError() {
        return ttsError;
    }
}
