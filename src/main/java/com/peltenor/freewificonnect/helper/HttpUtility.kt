package com.peltenor.freewificonnect.helper

import java.net.HttpURLConnection
import java.net.URL

/**
 * Plain HttpURLConnection calls. A request is only opened here, so callers can still set timeouts
 * before the response is read.
 */
object HttpUtility {

    @JvmStatic
    fun sendGetRequest(requestURL: String): HttpURLConnection {
        val connection = URL(requestURL).openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        return connection
    }

    /**
     * Reads the whole body, or gives an empty string when the server answers with an error.
     */
    @JvmStatic
    fun readMultipleLinesResponse(connection: HttpURLConnection): String {
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            connection.disconnect()
            return ""
        }
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    /**
     * Posts a JSON body; the request is sent when the response code is read.
     */
    @JvmStatic
    fun sendPostRequest(requestURL: String, jsonBody: String): HttpURLConnection {
        val connection = URL(requestURL).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        connection.outputStream.use { it.write(jsonBody.toByteArray(Charsets.UTF_8)) }
        return connection
    }
}
