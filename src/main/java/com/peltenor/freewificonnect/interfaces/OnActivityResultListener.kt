package com.peltenor.freewificonnect.interfaces

import android.content.Intent

/**
 * Receives the result code and data (null when the activity returned none) of a started activity.
 */
interface OnActivityResultListener {
    fun onActivityResult(resultCode: Int, data: Intent?);
}
