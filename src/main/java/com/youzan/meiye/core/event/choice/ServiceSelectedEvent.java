package com.youzan.meiye.core.event.choice;

import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;

/**
 * A service was picked in a service choice (posted on the event bus; also imported as
 * core.event.service.ServiceSelectedEvent). The service is under both names the screens read.
 */
public class ServiceSelectedEvent {

    public final ServiceEntity service;

    /**
     * The same object as service under a second name, so screens reading either field get it.
     */
    public final ServiceEntity entity;

    public ServiceSelectedEvent(ServiceEntity service) {
        this.service = service;
        this.entity = service;
    }
}
