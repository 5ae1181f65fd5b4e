package com.youzan.yzimg.api;

/** Chainable settings of how a view shows its image. */
public interface DisplayBuilder {
}
