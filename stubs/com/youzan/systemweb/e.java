/**
 * Stand-in for Youzan's system WebView library, which can't be had here: the callback through
 * which a subscriber answers the page call (obfuscated name).
 */
package com.youzan.systemweb;

public interface e {
    void a(String data);
}
