/*
 * Completion callback of a token refresh: it takes the interceptor's lock and notifies every
 * waiter, which releases the thread blocked in refreshToken.
 */
package com.youzan.mobile.account.remote;

import rx.functions.Action0;

final class RefreshCompleteAction implements Action0 {
  private final AccessTokenInterceptor owner;

  public static Action0 create(AccessTokenInterceptor owner) {
    return new RefreshCompleteAction(owner);
  }

  private RefreshCompleteAction(AccessTokenInterceptor owner) {
    this.owner = owner;
  }

  @Override public void call() {
    synchronized (owner.lock) {
      owner.lock.notifyAll();
    }
  }
}
