/*
 * Bridges Wi-Fi broadcasts to a WiFiStateChangeListener. A WifiConfigurationChangeReceiver built
 * with this object as its callback target reports events. Radio enable/disable and
 * connect/disconnect events are forwarded as booleans, and the other four callbacks are ignored.
 * Callers pair startListening with stopListening, and enableWifi picks its method by API level.
 */
package com.peltenor.freewificonnect.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import com.peltenor.freewificonnect.interfaces.WiFiStateChangeListener
import com.peltenor.freewificonnect.interfaces.WifiConfigurationChangeListener
import com.peltenor.freewificonnect.receiver.WifiConfigurationChangeReceiver

class WifiStateManager(val activity: Activity, val listener: WiFiStateChangeListener) :
    WifiConfigurationChangeListener {
    private val appContext: Context = activity.applicationContext
    private val wifiManager: WifiManager =
        activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private val receiver: WifiConfigurationChangeReceiver =
        WifiConfigurationChangeReceiver(this@WifiStateManager)

    fun enableWifi() {
        // On API 29 and above, the internet connectivity settings panel is opened so the user
        // switches Wi-Fi on; earlier versions call WifiManager directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val panelIntent = Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
            activity.startActivity(panelIntent)
        } else {
            wifiManager.setWifiEnabled(true)
        }
    }


    fun startListening() {
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        // Registered on the application context, so the registration is not tied to the activity
        // instance.
        appContext.registerReceiver(receiver, filter)
    }


    fun stopListening() {
        // Must follow startListening; Android throws IllegalArgumentException when unregistering a
        // receiver that is not registered.
        appContext.unregisterReceiver(receiver)
    }

    override fun onWifiEnabled() {
        listener.onWiFiStateChange(true)
    }

    override fun onWifiDisabled() {
        listener.onWiFiStateChange(false)
    }

    override fun onConnected() {
        listener.onWifiConnectionStateChange(true)
    }

    override fun onDisconnected() {
        listener.onWifiConnectionStateChange(false)
    }

    override fun onScanResult() {
    }

    override fun onSupplicantStateChange(detailedState: NetworkInfo.DetailedState?) {
    }

    override fun onLinkConfigurationChanged() {
    }

    override fun onConfiguredNetworkChange() {
    }
}
