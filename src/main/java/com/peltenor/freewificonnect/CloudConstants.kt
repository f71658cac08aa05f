package com.peltenor.freewificonnect

object CloudConstants {
    /**
     * Compile-time constant, so it can also be used in annotation arguments.
     */
    const val herokuEndPoint = "https://backend.example"

    /**
     * Host of the Places web API that AddressManager calls.
     */
    const val placesEndPoint = "https://maps.googleapis.com"

    /**
     * The one setting for the app's base URLs. Unset, the app calls herokuEndPoint and
     * placesEndPoint; runs and tests set it (or the system property "fwc.server") to the local
     * stand-in server, e.g. http://127.0.0.1:PORT, which answers both.
     */
    @JvmStatic
    var serverUrl: String? = System.getProperty("fwc.server")

    @JvmStatic
    val backendUrl: String
        get() = serverUrl ?: herokuEndPoint

    @JvmStatic
    val placesUrl: String
        get() = serverUrl ?: placesEndPoint
}
