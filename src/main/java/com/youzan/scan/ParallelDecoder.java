/*
 * Runs one frame through every registered ScanEngine and gives back the first non-empty result as
 * an RxJava 1 Observable. The single, eagerly created instance starts with the engine from
 * ScanEngineFactory, and addDecoder appends more. decode wraps each engine call in its own
 * Observable, zips them, and keeps the first result in registration order whose text is non-empty.
 */
package com.youzan.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class ParallelDecoder {

    private static ParallelDecoder instance = new ParallelDecoder();

    /**
     * Insertion order decides which engine wins when more than one decodes the same frame; an
     * engine already present by equals is not added twice.
     */
    private final Set<ScanEngine> decoders = new LinkedHashSet<>(3);

    private ParallelDecoder() {
        addDecoder(ScanEngineFactory.createEngine());
    }

    public static ParallelDecoder getInstance() {
        return instance;
    }

    public void addDecoder(ScanEngine decoder) {
        if (!decoders.contains(decoder)) {
            decoders.add(decoder);
        }
    }

    /**
     * Nothing runs until the caller subscribes; the work is subscribed on the computation
     * scheduler and the zipped result is delivered on the main thread. If an engine throws, zip
     * emits that error instead of a result.
     */
    public Observable<ScanResult> decode(final byte[] data, final Point previewSize, final Point size,
                               final int rotation, final Rect cropRect,final int scanType) {
        List<Observable<ScanResult>> results = new ArrayList<>();
        for (final ScanEngine decoder : decoders) {
            results.add(Observable.fromCallable(new Callable<ScanResult>() {

                @Override
                public ScanResult call() throws Exception {
                    long start = System.currentTimeMillis();
                    final ScanResult result = decoder.decode(data, previewSize, size, rotation, cropRect, scanType);
                    long sum = System.currentTimeMillis() - start;
                    // Each engine gets a fresh ScanResult whose sumTime is the wall time around
                    // its decode call; a null engine result leaves text null, so the zip step
                    // skips it.
                    ScanResult scanResult = new ScanResult();
                    scanResult.setSumTime(sum);
                    if (result != null) {
                        scanResult.setText(result.getText());
                        scanResult.setType(result.getType());
                        scanResult.setTime(result.getTime());
                    }
                    Log.d("scanner", String.format("decoder: %s, result: %s, cost: %d",
                            decoder.getName(), scanResult.toString(), sum));
                    return scanResult;
                }
            }));
        }

        // zip waits until every engine has produced its result, then returns the first one with
        // non-empty text, or null when none decoded.
        return Observable.zip(results, new FuncN<ScanResult>() {
            @Override
            public ScanResult call(Object... args) {
                if (args != null) {
                    for (Object result : args) {    //取有结果的
                        if (result instanceof ScanResult && !TextUtils.isEmpty(((ScanResult)result).text)) {
                            return (ScanResult)result;
                        }
                    }
                    return null;
                }
                return null;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
