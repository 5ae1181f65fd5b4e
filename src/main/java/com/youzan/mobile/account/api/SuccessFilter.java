/*
 * Stateless, shared Func1 that returns the isSuccessful flag of each SuccessOrNotResponse, boxed
 * as a Boolean, so it can act as an Rx predicate.
 */
package com.youzan.mobile.account.api;

import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import rx.functions.Func1;

final class SuccessFilter implements Func1 {
  private static final SuccessFilter INSTANCE = new SuccessFilter();

  public static Func1 getInstance() {
    return INSTANCE;
  }

  private SuccessFilter() {
  }

  public Object call(Object resp) {
    return ((SuccessOrNotResponse) resp).isSuccessful();
  }
}
