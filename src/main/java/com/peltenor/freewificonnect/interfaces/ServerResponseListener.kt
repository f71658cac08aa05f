package com.peltenor.freewificonnect.interfaces

import com.peltenor.freewificonnect.dao.WifiModel

/**
 * Result of a request to the Wi-Fi server.
 */
interface ServerResponseListener {
    fun onSuccess(`object`: Any)
    fun onSuccess(wifiModelsList: List<WifiModel>)
    fun onError()
}
