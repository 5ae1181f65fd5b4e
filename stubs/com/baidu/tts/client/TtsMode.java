package com.baidu.tts.client;

/** Stand-in for the Baidu TTS SDK, which can't be had here: the engine modes. */
public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
