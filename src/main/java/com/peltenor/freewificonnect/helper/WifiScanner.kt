/*
 * Wraps the Wi-Fi service for a set of listeners. The constructor registers a receiver for Wi-Fi
 * state, scan, configuration and network changes, and the receiver's callbacks are passed on to
 * every registered OnWifiScanResultsListener. startScan first requests a location, which lands in
 * locationData; scan results go out only once a location is available, turned into models by
 * WifiHelper. stopScanning undoes the registration made at construction.
 */
package com.peltenor.freewificonnect.helper

import android.Manifest
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.peltenor.freewificonnect.interfaces.OnWifiScanResultsListener
import com.peltenor.freewificonnect.interfaces.WifiConfigurationChangeListener
import com.peltenor.freewificonnect.receiver.WifiConfigurationChangeReceiver
import com.peltenor.shared.helper.LocationAccessHelper

internal class WifiScanner(context: Context) : WifiConfigurationChangeListener {
  private val appContext: Context
  private val wifiManager: WifiManager

  private val receiver: WifiConfigurationChangeReceiver
  /**
   * Insertion order keeps the callback order stable; adding the same listener twice has no effect.
   */
  private val listeners: MutableSet<OnWifiScanResultsListener>

  /**
   * Keeps the last location between scans, so a later scan can use it at once.
   */
  val locationData :MutableLiveData<Location> = MutableLiveData<Location>()

  init {
    appContext = context.getApplicationContext()
    wifiManager = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager

    receiver = WifiConfigurationChangeReceiver(this)
    listeners = LinkedHashSet()

    val filter = IntentFilter()
    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
    filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
    filter.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE")
    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
    // Registered on the application context, so it stays active until stopScanning rather than
    // being tied to an activity.
    appContext.registerReceiver(receiver, filter);
  }

  override fun onWifiEnabled() {
    for (listener in listeners) {
      listener.onWifiStateChange(true)
    }
  }

  override fun onWifiDisabled() {
    for (listener in listeners) {
      listener.onWifiStateChange(false)
    }
  }

  override fun onScanResult() {

    // One-shot observer. If locationData already holds a location, it runs at once with that
    // value; otherwise it waits for the next one. It removes itself on the first value, so each
    // call delivers results once.
    locationData.observeForever(object : Observer<Location> {
      override fun onChanged(value: Location) {
        locationData.removeObserver(this)
          // Scan results are read only with fine location permission; without it, listeners hear
          // nothing for this scan.
          if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
              == PackageManager.PERMISSION_GRANTED) {
            val scanResults = wifiManager.scanResults

            val wifiList = WifiHelper.getWifiFromScanResults(scanResults, value)

            for (listener in listeners) {
              listener.onWifiScanResults(wifiList)
            }

          }

      }
    })

  }

  override fun onSupplicantStateChange(detailedState: NetworkInfo.DetailedState) {

  }

  override fun onConfiguredNetworkChange() {

  }

  override fun onConnected() {
    for (listener in listeners) {
      listener.onConnectionStateChanged(true)
    }
  }

  override fun onDisconnected() {
    for (listener in listeners) {
      listener.onConnectionStateChanged(false)
    }
  }

  override fun onLinkConfigurationChanged() {

  }

  fun addOnWifiScanResultListener(listener: OnWifiScanResultsListener) {
    listeners.add(listener)
  }

  fun removeWifiScanResultListener(listener: OnWifiScanResultsListener) {
    listeners.remove(listener)
  }

  fun startScan() {
    findCurrentLocation()
    // When the system refuses a new scan, the latest results it already holds are delivered
    // instead, once a location is known.
    if (!wifiManager.startScan()) {
      onScanResult()
    }
  }

  fun stopScanning() {
    try {
      // A second call throws IllegalArgumentException because the receiver is already
      // unregistered; the exception is swallowed, so stopping twice has no further effect.
      appContext.unregisterReceiver(receiver)
    } catch (e: IllegalArgumentException) {
    }
  }

  private fun findCurrentLocation() {
    // The listener unregisters itself on its first callback of any kind. Only an actual location
    // update reaches locationData, which then releases any scan observer that is waiting.
    LocationAccessHelper.getInstance().getLocationAsync(appContext, object : LocationListener {
      override fun onLocationChanged(location: Location) {
        LocationAccessHelper.getInstance()
            .unregisterForLocationUpdates(this);
        locationData.setValue(location)
      }

      override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        LocationAccessHelper.getInstance()
            .unregisterForLocationUpdates(this);
      }

      override fun onProviderEnabled(provider: String) {
        LocationAccessHelper.getInstance()
            .unregisterForLocationUpdates(this);
      }

      override fun onProviderDisabled(provider: String) {
        LocationAccessHelper.getInstance()
            .unregisterForLocationUpdates(this);
      }

    })
  }
}
