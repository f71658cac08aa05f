/*
 * Fetches the wifi entries near one coordinate pair from the backend and parses the JSON reply
 * into WifiModel objects. Because it is a Callable, the HTTP request and the parsing run inside
 * call() on whatever thread invokes it.
 */
package com.peltenor.freewificonnect.callables

import android.util.Log

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.peltenor.freewificonnect.CloudConstants
import com.peltenor.freewificonnect.constansts.ApiEndpoints
import com.peltenor.freewificonnect.dao.WifiModel
import com.peltenor.freewificonnect.extensions.LOGGER_TAG
import com.peltenor.freewificonnect.helper.HttpUtility

import java.util.ArrayList
import java.util.concurrent.Callable

class DownloadWifiCallable(private val latitude: Double,
                           private val longitude: Double) : Callable<List<WifiModel>> {
    override fun call(): List<WifiModel> {

        // Starts as an empty list, so a blank response returns an empty result without any parse
        // attempt.
        var allWifiList: List<WifiModel> = ArrayList()
        val url = "${CloudConstants.backendUrl}${ApiEndpoints.WIFI_ENDPOINT}latitude=${latitude}&longitude=${longitude}"
        val postUrl = url.replace(" ", "%20")
        Log.d(this.LOGGER_TAG, "DownloadWifi: $postUrl")
        val jsonResponse = HttpUtility.readMultipleLinesResponse(HttpUtility.sendGetRequest(postUrl))

        if (jsonResponse.trim().isNotEmpty()) {
            Log.d("DownloadWifiCallable", jsonResponse);
            val gson = GsonBuilder().create()
            // The anonymous TypeToken subclass keeps the generic List<WifiModel> type at runtime,
            // which Gson needs in order to build typed elements.
            allWifiList = gson.fromJson<List<WifiModel>>(jsonResponse, object : TypeToken<List<WifiModel>>() {}.type)
        }
        return allWifiList
    }
}
