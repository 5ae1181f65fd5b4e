/*
 * Reads a built-in scale over serial port /dev/ttyS1 at 9600 baud in auto-upload mode. A
 * background reader thread polls the driver every 100 ms, parses each frame into lastReading and
 * marks the status connected, while observeWeight samples lastReading on its own 100 ms ticker.
 * The status field is shared by openScale, the reader, the driver's error listener and disconnect;
 * an error stops the reader, and a later connect reopens the port and starts a new one.
 */
package com.youzan.cashier.support.oem.aclas;

import aclasdriver.AclasScale;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.NormalWeightDevice;
import com.youzan.cashier.support.core.ConnectableDevice;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class AclasWeightDevice extends NormalWeightDevice implements ConnectableDevice {

    private String tag = AclasWeightDevice.class.getSimpleName();

    private Context context;

    private AclasScale scale = null;

    // 1: disconnected, 0: connected, -1: error
    private int status = 1;

    /**
     * Written by the reader thread and read on observeWeight's ticker; null until a frame parses,
     * and null again whenever a frame holds no number.
     */
    private WeightReading lastReading;

    private WeightReaderThread readerThread;

    /**
     * Volatile so the reader thread sees stopReader's request on its next loop check.
     */
    private volatile boolean stopped;

    private final long interval;

    private Observable<Long> ticker;


    public AclasWeightDevice(Context context) {
        interval = 100L;
        // ticker paces observeWeight; interval is set but not read below.
        ticker = Observable.interval(0L, 100L, TimeUnit.MILLISECONDS);
        this.context = context;
        openScale();
    }

    private Observable openScale() {
        // Drops any earlier scale and its listener before a new one is opened.
        closeScale();
        try {
            this.scale = new AclasScale(new File("/dev/ttyS1"), 9600, 0, AclasScale.ACLAS_SCALE_PROTOCOL_TYPE.scale_protocol_autoupload);
            // A reader starts only when none exists; onError and disconnect null it through
            // stopReader, so the next open starts a fresh one.
            if (readerThread == null)
                startReader();
        } catch (Exception e) {
            // On failure status is marked as error and the returned stream reports the error.
            scale = null;
            status = -1;
            Log.e(tag, "", e);
            return Observable.error(new DeviceException("init Aclas Weight Device error"));
        }
        // Any driver error code, logged by name for -1 to -4, stops the reader and marks the
        // status as error.
        scale.setListener(new AclasScale.AclasScaleListener() {
            @Override
            public void onError(int errorid) {
                switch (errorid) {
                    case -1:
                        Log.i(tag, "AclasScale$AclasScaleListener onError CODENEEDUPDATE---------");
                        break;
                    case -4:
                        Log.i(tag, "AclasScale$AclasScaleListener onError DISCONNECT---------");
                        break;
                    case -2:
                        Log.i(tag, "AclasScale$AclasScaleListener onError NODATARECEIVE---------");
                        break;
                    case -3:
                        Log.i(tag, "AclasScale$AclasScaleListener onError STREAMERROR---------");
                        break;
                }
                stopReader();
                status = -1;
            }
        });

        // One direct read decides the initial status; with no data the status stays as it was, and
        // the value emitted is the one at this moment.
        if (scale.readData() != null)
            status = 0;
        return Observable.just(status);
    }

    private void closeScale() {
        if (scale != null) {
            // The listener is cleared before closing, so this device stops reacting to errors from
            // the scale it discards.
            scale.setListener(null);
            scale.close();
            scale = null;

        }
    }

    @Override
    public Observable<?> connect() {
        try {
            // Blocks the calling thread 320 ms before reopening; an interrupt is only printed and
            // the open goes ahead.
            Thread.sleep(320);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return openScale();
    }

    @Override
    public boolean isConnected() {
        return status == 0;
    }

    @Override
    public void disconnect() {
        if (scale != null) {
            scale.close();
            scale = null;
        }
        // Nulling scale and stopping the reader both end the reader's loop; status then returns to
        // 1, disconnected.
        stopReader();
        status = 1;
    }

    @Override
    public Observable<Integer> observeStatus() {
        return Observable.just(status);
    }

    private void startReader() {
        stopped = false;
        readerThread = new WeightReaderThread();
        readerThread.start();
    }

    private void stopReader() {
        if (readerThread != null) {
            try {
                // The flag is set before the interrupt, so when the interrupt cuts the reader's
                // sleep short, its next loop check already sees the flag and exits.
                stopped = true;
                readerThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            readerThread = null;
        }
    }

    @Override
    public Observable<WeightReading> observeWeight() {
        // Samples the reader's last reading on every tick; nothing comes before a first frame,
        // and a reading is passed on once.
        return ticker
                .map(new Func1<Long, WeightReading>() {
                    @Override
                    public WeightReading call(Long tick) {
                        // WeightReading has no equals override, so distinctUntilChanged compares
                        // by identity: repeated ticks over the same object are dropped, while a
                        // new object with the same weight still passes.
                        return lastReading;
                    }
                })
                .filter(new Func1<WeightReading, Boolean>() {
                    @Override
                    public Boolean call(WeightReading reading) {
                        return reading != null;
                    }
                })
                .distinctUntilChanged();
    }

    @Override
    public String getDeviceId() {
        return Build.SERIAL + "Weight";
    }

    @Override
    public String getDisplayName() {
        return "Aclas 秤";
    }

    class WeightReaderThread extends Thread {
        @Override
        public void run() {

            // The loop ends once scale is nulled or stopped is set, and every non-null frame sets
            // status to 0.
            while (scale != null && !stopped) {
                final byte[] data = scale.readData();
                if (data != null) {
                    status = 0;
                    String frame = new String(data);
                    Log.i(tag, "weight:" + frame);
                    // The literal frames "Weight Error" and "null" become failed readings; any
                    // other frame goes to parseReading, which may store null.
                    if ("Weight Error".equals(frame) || "null".equals(frame)) {
                        lastReading = errorReading(frame);
                    } else {
                        lastReading = parseReading(frame);
                    }
                }
                try {
                    sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
