package com.youzan.mobile.httpdns;

import android.content.Context;

/**
 * Stand-in for Youzan's HTTP DNS library, which can't be had here: which hosts HttpDns resolves
 * (wildcard patterns such as {@code *.qiniu.com}) and which it leaves out.
 */
public final class HttpDnsConfig {

    final Context context;
    final boolean debug;
    final String[] hostPatterns;
    final HostFilter hostFilter;

    private HttpDnsConfig(Builder b) {
        this.context = b.context;
        this.debug = b.debug;
        this.hostPatterns = b.hostPatterns == null ? new String[0] : b.hostPatterns.clone();
        this.hostFilter = b.hostFilter;
    }

    public static final class Builder {
        private final Context context;
        private boolean debug;
        private String[] hostPatterns;
        private HostFilter hostFilter;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setHostPatterns(String[] patterns) {
            this.hostPatterns = patterns;
            return this;
        }

        public Builder setHostFilter(HostFilter filter) {
            this.hostFilter = filter;
            return this;
        }

        public HttpDnsConfig build() {
            return new HttpDnsConfig(this);
        }
    }
}
