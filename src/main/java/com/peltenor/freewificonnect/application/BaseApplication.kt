package com.peltenor.freewificonnect.application

import android.annotation.SuppressLint
import android.app.job.JobScheduler
import android.content.SharedPreferences
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.TaskCompletionSource
import com.peltenor.application.LibBaseApplication
import o8.g_2
import z2.a_2
import z2.b_2
import z2.v_2

@SuppressLint("ApplySharedPref")
class BaseApplication : LibBaseApplication(), a_2 {

    override fun onCreate() {
        super.onCreate()

        //For Crash Analytics
        g_2.h(this)
        val crashlytics = g_2.d().b(z8.b_2::class.java) as z8.b_2? ?: throw NullPointerException(
            "FirebaseCrashlytics component is not present."
        )
        // Enable crash data collection and persist the setting
        val crashlyticsCore = crashlytics.a
        val dataCollectionArbiter = crashlyticsCore.b
        synchronized(dataCollectionArbiter) {
            dataCollectionArbiter.b = false
            dataCollectionArbiter.g = true
            // Collection is switched on in memory and persisted under
            // firebase_crashlytics_collection_enabled. apply writes the file asynchronously.
            val editor = (dataCollectionArbiter.c as SharedPreferences).edit()
            editor.putBoolean("firebase_crashlytics_collection_enabled", true)
            editor.apply()
            synchronized(dataCollectionArbiter.e) {
                // The pending task is resolved once when collection is on. A resolved task is
                // replaced by a fresh one when collection is off, and flag a tracks which state f
                // is in.
                if (dataCollectionArbiter.f()) {
                    if (!dataCollectionArbiter.a) {
                        (dataCollectionArbiter.f as TaskCompletionSource<Void?>).trySetResult(null)
                        dataCollectionArbiter.a = true
                    }
                } else if (dataCollectionArbiter.a) {
                    dataCollectionArbiter.f = TaskCompletionSource<Void?>()
                    dataCollectionArbiter.a = false
                }
            }
        }

        MobileAds.a(this)

        registerActivityLifecycleCallbacks(ApplicationLifecycleManager())
        val jobScheduler = getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
        // Every job this app scheduled with JobScheduler is cancelled on each process start.
        jobScheduler.cancelAll()
    }

    override fun getWorkManagerConfiguration(): b_2 {
      return b_2(v_2())
    }
}
