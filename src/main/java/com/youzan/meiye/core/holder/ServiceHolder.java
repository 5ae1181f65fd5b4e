/*
 * Wraps a single ServiceEntity in a public, mutable field.
 */
package com.youzan.meiye.core.holder;

import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;

public class ServiceHolder {
    public ServiceEntity service;

    public ServiceHolder(ServiceEntity service) {
        this.service = service;
    }
}
