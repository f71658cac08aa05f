/*
 * Serializes the list with Gson, posts it through HttpUtility, reads the status code and closes
 * the connection. On success it loads each row again by MAC address, sets its uploaded flag and
 * saves it. The call blocks on the network and must run off the main thread.
 */
package com.peltenor.freewificonnect.callables

import android.util.Log

import com.google.gson.GsonBuilder
import com.peltenor.freewificonnect.CloudConstants
import com.peltenor.freewificonnect.constansts.ApiEndpoints
import com.peltenor.freewificonnect.dao.WifiModel
import com.peltenor.freewificonnect.extensions.LOGGER_TAG
import com.peltenor.freewificonnect.helper.HttpUtility

import java.net.HttpURLConnection
import java.util.concurrent.Callable

/**
 * Runs one blocking POST of the whole list as a JSON array and, when the server answers 200, marks
 * the stored rows uploaded.
 */
class UploadWifiCallable(private val wifiList: List<WifiModel>) : Callable<Boolean> {
    override fun call(): Boolean {
        val url = CloudConstants.backendUrl + ApiEndpoints.WIFI_ENDPOINT
        val jsonBody = GsonBuilder().create().toJson(wifiList)
        Log.d(this.LOGGER_TAG, "UploadWifi: $url ${wifiList.size}")
        val connection = HttpUtility.sendPostRequest(url, jsonBody)
        // Only 200 counts as uploaded; any other status, other 2xx codes included, leaves every
        // row unmarked. Exceptions from the request go up to whoever runs call().
        val uploaded = connection.responseCode == HttpURLConnection.HTTP_OK
        connection.disconnect()

        if (uploaded) {
            for (wifi in wifiList) {
                // Loading again by MAC address updates the stored row; a row no longer in storage
                // gives null and is skipped.
                WifiModel.load(wifi.macAddress)?.apply {
                    uploadedOnServer = true
                    update()
                }
            }
        }
        return uploaded
    }
}
