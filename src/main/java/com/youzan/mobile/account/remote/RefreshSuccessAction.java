/*
 * Runs for each unwrapped OAuthToken from a refresh. It clears the interceptor's TokenStore and
 * then saves the new token, so the save comes last and the clear cannot wipe it.
 */
package com.youzan.mobile.account.remote;

import com.youzan.mobile.account.model.OAuthToken;

import rx.functions.Action1;

final class RefreshSuccessAction implements Action1 {
  private final AccessTokenInterceptor owner;

  public static Action1 create(AccessTokenInterceptor owner) {
    return new RefreshSuccessAction(owner);
  }

  private RefreshSuccessAction(AccessTokenInterceptor owner) {
    this.owner = owner;
  }

  @Override public void call(Object oAuthToken) {
    owner.accountManager.clear();
    owner.accountManager.saveToken((OAuthToken) oAuthToken);
  }
}
