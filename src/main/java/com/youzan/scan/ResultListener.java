package com.youzan.scan;

/**
 * Callback for one decode outcome.
 */
public interface ResultListener {
    /**
     * Notifies listener about barcode read result.
     */
    void onResult(ScanResult result);
}
