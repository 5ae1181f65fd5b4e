/*
 * Builds a ZxingDecoder, returning null instead of failing when its native library cannot be
 * loaded.
 */
package com.youzan.scan;

import android.support.annotation.Nullable;
import android.util.Log;

public class ScanEngineFactory {
    @Nullable
    public static ScanEngine createEngine() {
        ScanEngine scanEngine;
        try {
            scanEngine = new ZxingDecoder();
        } catch (UnsatisfiedLinkError error) {
            scanEngine = null;
            Log.d("zxing", "failed to load zbar", error);
        }
        return scanEngine;
    }
}
