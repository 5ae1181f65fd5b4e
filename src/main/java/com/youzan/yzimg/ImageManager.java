package com.youzan.yzimg;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

/** Sets the image engine up once for the application. */
public class ImageManager {
    private static final ImageManager INSTANCE = new ImageManager();
    private boolean initialized;

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs once; later calls are ignored, whatever context they pass.
     */
    public synchronized void init(Context context) {
        if (!initialized) {
            // SoLoader, which Fresco starts, reads the native library folder; a host that gives
            // none (a JVM) gets the app's own "lib" folder, where no library is found.
            ApplicationInfo info = context.getApplicationInfo();
            if (info.nativeLibraryDir == null) {
                info.nativeLibraryDir = new File(info.dataDir, "lib").getPath();
            }
            // Passes the application context, so the engine holds no activity.
            ImageEngineFactory.createImageEngine().init(context.getApplicationContext());
            // Set only after init returns, so a call that throws is tried again next time.
            initialized = true;
        }
    }
}
