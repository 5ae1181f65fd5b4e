/*
 * Signals a scan hit with a short bundled beep and a 200 ms vibration. One MediaPlayer is built
 * and prepared from a raw resource at construction and reused for every beep. If loading fails or
 * the player later reports an error, it is released and set to null, and the next playBeep tries
 * to build it again. close releases the player, but a later playBeep will rebuild it.
 */
package com.youzan.scan;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import com.youzan.meiyehd.R;

/**
 * Manages beeps and vibrations.
 */
public final class BeepPlayer implements MediaPlayer.OnErrorListener, Closeable {

    private static final String TAG = BeepPlayer.class.getSimpleName();

    private final Context context;
    private MediaPlayer player;

    public BeepPlayer(Context context) {
        this.context = context;
        initPlayer();
    }

    /**
     * Builds the player only when none exists; it stays null if the resource cannot be loaded, so
     * callers must null-check afterwards.
     */
    private synchronized void initPlayer() {
        if (player == null) {
            player = createPlayer(context);
        }
    }

    /**
     * Plays a beep and vibrates.
     */
    public void beepAndVibrate() {
        playBeep();
        vibrate();
    }

    /**
     * Only plays a beep.
     */
    public synchronized void playBeep() {
        if (player == null) {
            initPlayer();
        }
        if (player != null) {
            player.start();
        }
    }

    /**
     * Only vibrates.
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        // Needs the VIBRATE permission; the duration is in milliseconds.
        vibrator.vibrate(200L);
    }

    private MediaPlayer createPlayer(Context context) {
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep);
            try {
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                file.close();
            }

            player.setOnErrorListener(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setLooping(false);
            player.setVolume(0.1f, 0.1f);
            // Synchronous prepare, so start can be called directly in playBeep with no prepared
            // callback.
            player.prepare();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            player.release();
            player = null;
        }

        return player;
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error handled; dropping the player makes the next playBeep
        // rebuild it.
        close();
        return true;
    }

    /**
     * Cleans up resources.
     */
    @Override
    public synchronized void close() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
