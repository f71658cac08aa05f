/*
 * Shared IDs and names for the location service notification and cached image.
 */
package com.peltenor.freewificonnect.constansts

object AppConstants {
    const val LOCATION_SERVICE_NOTIF_ID = 2
    const val CACHED_IMG_NAME = "location_img.PNG"
    const val SERVICE_LOCATION_REQUEST_CODE = 1
    const val CHANNEL_ID = "Location"
}
