package com.youzan.scanner.barcodereader;

import android.util.Log;

/**
 * Subscriber that only needs onNext; completion is ignored and errors are logged.
 */
abstract class SimpleSubscriber extends rx.Subscriber<Object> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only logged, never rethrown; the stream does not resume after one.
        Log.e("scanner", "scanner event stream failed", e);
    }
}
