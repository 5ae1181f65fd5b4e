/**
 * Stand-in for Youzan's jsbridge library, which can't be had here: its page-call type is the
 * fringe one (com.youzan.fringe.method.JsMethodCompat) under the older package.
 */
package com.youzan.jsbridge.method;

public class JsMethodCompat extends com.youzan.fringe.method.JsMethodCompat {
    public JsMethodCompat(com.youzan.fringe.method.JsMethodCompat method) {
        super(method);
    }
}
