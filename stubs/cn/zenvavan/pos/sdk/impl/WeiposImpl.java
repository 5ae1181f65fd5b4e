package cn.zenvavan.pos.sdk.impl;

import android.content.Context;

import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.Weipos;

/** Stand-in for the WeiPOS SDK implementation, which can't be had here: one terminal per process. */
public class WeiposImpl implements Weipos {

    private static final WeiposImpl INSTANCE = new WeiposImpl();

    private Context context;

    public static Weipos as() {
        return INSTANCE;
    }

    @Override
    public void init(Context context, OnInitListener listener) {
        this.context = context;
        if (listener != null) {
            listener.onInitOk();
        }
    }

    @Override
    public LatticePrinter openLatticePrinter() {
        return new LatticePrinter();
    }
}
