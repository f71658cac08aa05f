package com.peltenor.freewificonnect.application

import android.annotation.SuppressLint
import android.app.job.JobScheduler
import androidx.work.Configuration
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.peltenor.application.LibBaseApplication
import com.squareup.picasso.Picasso

@SuppressLint("ApplySharedPref")
class BaseApplication : LibBaseApplication(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()

        //For Crash Analytics
        FirebaseApp.initializeApp(this)
        // Enable crash data collection and persist the setting
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        MobileAds.initialize(this)

        registerActivityLifecycleCallbacks(ApplicationLifecycleManager())
        val jobScheduler = getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
        // Every job this app scheduled with JobScheduler is cancelled on each process start.
        jobScheduler.cancelAll()

        // Picasso.get() takes its context from PicassoProvider, which lives in the library's
        // manifest (not merged here), so the instance is handed over once per process.
        try {
            Picasso.setSingletonInstance(Picasso.Builder(this).build())
        } catch (alreadySet: IllegalStateException) {
        }
    }

    override fun getWorkManagerConfiguration(): Configuration {
      return Configuration.Builder().build()
    }
}
