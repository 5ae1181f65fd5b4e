/*
 * Shared boxed Long ids; DEFAULT_ID holds the same value as ZERO_ID.
 */
package com.youzan.meiye.accountapi;

public interface AccountConstants {

    Long ZERO_ID = 0L;

    Long ONE_ID = 1L;
    Long DEFAULT_ID = ZERO_ID;
}
