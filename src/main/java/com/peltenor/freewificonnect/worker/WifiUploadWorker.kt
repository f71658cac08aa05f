package com.peltenor.freewificonnect.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.peltenor.freewificonnect.communication.FreeWifiManager
import com.peltenor.freewificonnect.dao.WifiModel

/**
 * Daily work: hands the shared and open Wi-Fi that are not on the server yet to FreeWifiManager,
 * whose upload marks them uploaded.
 */
class WifiUploadWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        FreeWifiManager.uploadWifiDetailsToServer(WifiModel.loadNonEmptyNewWifi())
        return Result.success()
    }
}
