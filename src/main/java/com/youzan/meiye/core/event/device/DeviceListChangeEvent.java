package com.youzan.meiye.core.event.device;

/**
 * The list of the shop's devices changed (a device was added, removed or connected); posted on the
 * event bus so that device lists load again.
 */
public class DeviceListChangeEvent {
}
