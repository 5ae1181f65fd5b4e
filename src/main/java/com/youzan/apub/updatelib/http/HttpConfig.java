package com.youzan.apub.updatelib.http;

/**
 * The update service's address and the key the requests are signed with (UpdateBuilder.setup's
 * updateHost and updateKey).
 */
public class HttpConfig {
    private static String host;
    private static String key;

    private HttpConfig() {
    }

    /**
     * Both are null until this is called. A later call replaces both.
     */
    public static void init(String updateHost, String updateKey) {
        host = updateHost;
        key = updateKey;
    }

    public static String getHost() {
        return host;
    }

    public static String getKey() {
        return key;
    }
}
