/*
 * Tells the network library which server error codes mean authentication failed and which one
 * forces an app update.
 */
package com.youzan.meiye.base.network.policy;

import com.youzan.mobile.zannet.policy.AuthPolicy;

public class AuthErrorPolicy extends AuthPolicy {
    @Override
    public boolean isAuthFailure(int errorCode) {
        // Exactly these seven codes count as authentication failures; any other code, including 0,
        // does not.
        return errorCode == 230101000
                || errorCode == 230101001
                || errorCode == 230101002
                || errorCode == 230101003
                || errorCode == 230101100
                || errorCode == 230101101
                || errorCode == 230101004;
    }

    @Override
    public boolean isMustUpdate(int errorCode) {
        // Only this single code demands an update.
        return errorCode == 230101200;
    }
}
