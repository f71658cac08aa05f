/*
 * Shared helpers that need only a Context from the caller. The first decides whether a native ad
 * view is shown and starts loading an ad into it. The second shows a rate-the-app dialog that
 * passes the user's answer to LibBaseApplication and opens the store page. Neither keeps state of
 * its own, apart from the global ads request configuration set on each ad render.
 */
package com.peltenor.freewificonnect.application

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.peltenor.application.LibBaseApplication
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.common.Utils
import com.peltenor.shared.view.CustomNativeAdvancedAdView

object AppHelper {

    /**
     * Both values are fixed, and isPro is always false, so the ad branch in renderAdView depends
     * only on the network check.
     */
    @JvmStatic
    val isFree get() = true

    @JvmStatic
    val isPro get() = false

    @JvmStatic
    fun renderAdView(context: Context, adView: CustomNativeAdvancedAdView) {
        // Register the test devices in the global request configuration
        val deviceIds = listOf("f077efda6b9a9aab", "B3AF6AC3E4AD28AA64E991F4E7158487")
        // This is set before loadAd so that the request below already uses it. It is global and is
        // replaced on every call.
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().setTestDeviceIds(deviceIds).build())
        // With no connection the view is hidden and no ad request is made.
        if (Utils.haveNetworkConnection() && !isPro) {
            // A new loader is built on every call, with the ad unit id read from string resources.
            val adLoader = AdLoader.Builder(context, context.getString(R.string.native_advanced_adunit))
                .forNativeAd { contentAd ->
                    adView.renderContentAd(contentAd)
                }
                .forNativeAd { appInstallAd ->
                    adView.renderAppInstallAd(appInstallAd)
                }
                .withNativeAdOptions(NativeAdOptions.Builder().build())
                .build()
            // The view is made visible before any ad content arrives, so it can show with no ad
            // rendered into it.
            adLoader.loadAd(AdRequest.Builder().build())
            adView.visibility = View.VISIBLE
        } else {
            adView.visibility = View.GONE
        }
    }

    @JvmStatic
    fun showRatingPopup(context: Context){
        val rateAppDialogBuilder = MaterialAlertDialogBuilder(context)
        rateAppDialogBuilder.setTitle(R.string.rate_app)
        rateAppDialogBuilder.setMessage(R.string.alert_message_rate_app)
        // setRated runs first, before any store activity is started.
        rateAppDialogBuilder.setPositiveButton(R.string.btn_title_rate_now) { _, _ ->
            LibBaseApplication.setRated()
            try {
                context.startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.packageName)
                ))
            } catch (error: ActivityNotFoundException) {
                // No app store on the device: the store page opens in the browser instead.
                context.startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
                ))
            }
        }
        val rateLaterListener = DialogInterface.OnClickListener { _, _ ->
            LibBaseApplication.setLater()
        }
        rateAppDialogBuilder.setNegativeButton(R.string.btn_title_later, rateLaterListener)
        // Cancelable stays at its default, so a back press or a touch outside dismisses the dialog
        // without calling either setRated or setLater.
        rateAppDialogBuilder.create().show()
    }
}
