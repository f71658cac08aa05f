package com.peltenor.freewificonnect.events.network;

/**
 * Result of the Wi-Fi Direct handshake: the peer's P2P MAC address and the IP address files are sent to.
 */
public class IpLocatedEvent {

    private String mac;
    private String ip;

    public IpLocatedEvent(String mac, String ip) {
        this.mac = mac;
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }
}
