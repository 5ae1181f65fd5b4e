package com.youzan.mobile.zannet;

import com.youzan.mobile.zannet.policy.AuthPolicy;

/**
 * What the app tells the network layer through {@link ZanNet#setConfig}: the policy that says
 * which server codes mean "log in again", "must update" or "the caller handles this code".
 * The default policy treats no code specially.
 */
public class ZanNetConfig {

    /**
     * A new default policy on every call. Subclasses override this to supply their own codes.
     */
    public AuthPolicy getAuthPolicy() {
        return new AuthPolicy();
    }
}
