/*
 * Action1 bound to one TokenStore that saves each received item through saveCountryCodes; the item
 * must be a List, or the cast throws ClassCastException.
 */
package com.youzan.mobile.account.api;

import com.youzan.mobile.account.TokenStore;

import java.util.List;

import rx.functions.Action1;

final class ListConsumer implements Action1 {
  private final TokenStore target;

  public static Action1 create(TokenStore target) {
    return new ListConsumer(target);
  }

  private ListConsumer(TokenStore target) {
    this.target = target;
  }

  public void call(Object data) {
    target.saveCountryCodes((List) data);
  }
}
