/*
 * Supplies WifiModel lists and a one-shot current location. downloadWifi fetches entries for given
 * coordinates, marks each one as uploaded and inserts it locally. loadLocalWifi reads the stored
 * entries with their distances. Both return an empty list on any exception. getCurrentLocation
 * races a location listener against a 10-second timer task. Whichever runs first unregisters the
 * listener and publishes a location or null.
 */
package com.peltenor.freewificonnect.repository

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.peltenor.freewificonnect.callables.DownloadWifiCallable
import com.peltenor.freewificonnect.dao.WifiModel
import com.peltenor.freewificonnect.extensions.LOGGER_TAG
import com.peltenor.shared.helper.LocationAccessHelper
import java.util.Timer
import java.util.TimerTask

class WifiHomeRepository : IWifiHomeRepository {
    // One timer thread serves every location request of this repository.
    private val timer = Timer()

    /**
     * Any exception, from the download or from one insert, returns an empty list even if earlier
     * entries were already inserted.
     */
    override fun downloadWifi(location: Location): List<WifiModel> {
        return try {
            val downloadWifiCallable = DownloadWifiCallable(location.latitude, location.longitude)
            val wifiList = downloadWifiCallable.call()
            if (wifiList.isNotEmpty()) {
                Log.i(LOGGER_TAG, "WifiList From Server DB ${wifiList.size}")
                wifiList.forEach {
                    Log.i(LOGGER_TAG, "Downloaded Wifi ${it.ssid} from ${it.localityName}")
                    // The flag is set before insert, so the stored row records that it already
                    // exists on the server.
                    it.uploadedOnServer = true
                    it.insert()
                }
            }
            wifiList
        } catch (ex: Exception) {
            listOf()
        }
    }

    override fun getCurrentLocation(appContext: Context): LiveData<Location?> {
        val locationData: MutableLiveData<Location?> = MutableLiveData()
        // Declared before the listener so its callbacks can cancel the timeout once it is assigned
        // below.
        var timerTask: TimerTask? = null
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // Every listener callback cancels the timeout and unregisters, so the request ends
                // at its first callback.
                timerTask?.cancel()
                LocationAccessHelper.getInstance().unregisterForLocationUpdates(this)
                locationData.value = location
            }

            // A disabled provider publishes null, the same as a timeout.
            override fun onProviderDisabled(provider: String) {
                timerTask?.cancel()
                LocationAccessHelper.getInstance().unregisterForLocationUpdates(this)
                locationData.value = null
            }

            // Stops listening before any fix, so null is published as when the timeout runs.
            override fun onProviderEnabled(provider: String) {
                timerTask?.cancel()
                LocationAccessHelper.getInstance().unregisterForLocationUpdates(this)
                locationData.value = null
            }

            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
                // A status change also ends the request with null rather than waiting for a fix.
                timerTask?.cancel()
                LocationAccessHelper.getInstance().unregisterForLocationUpdates(this)
                locationData.value = null
            }
        }
        LocationAccessHelper.getInstance()
            .getLocationAsync(appContext, listener)
        // Scheduled only after registration, on the repository's shared timer.
        timerTask = getTimerTask(listener, locationData)
        // Give up on the location request after 10 seconds
        timer.schedule(timerTask, 10000)
        return locationData
    }

    private fun getTimerTask(
        listener: LocationListener,
        locationData: MutableLiveData<Location?>
    ) = object : TimerTask() {
        // Runs on the Timer thread, so the value is posted rather than set directly.
        override fun run() {
            LocationAccessHelper.getInstance().unregisterForLocationUpdates(listener)
            locationData.postValue(null)
        }
    }

    override fun loadLocalWifi(location: Location): List<WifiModel> {
        return try {
            // The non-null assertion turns a null result into an exception, which the catch below
            // converts to an empty list.
            WifiModel.loadAllWifiWithDistance(location.latitude,location.longitude )!!
        }catch (ex:Exception){
            listOf()
        }
    }
}
