/*
 * Fetches the minimum supported version numbers from the backend with a GET request on the IO
 * dispatcher. It parses the JSON body into a VersionModel.
 */
package com.peltenor.freewificonnect.repository

import android.util.Log
import com.peltenor.freewificonnect.CloudConstants
import com.peltenor.freewificonnect.constansts.ApiEndpoints
import com.peltenor.freewificonnect.extensions.LOGGER_TAG
import com.peltenor.freewificonnect.helper.HttpUtility
import com.peltenor.freewificonnect.model.VersionModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * JSON keys read from the response body, one for each version number.
 */
private const val VERSION_FREE = "VersionFree"
private const val VERSION_PRO = "VersionPro"

class HelperRepository : IHelperRepository {
    override suspend fun getMinSupportVersion(): VersionModel = withContext(Dispatchers.IO) {
        val connection = HttpUtility.sendGetRequest(CloudConstants.backendUrl + ApiEndpoints.GET_VERSION)
            .apply {
                connectTimeout = 3000
                readTimeout = 3000
            }
        val responseString = HttpUtility.readMultipleLinesResponse(connection)

        // An empty body throws IllegalStateException. getInt throws a JSONException if a key is
        // missing or not numeric, so callers must handle both.
        if (responseString.isNotEmpty()) {
            Log.d(LOGGER_TAG, responseString)
            val jsonObject = JSONObject(responseString)
            VersionModel().apply {
                versionFree = jsonObject.getInt(VERSION_FREE)
                versionPro = jsonObject.getInt(VERSION_PRO)
            }
        } else throw IllegalStateException("No status found")
    }
}
