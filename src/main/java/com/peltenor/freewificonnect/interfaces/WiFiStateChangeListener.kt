/*
 * Receives Wi-Fi on/off and connected/disconnected changes as booleans.
 */
package com.peltenor.freewificonnect.interfaces

interface WiFiStateChangeListener {
    fun onWiFiStateChange(enabled: Boolean)
    fun onWifiConnectionStateChange(connected: Boolean)
}
