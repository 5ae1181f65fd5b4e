package com.youzan.meiye.base.network.config;

import com.youzan.meiye.base.network.policy.AuthErrorPolicy;
import com.youzan.mobile.zannet.ZanNetConfig;
import com.youzan.mobile.zannet.policy.AuthPolicy;

/**
 * The app's network settings: the gateway codes that end the session or demand an update are the
 * ones {@link AuthErrorPolicy} names.
 */
public class NetworkConfig extends ZanNetConfig {

    @Override
    public AuthPolicy getAuthPolicy() {
        // A new policy is made on each call; the codes come from AuthErrorPolicy alone.
        return new AuthErrorPolicy();
    }
}
