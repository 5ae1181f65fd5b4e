/*
 * Stateless, shared Func1 that casts each item to SuccessOrNotResponse and returns the result of
 * PushAPI._lambda$set$0 applied to it.
 */
package com.youzan.mobile.account.api;

import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import rx.functions.Func1;

final class PushSetMapper implements Func1 {
  private static final PushSetMapper INSTANCE = new PushSetMapper();

  public static Func1 getInstance() {
    return INSTANCE;
  }

  private PushSetMapper() {
  }

  public Object call(Object resp) {
    return PushAPI._lambda$set$0((SuccessOrNotResponse) resp);
  }
}
