package cn.zenvavan.pos.sdk;

import android.content.Context;

/** Stand-in for the WeiPOS SDK entry (WeiPOS / WangPOS terminals), which can't be had here. */
public interface Weipos {

    interface OnInitListener {
        void onInitOk();
    }

    void init(Context context, OnInitListener listener);

    /** Opens the built-in printer; a new handle each call. */
    LatticePrinter openLatticePrinter();
}
