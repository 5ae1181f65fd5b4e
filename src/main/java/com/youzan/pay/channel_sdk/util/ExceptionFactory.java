/*
 * Builds an unchecked IllegalStateException carrying the message; callers must throw it
 * themselves.
 */
package com.youzan.pay.channel_sdk.util;

/** The SDK's failures. */
public final class ExceptionFactory {
    private ExceptionFactory() {
    }

    public static IllegalStateException create(String message) {
        return new IllegalStateException(message);
    }
}
