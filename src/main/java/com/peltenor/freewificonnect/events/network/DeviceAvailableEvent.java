package com.peltenor.freewificonnect.events.network;

/**
 * Posted when the device with this IP address answers on the network.
 */
public class DeviceAvailableEvent {
    private final String ipAddress;

    public DeviceAvailableEvent(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
