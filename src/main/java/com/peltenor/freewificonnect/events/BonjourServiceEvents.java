package com.peltenor.freewificonnect.events;

/**
 * Posted on greenrobot's default EventBus by DiscoveryServiceListener; REFRESH means the found
 * services changed and the service type list should be rebuilt.
 */
public enum BonjourServiceEvents {
    REFRESH
}
