/*
 * Func1 bound to one SessionApi. Each SessionIdToken it receives goes, together with that api
 * instance, to SessionApi._lambda$fetchSessionId$0, and that call's result is returned.
 */
package com.youzan.mobile.account.api;

import com.youzan.mobile.account.model.SessionIdToken;

import rx.functions.Func1;

final class SessionIdMapper implements Func1 {
  private final SessionApi api;

  public static Func1 create(SessionApi api) {
    return new SessionIdMapper(api);
  }

  private SessionIdMapper(SessionApi api) {
    this.api = api;
  }

  public Object call(Object input) {
    return SessionApi._lambda$fetchSessionId$0(api, (SessionIdToken) input);
  }
}
