/*
 * Stateless Func1 with one shared instance: it casts each item to VerifyCaptchaResponse and
 * returns what CaptchaAPI._lambda$verifyCaptcha$2 makes of it.
 */
package com.youzan.mobile.account.api;

import com.youzan.mobile.account.remote.response.VerifyCaptchaResponse;

import rx.functions.Func1;

final class CaptchaVerifyMapper implements Func1 {
  private static final CaptchaVerifyMapper INSTANCE = new CaptchaVerifyMapper();

  public static Func1 getInstance() {
    return INSTANCE;
  }

  private CaptchaVerifyMapper() {
  }

  public Object call(Object response) {
    return CaptchaAPI._lambda$verifyCaptcha$2((VerifyCaptchaResponse) response);
  }
}
