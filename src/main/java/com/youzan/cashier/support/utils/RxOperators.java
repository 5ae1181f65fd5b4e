package com.youzan.cashier.support.utils;

import com.youzan.cashier.support.core.DeviceException;

import rx.Observable;
import rx.functions.Func1;

/** Operators on device streams. */
public class RxOperators {

    /**
     * Turns a failing status query into a status: the DeviceException's code, -1 for any other
     * failure (and for a DeviceException made without a code).
     */
    public static final class StatusMapper implements Observable.Transformer<Integer, Integer> {

        @Override
        public Observable<Integer> call(Observable<Integer> status) {
            // The failure becomes one status value and the stream then completes, so a failed
            // query never ends in onError.
            return status.onErrorReturn(new Func1<Throwable, Integer>() {
                @Override
                public Integer call(Throwable throwable) {
                    if (throwable instanceof DeviceException
                            && ((DeviceException) throwable).getCode() != Integer.MIN_VALUE) {
                        return ((DeviceException) throwable).getCode();
                    }
                    return -1;
                }
            });
        }
    }
}
