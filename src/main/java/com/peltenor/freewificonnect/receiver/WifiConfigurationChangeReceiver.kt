/*
 * Turns Wi-Fi system broadcasts into calls on the given listener: onReceive switches on the intent
 * action and either forwards it as is or reads an extra first. Power-state and network-state
 * broadcasts share one slot, lastWifiState, which holds back repeated disabled, disconnected and
 * connected callbacks. Enabled, supplicant, link, configured-network and scan broadcasts are
 * passed on every time. Broadcasts with any other action, or with no action, are ignored.
 */
package com.peltenor.freewificonnect.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.util.Log
import com.peltenor.freewificonnect.interfaces.WifiConfigurationChangeListener

class WifiConfigurationChangeReceiver(val listener: WifiConfigurationChangeListener) :
    BroadcastReceiver() {
    /**
     * Null until the first recorded event. One slot serves both power and connection events, so a
     * connect between two DISABLED broadcasts lets the second DISABLED through.
     */
    private var lastWifiState: WiFiStateEnum? = null

    enum class WiFiStateEnum {
        WIFI_STATE_DISABLING, WIFI_STATE_DISABLED, WIFI_STATE_ENABLING, WIFI_STATE_ENABLED, WIFI_STATE_DISCONNECTED, WIFI_STATE_CONNECTED, WIFI_STATE_UNKNOWN;

        companion object {
            // Maps a WifiManager Wi-Fi state constant to the matching enum value
            fun valueOf(state: Int): WiFiStateEnum {
                // Any other code, including WifiManager.WIFI_STATE_UNKNOWN, maps to
                // WIFI_STATE_UNKNOWN. WIFI_STATE_CONNECTED and WIFI_STATE_DISCONNECTED are never
                // produced here; only onReceive sets them.
                return when (state) {
                    WifiManager.WIFI_STATE_ENABLED -> WIFI_STATE_ENABLED
                    WifiManager.WIFI_STATE_DISABLED -> WIFI_STATE_DISABLED
                    WifiManager.WIFI_STATE_DISABLING -> WIFI_STATE_DISABLING
                    WifiManager.WIFI_STATE_ENABLING -> WIFI_STATE_ENABLING
                    else -> WIFI_STATE_UNKNOWN
                }

            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        if (action != null) {
            when (action) {
                WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                    // A missing extra defaults to the unknown state, which triggers no callback.
                    val wifiState =
                        intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                    val state = WiFiStateEnum.valueOf(wifiState)
                    Log.i(
                        "WifiConfigurationChange",
                        "$action === ${state.name}"
                    )
                    // For two DISABLED broadcasts in a row, the first calls onWifiDisabled and the
                    // second is skipped. ENABLED has no such check and fires on every broadcast.
                    if (state == WiFiStateEnum.WIFI_STATE_DISABLED && state != lastWifiState) {
                        lastWifiState = WiFiStateEnum.WIFI_STATE_DISABLED
                        listener.onWifiDisabled()
                    } else if (state == WiFiStateEnum.WIFI_STATE_ENABLED) {
                        lastWifiState = WiFiStateEnum.WIFI_STATE_ENABLED
                        listener.onWifiEnabled()
                    }
                }
                WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                    // The extra must be present, or the non-null assertion throws.
                    val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)!!
                    Log.i(
                        "WifiConfigurationChange",
                        "$action === IsConnected ${networkInfo.isConnected}"
                    )
                    Log.i(
                        "WifiConfigurationChange",
                        "$action=== Detailed State ${networkInfo.detailedState.name}"
                    )
                    // Intermediate detailed states, such as connecting, fire nothing and leave
                    // lastWifiState unchanged.
                    if (networkInfo.detailedState == NetworkInfo.DetailedState.DISCONNECTED && WiFiStateEnum.WIFI_STATE_DISCONNECTED != lastWifiState) {
                        lastWifiState = WiFiStateEnum.WIFI_STATE_DISCONNECTED
                        listener.onDisconnected()
                    } else if (networkInfo.detailedState == NetworkInfo.DetailedState.CONNECTED && WiFiStateEnum.WIFI_STATE_CONNECTED != lastWifiState) {
                        lastWifiState = WiFiStateEnum.WIFI_STATE_CONNECTED
                        listener.onConnected()
                    }
                }

                // These actions carry no extras that the code reads, so they are forwarded
                // unconditionally.
                LINK_CONFIGURATION_CHANGED_ACTION -> {
                    listener.onLinkConfigurationChanged()
                }
                CONFIGURED_NETWORKS_CHANGED_ACTION -> {
                    listener.onConfiguredNetworkChange()
                }
                WifiManager.SUPPLICANT_STATE_CHANGED_ACTION -> {
                    val parcelableExtra =
                        intent.getParcelableExtra<SupplicantState>(WifiManager.EXTRA_NEW_STATE)
                    // The cast throws if the extra is absent. getDetailedStateOf converts the
                    // supplicant state into a NetworkInfo.DetailedState. lastWifiState is not
                    // consulted or updated here.
                    val state = WifiInfo.getDetailedStateOf(parcelableExtra as SupplicantState)
                    Log.i("WifiConfigurationChange", "$action === ${state.name}")
                    listener.onSupplicantStateChange(state)
                }

                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> {
                    listener.onScanResult()
                }
            }


        }

    }

    companion object {
        //Indicates a change in the Wi-Fi configuration
        const val LINK_CONFIGURATION_CHANGED_ACTION =
            "android.net.wifi.LINK_CONFIGURATION_CHANGED"

        //Indicates a change to the configured Wi-Fi networks
        const val CONFIGURED_NETWORKS_CHANGED_ACTION =
            "android.net.wifi.CONFIGURED_NETWORKS_CHANGE"
    }

}
