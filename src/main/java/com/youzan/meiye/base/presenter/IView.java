package com.youzan.meiye.base.presenter;

/**
 * A screen a presenter works for; presenters cast it to the contract view they need.
 */
public interface IView {
}
