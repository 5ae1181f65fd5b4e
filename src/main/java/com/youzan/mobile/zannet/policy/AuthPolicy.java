/*
 * Default policy that answers false to every check. No code counts as an auth failure, a forced
 * update or an acceptable error.
 */
package com.youzan.mobile.zannet.policy;

public class AuthPolicy {
    public boolean isAuthFailure(int authCode){
        return false;
    }

    public boolean isMustUpdate(int updateCode){
        return false;
    }

    public boolean isAcceptableCode(int declaredCode){
        return false;
    }
}
