/*
 * Runs decoding on the ParallelDecoder singleton and publishes results as LiveData. Only one
 * decode runs at a time: frames that arrive while subscription is set are dropped, and the field
 * is cleared on completion or error so the next frame starts a new decode. Non-null results update
 * both the text and the full-result LiveData. A pending decode is unsubscribed when the model is
 * cleared.
 */
package com.youzan.scan;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

public class ScanViewModel extends ViewModel {
    private final ParallelDecoder scanService;
    private final MutableLiveData<String> resultTextLiveData;
    private final MutableLiveData<ScanResult> scanResultLiveData;
    private rx.Subscription subscription;

    public ScanViewModel() {
        scanService = ParallelDecoder.getInstance();
        resultTextLiveData = new MutableLiveData<>();
        scanResultLiveData = new MutableLiveData<>();
    }

    public void startScan(ScanRequest request) {
        // Frames that arrive while a decode is in progress are skipped, not queued.
        if (subscription == null) {
            subscription = scanService.decode(
                    request.getData(),
                    request.getPreviewSize(),
                    request.getSize(),
                    request.getRotation(),
                    request.getCropRect(),
                    request.getScanType())
                    .subscribe(new rx.Subscriber() {
                        @Override
                        public void onCompleted() {
                            subscription = null;
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("scanner", "failed to detect", e);
                            subscription = null;
                        }

                        @Override
                        public void onNext(Object result) {
                            handleResult((ScanResult) result);
                        }

                        public void handleResult(ScanResult result) {
                            if (result != null) {
                                // setValue only works on the main thread, so results must be
                                // delivered there.
                                resultTextLiveData.setValue(result.getText());
                                scanResultLiveData.setValue(result);
                            }
                        }
                    });
        }
    }

    public LiveData<String> getResultTextLiveData() {
        return resultTextLiveData;
    }

    public LiveData<ScanResult> getScanResultLiveData() {
        return scanResultLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops a pending result from being delivered once the owning fragment is gone for good.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
