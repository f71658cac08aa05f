/*
 * Callbacks for Wi-Fi events: connection, radio on/off, scan results, link and network
 * configuration, and supplicant state changes.
 */
package com.peltenor.freewificonnect.interfaces;

import android.net.NetworkInfo;

public interface WifiConfigurationChangeListener {
    void onConnected();

    void onDisconnected();

    void onWifiEnabled();

    void onWifiDisabled();

    void onScanResult();

    void onLinkConfigurationChanged();

    void onSupplicantStateChange(NetworkInfo.DetailedState supplicantState);

    void onConfiguredNetworkChange();
}
