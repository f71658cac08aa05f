package com.peltenor.freewificonnect.application

import android.app.Activity
import android.content.Context
import androidx.appcompat.widget.d0_2
import com.google.android.gms.internal.consent_sdk.zza
import com.google.android.gms.internal.consent_sdk.zzbi
import com.google.android.gms.internal.consent_sdk.zzco
import j8.b_2
import j8.f_2
import j8.g_2
import j8.i_2

/**
 * The context is used only during construction and is not kept.
 */
class GoogleMobileAdsConsentManager private constructor(context: Context){
    private val consentInformation: g_2 = zza.zza(context).zzb()

    interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(error: i_2?)
    }

    companion object {
        @Volatile
        private var instance: GoogleMobileAdsConsentManager? = null
        fun getInstance(context: Context): GoogleMobileAdsConsentManager =
            instance?: synchronized(this) {
                instance
                    ?: GoogleMobileAdsConsentManager(context)
                        .also { instance = it }
            }
    }

    private fun loadAndShowConsentFormIfRequired(
        activity: Activity,
        onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener
    ) {
        val onConsentFormDismissedListener = b_2 { formError ->
            onConsentGatheringCompleteListener.consentGatheringComplete(formError)
        }
        // When ads can already be requested, the listener completes at once with a null error and
        // no form is loaded.
        if (zza.zza(activity).zzb().canRequestAds()) {
            onConsentFormDismissedListener.a(null)
            return
        }
        val formLoader = zza.zza(activity).zzc()
        zzco.zza()
        // A dismissed form and a failed form load both reach the same listener, so the caller gets
        // one completion either way.
        formLoader.zzb(zzbi(activity, onConsentFormDismissedListener)) { formError ->
            onConsentFormDismissedListener.a(formError)
        }
    }

    fun gatherConsent(
        activity: Activity, onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener,
    ) {
        // Debug settings: EEA geography and a test device
        val debugSettingsBuilder = d0_2(activity)
        debugSettingsBuilder.a = 1
        (debugSettingsBuilder.b as ArrayList<String>).add("B3BF42B376D02D56E4AB22369113D5FF")
        val debugSettings = debugSettingsBuilder.b()
        val paramsBuilder = s5.i_2(16)
        paramsBuilder.b = debugSettings
        val params = j8.h(paramsBuilder)
        // An error goes straight to the listener. Success reaches it through
        // loadAndShowConsentFormIfRequired.
        consentInformation.requestConsentInfoUpdate(
            activity, params,
            {
                loadAndShowConsentFormIfRequired(activity, onConsentGatheringCompleteListener)
            },
            { requestConsentError ->
                onConsentGatheringCompleteListener.consentGatheringComplete(requestConsentError)
            }
        )
    }

    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    /**
     * Any status other than REQUIRED, including an unknown one, yields false.
     */
    val isPrivacyOptionsRequired: Boolean
        get() = consentInformation.getPrivacyOptionsRequirementStatus() ==
                f_2.REQUIRED

    fun showPrivacyOptionsForm(activity: Activity, onConsentFormDismissedListener: b_2) {
        zza.zza(activity).zzc().zze(activity, onConsentFormDismissedListener)
    }
}
