/*
 * Error callback of a token refresh: it ignores the throwable and, under the interceptor's lock,
 * wakes every waiter so refreshToken returns instead of blocking.
 */
package com.youzan.mobile.account.remote;

import rx.functions.Action1;

final class RefreshErrorAction implements Action1 {
  private final AccessTokenInterceptor owner;

  public static Action1 create(AccessTokenInterceptor owner) {
    return new RefreshErrorAction(owner);
  }

  private RefreshErrorAction(AccessTokenInterceptor owner) {
    this.owner = owner;
  }

  @Override
  public void call(Object throwable) {
    synchronized (owner.lock) {
      owner.lock.notifyAll();
    }
  }
}
