package com.peltenor.freewificonnect.interfaces;

import com.peltenor.freewificonnect.dao.WifiModel;

import java.util.List;

/**
 * Receives Wi-Fi on/off changes, connection changes and each list of scanned networks.
 */
public interface OnWifiScanResultsListener {
    void onWifiStateChange(boolean enabled);

    void onConnectionStateChanged(boolean connected);

    void onWifiScanResults(List<WifiModel> wifiNetworks);
}
