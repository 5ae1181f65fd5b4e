/*
 * Stateless, shared Func1 that returns the data field of a ResponseUnwrapper.ResponseWrapper; it
 * is the last step of ResponseUnwrapper.unwrap.
 */
package com.youzan.mobile.account.remote.service;

import rx.functions.Func1;

final class ExtractDataFunc implements Func1 {
  private static final ExtractDataFunc INSTANCE = new ExtractDataFunc();

  public static Func1 getInstance() {
    return INSTANCE;
  }

  private ExtractDataFunc() {
  }

  public Object call(Object resp) {
    return ((ResponseUnwrapper.ResponseWrapper) resp).data;
  }
}
