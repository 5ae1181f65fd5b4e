/*
 * Observable.OnSubscribe bound to one TokenStore. Each subscription hands that store and the new
 * subscriber to CountryCodeAPI._lambda$fetch$1, so what gets emitted is decided there, not here.
 */
package com.youzan.mobile.account.api;

import com.youzan.mobile.account.TokenStore;

import rx.Observable;
import rx.Subscriber;

final class CountryCodeFetchAction implements Observable.OnSubscribe {
  private final TokenStore target;

  public static Observable.OnSubscribe create(TokenStore target) {
    return new CountryCodeFetchAction(target);
  }

  private CountryCodeFetchAction(TokenStore target) {
    this.target = target;
  }

  public void call(Object subscriber) {
    CountryCodeAPI._lambda$fetch$1(target, (Subscriber) subscriber);
  }
}
