/*
 * Process-wide AuthPolicy used by LoggingInterceptor and ErrorSubscriber; setPolicy replaces it
 * for every later check.
 */
package com.youzan.mobile.zannet.subscriber;

import android.support.annotation.NonNull;

import com.youzan.mobile.zannet.policy.AuthPolicy;

public class PolicyHolder {
    private static AuthPolicy policy = new AuthPolicy();

    public static void setPolicy(AuthPolicy newPolicy){
        policy = newPolicy;
    }

    @NonNull
    public static AuthPolicy getPolicy() {
        return policy;
    }
}
