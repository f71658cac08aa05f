package com.peltenor.freewificonnect.application

import a7.g_2
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.RemoteException
import android.view.View
import com.google.android.gms.internal.ads.zzbcn
import com.google.android.gms.internal.ads.zzbel
import com.google.android.gms.internal.ads.zzbfn
import com.peltenor.application.LibBaseApplication
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.common.Utils
import com.peltenor.shared.view.CustomNativeAdvancedAdView
import g.d_2
import l4.e_2
import l4.r_2
import t4.n2_2
import t4.o2_2
import t4.o3_2
import t4.s2_2
import t4.t_2

object AppHelper {

    @JvmStatic
    val isFree get() = true

    @JvmStatic
    val isPro get() = false

    @JvmStatic
    fun renderAdView(context: Context, adView: CustomNativeAdvancedAdView) {
        // Register the test devices in the global request configuration
        val deviceIds = listOf("f077efda6b9a9aab", "B3BF42B376D02D56E4AB22369113D5FF")
        val testDeviceIds = ArrayList<String>()
        testDeviceIds.clear()
        testDeviceIds.addAll(deviceIds)
        val configuration = r_2(testDeviceIds)
        val settingsManager = s2_2.c()
        synchronized(settingsManager.e) {
            settingsManager.g = configuration
        }
        val requestBuilder = n2_2()
        requestBuilder.d.add("B3BF42B376D02D56E4AB22369113D5FF")
        // isPro is always false, so only network connectivity decides whether the ad view is shown
        // or hidden.
        if (Utils.haveNetworkConnection() && !isPro) {
            val adLoaderBuilder = e_2(context, context.getString(R.string.native_advanced_adunit))
            adLoaderBuilder.b { contentAd ->
                adView.renderContentAd(contentAd)
            }
            adLoaderBuilder.b { appInstallAd ->
                adView.renderAppInstallAd(appInstallAd)
            }
            // Native ad options
            try {
                // A RemoteException here is only logged, and loading goes on without these native
                // ad options.
                adLoaderBuilder.b.zzo(zzbfn(4, false, -1, false, 1, null, false, 0, 0, false, 0))
            } catch (e: RemoteException) {
                x4.h.h("Failed to specify native ad options", e)
            }
            val adLoader = adLoaderBuilder.a()
            val adRequest = o2_2(requestBuilder)
            val adLoaderContext = adLoader.a
            // This runs before the flag checks below, which look up zzbcn.zzkP.
            zzbcn.zza(adLoaderContext)
            // Load on a background executor when the SDK flags ask for it
            if (zzbel.zzc.zze() as Boolean) {
                if (t_2.d.c.zza(zzbcn.zzkP) as Boolean) {
                    // The background path returns early, so the direct zzg load below never runs
                    // as well. Both paths make the view visible before any ad content arrives.
                    x4.c_2.b.execute(n8.c_2(11, adLoader, adRequest))
                    adView.visibility = View.VISIBLE
                    return
                }
            }
            try {
                // A failed load is only logged. The view is still made visible, so it can show
                // with no ad rendered into it.
                adLoader.b.zzg(o3_2.a(adLoaderContext, adRequest))
            } catch (e: RemoteException) {
                x4.h.e("Failed to load ad.", e)
            }
            adView.visibility = View.VISIBLE
        } else {
            adView.visibility = View.GONE
        }
    }

    @JvmStatic
    fun showRatingPopup(context: Context){
        // "Rate now" marks the app as rated before it opens the store page. "Later" only records
        // setLater. Dismissing the dialog without a button calls neither.
        val rateAppDialogBuilder = g_2(context)
        val alertParams = rateAppDialogBuilder.b as d_2
        alertParams.d = alertParams.a.getText(R.string.rate_app)
        alertParams.f = alertParams.a.getText(R.string.alert_message_rate_app)
        rateAppDialogBuilder.g(R.string.btn_title_rate_now) { _, _ ->
            LibBaseApplication.setRated()
            context.startActivity(Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.packageName)
            ))
        }
        val rateLaterListener = DialogInterface.OnClickListener { _, _ ->
            LibBaseApplication.setLater()
        }
        alertParams.i = alertParams.a.getText(R.string.btn_title_later)
        alertParams.j = rateLaterListener
        rateAppDialogBuilder.c().show()
    }
}
