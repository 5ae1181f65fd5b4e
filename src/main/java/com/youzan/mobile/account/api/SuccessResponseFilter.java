/*
 * Stateless, shared Func1 that returns the boxed isSuccessful flag of each SuccessOrNotResponse.
 * Its behaviour is identical to SuccessFilter's, so the two are interchangeable.
 */
package com.youzan.mobile.account.api;

import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import rx.functions.Func1;

final class SuccessResponseFilter implements Func1 {
  private static final SuccessResponseFilter INSTANCE = new SuccessResponseFilter();

  public static Func1 getInstance() {
    return INSTANCE;
  }

  private SuccessResponseFilter() {
  }

  public Object call(Object resp) {
    return ((SuccessOrNotResponse) resp).isSuccessful();
  }
}
