package com.peltenor.freewificonnect.interfaces

import android.content.Intent

/**
 * Receives the result code and non-null data of a started activity.
 */
interface OnActivityResultListener {
    fun onActivityResult(resultCode: Int, data: Intent);
}
