package com.youzan.meiye.base.utils;

import android.content.Context;
import android.media.AudioManager;

import com.youzan.meiye.base.AppHolder;

/**
 * Reads the volume the voice notices play at.
 */
public final class AudioUtil {

    private AudioUtil() {
    }

    /** The media stream's current volume step (0 is muted). */
    public static int getSystemVolume() {
        AudioManager audioManager = (AudioManager) AppHolder.getInstance().getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        // A missing audio service gives 0, the same as a muted stream, so callers can't tell them
        // apart.
        return audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
}
