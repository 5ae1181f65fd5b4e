/*
 * Represents a OneComm cashier. The constructor obtains an Onecomm instance from the context.
 * Status, serial and name are fixed answers that do not touch that instance: status is a constant
 * 0 sent through the shared status mapper, and the serial comes from Android build properties.
 */
package com.youzan.cashier.support.oem.onecomm;

import android.content.Context;
import android.os.Build;

import com.britetra.huiyuanbao.pay.bao5.Onecomm;
import com.youzan.cashier.support.core.ICashier;
import com.youzan.cashier.support.utils.RxOperators;

import rx.Observable;

public class OneCommCashier implements ICashier {

    private final Onecomm onecomm;

    public OneCommCashier(Context context) {
        // The instance is fetched once, at construction, and kept in a final field for the life of
        // this cashier.
        this.onecomm = Onecomm.getInstance(context);
    }

    @Override
    public Observable<Integer> queryStatus() {
        // The status is constant: 0 goes through StatusMapper without asking the Onecomm instance.
        return Observable
                .just(0)
                .compose(new RxOperators.StatusMapper());
    }

    @Override
    public String getSerialNumber() {
        return Build.SERIAL;
    }

    @Override
    public String getName() {
        return "OneComm";
    }
}
