/*
 * Drives the home screen. When the view loads, it replaces all scheduled background work with an
 * hourly scan job and a daily upload job, both needing a connected network, and sets the
 * auto-connect switch from stored preferences. Switch changes are reported to analytics and saved.
 * start runs on the presenter's coroutine scope: it shows progress, waits at most three seconds
 * for the repository's minimum-version answer, then hides progress and may prompt for an update.
 */
package com.peltenor.freewificonnect.presenter

import android.util.Log
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.peltenor.freewificonnect.activity.WifiHomeActivity
import com.peltenor.freewificonnect.application.AppHelper
import com.peltenor.freewificonnect.application.SharedPref
import com.peltenor.freewificonnect.common.WiFiUtils
import com.peltenor.freewificonnect.extensions.LOGGER_TAG
import com.peltenor.freewificonnect.helper.AnalyticsHelper
import com.peltenor.freewificonnect.repository.IHelperRepository
import com.peltenor.freewificonnect.worker.WifiScanWorker
import com.peltenor.freewificonnect.worker.WifiUploadWorker
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import java.util.concurrent.TimeUnit

class HomeScreenPresenter(
    val activity: WifiHomeActivity,
    override var view: WifiHomeScreenContract.View?,
    private val repository: IHelperRepository
) : WifiHomeScreenContract.Presenter {

    /**
     * These unique work names identify each periodic job for enqueueUniquePeriodicWork and also
     * tag its request.
     */
    companion object {
        private const val WIFI_SCAN_WORK = "wifi_scan_work"
        private const val WIFI_UPLOAD_WORK = "wifi_upload_work"
    }

    override fun onViewLoaded() {
        val workInstance = WorkManager.getInstance(activity)
        // Cancels every request held by this app's WorkManager, not only the two scheduled below,
        // before they are enqueued again.
        WorkManager.getInstance(activity).cancelAllWork()

        val workConstraint = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // The scan repeats every hour, and the shared constraint lets WorkManager run it only
        // while a network is connected.
        val scanWorkRequest = PeriodicWorkRequestBuilder<WifiScanWorker>(1, TimeUnit.HOURS).apply {
            setConstraints(workConstraint)
            addTag(WIFI_SCAN_WORK)
        }.build()

        val uploadWorkRequest =
            PeriodicWorkRequestBuilder<WifiUploadWorker>(1, TimeUnit.DAYS).apply {
                setConstraints(workConstraint)
                addTag(WIFI_UPLOAD_WORK)
            }.build()


        // KEEP leaves an unfinished job with the same unique name in place rather than replacing
        // it.
        workInstance.enqueueUniquePeriodicWork(
            WIFI_SCAN_WORK,
            ExistingPeriodicWorkPolicy.KEEP,
            scanWorkRequest
        )

        workInstance.enqueueUniquePeriodicWork(
            WIFI_UPLOAD_WORK,
            ExistingPeriodicWorkPolicy.KEEP,
            uploadWorkRequest
        )

        // With no view attached, the switch setup is skipped.
        view?.setupAppModeSwitch(SharedPref.shouldAutoConnect(activity))
    }

    override fun onSwitchCheckChange(isChecked: Boolean) {
        AnalyticsHelper.trackEvent(
            "home_screen",
            "wifi_switch",
            if (isChecked) "enabled" else "disabled"
        )
        SharedPref.setAutoConnect(activity, isChecked)
    }

    override fun start() {
        launch {
            view?.showProgressBar()

            Log.i(LOGGER_TAG, "Checking the Update status")
            // The check runs as a separate async child so that the wait below can be bounded by a
            // timeout.
            val updateRequiredDeferred =
                async {
                    isUpdateRequired()
                }

            val updateRequired = try {
                // 3 * 1000 is 3000 milliseconds. A slower answer throws a timeout exception, which
                // is caught below and gives false, so no popup appears.
                withTimeout(3 * 1000) {
                    updateRequiredDeferred.await()
                }
            } catch (ex: Exception) {
                // Any failure while waiting counts as no update needed.
                false
            }

            Log.i(LOGGER_TAG, "Done checking for update");
            view?.hideProgressBar()
            if (updateRequired) {
                view?.showAppUpdatePopup()
            }
        }
    }

    /**
     * Checks if the minimum supported version is greater than the current version (93).
     */
    suspend fun isUpdateRequired(): Boolean {
        // Without a network connection the repository is never queried and the result is false.
        if (WiFiUtils.haveNetworkConnection(activity)) {
            try {
                // A null response from the repository falls through to false.
                repository.getMinSupportVersion()?.let {
                    // Compares the hard-coded 93 with the minimum for the matching app type. A
                    // versionPro of 94 gives true, while 93 or lower gives false. If neither isPro
                    // nor isFree holds, the result is false.
                    if (AppHelper.isPro && 93 < it.versionPro) {
                        return true
                    } else if (AppHelper.isFree && 93 < it.versionFree) {
                        return true
                    }
                }
            } catch (exception: Exception) {
                // Repository errors are only logged, and the method then returns false.
                Log.e(LOGGER_TAG, "Failed to get the version")
            }
        }
        return false
    }

    override fun assignView(view: WifiHomeScreenContract.View) {
        super.assignView(view)
    }
}
