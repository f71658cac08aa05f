package com.peltenor.freewificonnect.events.network;

/**
 * Posted when the user gives the device with this MAC address on this Wi-Fi a new name.
 */
public class DeviceNameChangedEvent {
    private final String macAddress;
    private final String wifiName;
    private final String newName;

    public DeviceNameChangedEvent(String macAddress, String wifiName, String newName) {
        this.macAddress = macAddress;
        this.wifiName = wifiName;
        this.newName = newName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getNewName() {
        return newName;
    }
}
