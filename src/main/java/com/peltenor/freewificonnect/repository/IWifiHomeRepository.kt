/*
 * Contract for getting Wi-Fi entries near a location, from the server or local storage, and for
 * obtaining the current location once as LiveData.
 */
package com.peltenor.freewificonnect.repository

import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import com.peltenor.freewificonnect.dao.WifiModel

interface IWifiHomeRepository {
    fun downloadWifi(location: Location): List<WifiModel>

    fun loadLocalWifi(location: Location): List<WifiModel>

    fun getCurrentLocation(appContext: Context): LiveData<Location?>
}
