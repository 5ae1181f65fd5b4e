package com.youzan.mobile.account.model;

import android.support.annotation.Keep;

/**
 * The result of a sign-in: the token the service handed out.
 */
@Keep
public class SignInModel extends OAuthToken {
}
