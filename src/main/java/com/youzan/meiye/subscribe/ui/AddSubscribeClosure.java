/*
 * Holds the arguments of addSubscribeAction so ShopValidAspect can go ahead; run takes state[0] as
 * the container and state[1] as the join point and opens the add dialog.
 */
package com.youzan.meiye.subscribe.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ Closure
 */
public class AddSubscribeClosure extends AroundClosure {
  public AddSubscribeClosure(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    SubscribeListContainer.showAddSubscribeDialog((SubscribeListContainer) state[0],
            (JoinPoint) state[1]);
    return null;
  }
}
