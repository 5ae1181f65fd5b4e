package com.youzan.hotpatch.http;

/**
 * The patch service's address, and the app's id and secret there (the secret signs the reports).
 */
public class HttpConfig {
    private static String host;
    private static String appId;
    private static String appSecret;

    private HttpConfig() {
    }

    public static void init(String id, String secret) {
        appId = id;
        appSecret = secret;
    }

    public static void setHost(String patchHost) {
        host = patchHost;
    }

    public static String getHost() {
        return host;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }
}
