package com.peltenor.freewificonnect.events.network;

import com.peltenor.freewificonnect.model.network.NetworkDeviceModel;

import java.util.List;

/**
 * Carries the devices stored for the connected Wi-Fi, shown before the network is checked.
 */
public class LastDiscoveredDevices {
    private final List<NetworkDeviceModel> deviceList;

    public LastDiscoveredDevices(List<NetworkDeviceModel> deviceList) {
        this.deviceList = deviceList;
    }

    public List<NetworkDeviceModel> getDeviceList() {
        return deviceList;
    }
}
