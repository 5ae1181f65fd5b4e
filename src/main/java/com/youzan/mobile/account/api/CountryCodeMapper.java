/*
 * Stateless, shared Func1 that casts each item to CountryCodeResponse and returns
 * CountryCodeAPI._lambda$fetch$0 applied to it; any other item type fails the cast.
 */
package com.youzan.mobile.account.api;

import com.youzan.mobile.account.remote.response.CountryCodeResponse;

import rx.functions.Func1;

final class CountryCodeMapper implements Func1 {
  private static final CountryCodeMapper INSTANCE = new CountryCodeMapper();

  public static Func1 getInstance() {
    return INSTANCE;
  }

  private CountryCodeMapper() {
  }

  public Object call(Object response) {
    return CountryCodeAPI._lambda$fetch$0((CountryCodeResponse) response);
  }
}
