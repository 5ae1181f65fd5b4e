package com.youzan.cashier.support.oem.kivvi;

import android.content.Context;
import android.os.Build;

import com.youzan.cashier.support.core.ICashier;
import com.youzan.cashier.support.utils.RxOperators;

import rx.c_2;

public class KivviCashier implements ICashier {

    private Context context;

    /**
     * The context is only stored; no method shown here reads it.
     */
    public KivviCashier(Context context) {
        this.context = context;
    }

    /**
     * Status is not queried from the hardware: it always emits 0, passed through the shared
     * StatusMapper.
     */
    @Override
    public c_2<Integer> queryStatus() {
        return c_2
                .a(0)
                .a(new RxOperators.StatusMapper());
    }

    @Override
    public String getSerialNumber() {
        return Build.SERIAL;
    }

    @Override
    public String getName() {
        return "Kivvi";
    }
}
