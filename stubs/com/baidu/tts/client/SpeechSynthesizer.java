package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.auth.AuthInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Baidu TTS SDK (SpeechSynthesizer), which can't be had here: there is no
 * speech engine nor licence server on this host. Authorization ({@link #auth}) is always
 * refused, with the SDK's error; {@link #initTts} makes the engine ready; {@link #speak} then keeps
 * each text with the parameters in force (speaker, volume, speed, pitch) where a run reads it
 * ({@link #spoken()}), and answers 0, or an error code before the engine is ready or for an
 * empty text, as the SDK does.
 */
public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";

    /** Authorization refused, online and offline (the SDK's code). */
    public static final int ERROR_AUTH_FAILED = -200;
    /** The engine is not initialized (the SDK's code). */
    public static final int ERROR_NOT_INIT = -101;
    /** The text is empty (the SDK's code). */
    public static final int ERROR_TEXT_EMPTY = -102;

    /** One spoken text with the parameters it was spoken with. */
    public static final class Utterance {
        public final String text;
        public final Map<String, String> params;

        Utterance(String text, Map<String, String> params) {
            this.text = text;
            this.params = params;
        }
    }

    private static SpeechSynthesizer instance;
    private static final List<Utterance> spoken = new ArrayList<>();

    private Context context;
    private String appId;
    private String apiKey;
    private String secretKey;
    private int streamType;
    private boolean ready;
    private final Map<String, String> params = new HashMap<>();

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    /** What was spoken so far, oldest first. */
    public static synchronized List<Utterance> spoken() {
        return Collections.unmodifiableList(new ArrayList<>(spoken));
    }

    public static synchronized void clearSpoken() {
        spoken.clear();
    }

    public int setContext(Context context) {
        this.context = context;
        return 0;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        if (context == null) {
            return new AuthInfo(new TtsError(-1, "context is null"));
        }
        return new AuthInfo(new TtsError(ERROR_AUTH_FAILED, "mix engine auth failed: no valid licence"));
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int setAudioStreamType(int streamType) {
        this.streamType = streamType;
        return 0;
    }

    public int initTts(TtsMode mode) {
        if (context == null) {
            return ERROR_NOT_INIT;
        }
        ready = true;
        return 0;
    }

    public int speak(String text) {
        if (!ready) {
            return ERROR_NOT_INIT;
        }
        if (text == null || text.isEmpty()) {
            return ERROR_TEXT_EMPTY;
        }
        synchronized (SpeechSynthesizer.class) {
            spoken.add(new Utterance(text, new HashMap<>(params)));
        }
        return 0;
    }

    public int stop() {
        return ready ? 0 : ERROR_NOT_INIT;
    }

    public int release() {
        ready = false;
        return 0;
    }
}
