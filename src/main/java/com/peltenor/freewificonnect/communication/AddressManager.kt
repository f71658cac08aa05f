/*
 * Finds a photo URL for a location. It queries the Places nearby-search endpoint within a 5000 m
 * radius, reads the whole reply into one string, takes the first photo reference it finds and
 * builds a photo URL from that reference. A network or JSON failure gives a null result, and so
 * does a reply with no usable photo.
 */
package com.peltenor.freewificonnect.communication

import android.util.Log
import com.peltenor.freewificonnect.CloudConstants

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

object AddressManager {

    private val TAG = "AddressManager"

    /**
     * A null or empty reference gives null, so a URL is only built when there is a reference to
     * put in it.
     */
    private fun getImageUrlFromReferenceId(photoReferenceId: String?): String? {
        if (photoReferenceId != null && photoReferenceId.isNotEmpty()) {
            return CloudConstants.placesUrl + "/maps/api/place/photo?maxwidth=1440&photoreference=" + photoReferenceId + "&key=" + "YOUR_GOOGLE_API_KEY"
        }
        return null
    }

    @JvmStatic
    fun getPlaceImgUrlFromLatLong(latitude: Double, longitude: Double): String? {
        try {
            val targetUrl = CloudConstants.placesUrl + "/maps/api/place/nearbysearch/json?location=" + latitude +
                    "," +
                    longitude +
                    "&radius=5000&key=" + "YOUR_GOOGLE_API_KEY"

            Log.v(TAG, "Latitude is: $latitude" + "Longitude is:" + longitude)
            val urlConnection = URL(targetUrl).openConnection() as HttpURLConnection
            urlConnection.readTimeout = 10000 /* milliseconds */
            urlConnection.connectTimeout = 15000 /* milliseconds */
            urlConnection.requestMethod = "GET"
            urlConnection.doInput = true
            urlConnection.connect()
            val jsonResponse = readIt(urlConnection.inputStream)
            val responseObject = JSONObject(jsonResponse)
            Log.i(TAG, "The response is: $responseObject")
            // getJSONArray throws if "results" is absent; the outer catch turns that into a null
            // return.
            val resultArray = responseObject.getJSONArray("results")
            var photoReferenceId: String? = null
            // Results are scanned in order. The first entry with a non-empty photos array ends the
            // search, even when its first photo has no reference, and in that case the method
            // returns null.
            if (resultArray.length() > 0) {
                for (i in 0 until resultArray.length()) {
                    val resultObject = resultArray.getJSONObject(i)
                    if (resultObject.has("photos") && resultObject.getJSONArray("photos").length() > 0) {
                        // Only the first result that has photos is considered
                        if (resultObject.getJSONArray("photos").getJSONObject(0).has("photo_reference")
                                && resultObject.getJSONArray("photos").getJSONObject(0).getString("photo_reference").isNotEmpty()) {
                            photoReferenceId = resultObject.getJSONArray("photos").getJSONObject(0).getString("photo_reference")
                        }
                        break
                    }
                }
            }
            return getImageUrlFromReferenceId(photoReferenceId)
        } catch (e: Exception) {
            return null
        }
    }

    // Reads an InputStream and converts it to a String.
    @Throws(IOException::class)
    private fun readIt(stream: InputStream): String {
        // Lines are appended without their line breaks, which JSON parsing does not need.
        val reader = BufferedReader(InputStreamReader(stream))
        val content = StringBuilder()
        var line = reader.readLine()
        while (line != null) {
            content.append(line)
            line = reader.readLine()
        }
        return content.toString()
    }
}
