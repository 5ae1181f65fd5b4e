package com.youzan.mobile.netdebug;

/**
 * Stand-in for Youzan's network debug tool (netdebug), which can't be had here: one line of the
 * host map, a host the app calls and where its calls go instead. The target is an address with
 * scheme ({@code http://127.0.0.1:8080}), or a host or IP with an optional port
 * ({@code 10.0.0.5}, {@code 10.0.0.5:8080}); an empty target leaves the host as it is.
 */
public class HostEntry {

    public final String host;
    public final String target;

    public HostEntry(String host, String target) {
        this.host = host == null ? "" : host.trim();
        this.target = target == null ? "" : target.trim();
    }

    @Override
    public String toString() {
        return host + " -> " + target;
    }
}
