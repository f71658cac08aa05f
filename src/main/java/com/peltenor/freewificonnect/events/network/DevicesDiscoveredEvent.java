package com.peltenor.freewificonnect.events.network;

/**
 * Posted when the devices of the connected Wi-Fi have been cached in SharedPref.
 */
public class DevicesDiscoveredEvent {
}
