/*
 * Represents a Kivvi cashier with fixed answers and no hardware calls. The status is a constant 0
 * passed through the shared status mapper, the serial comes from Android build properties, and the
 * name is a literal. The context passed to the constructor is stored in a field.
 */
package com.youzan.cashier.support.oem.kivvi;

import android.content.Context;
import android.os.Build;

import com.youzan.cashier.support.core.ICashier;
import com.youzan.cashier.support.utils.RxOperators;

import rx.Observable;

public class KivviCashier implements ICashier {

    private Context context;

    public KivviCashier(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Integer> queryStatus() {
        // No device is queried: a constant 0 is emitted and RxOperators.StatusMapper is applied to
        // it, so every subscriber sees the same result.
        return Observable
                .just(0)
                .compose(new RxOperators.StatusMapper());
    }

    @Override
    public String getSerialNumber() {
        // This is the serial reported by Android for the whole device, not one read from cashier
        // hardware.
        return Build.SERIAL;
    }

    @Override
    public String getName() {
        return "Kivvi";
    }
}
