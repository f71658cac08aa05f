/*
 * Wraps the User Messaging Platform consent flow in one process-wide instance. gatherConsent first
 * refreshes the consent status; only if that succeeds does it go on to show a consent form, and
 * only when one is needed. The caller's listener then gets a FormError, or null when nothing
 * failed. The ConsentInformation taken at creation is shared by every call and backs the
 * canRequestAds and privacy-options checks. Those checks read the stored status rather than asking
 * again, so they reflect the latest gatherConsent or form result.
 */
package com.peltenor.freewificonnect.application

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * The constructor is private, so instances come only from getInstance.
 */
class GoogleMobileAdsConsentManager private constructor(context: Context){
    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    /**
     * This is a fun interface so callers can pass a lambda; error is null when gathering ended
     * without a failure.
     */
    fun interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(error: FormError?)
    }

    companion object {
        /**
         * Volatile plus the second null check inside synchronized means concurrent first calls
         * create a single instance. Only the first caller's Context is used; later ones are
         * ignored.
         */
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
        // Adapts the platform's dismissed-listener type to the caller's interface, forwarding the
        // FormError unchanged.
        val onConsentFormDismissedListener = ConsentForm.OnConsentFormDismissedListener { formError ->
            onConsentGatheringCompleteListener.consentGatheringComplete(formError)
        }
        // When ads can already be requested, the listener completes at once with a null error and
        // no form is loaded.
        // A dismissed form and a failed form load both reach the same listener, so the caller gets
        // one completion either way.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, onConsentFormDismissedListener)
    }

    fun gatherConsent(
        activity: Activity, onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener,
    ) {
        // Debug settings: EEA geography and a test device
        val debugSettingsBuilder = ConsentDebugSettings.Builder(activity)
        // The debug settings are rebuilt on every call and sent with every update request.
        debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
        debugSettingsBuilder.addTestDeviceHashedId("B3AF6AC3E4AD28AA64E991F4E7158487")
        val debugSettings = debugSettingsBuilder.build()
        val paramsBuilder = ConsentRequestParameters.Builder()
        paramsBuilder.setConsentDebugSettings(debugSettings)
        val params = paramsBuilder.build()
        // The success callback only means the status was refreshed, and the form step follows from
        // it. An update failure skips the form and goes straight to the listener with its error.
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

    /**
     * Reads the stored status on every access, so the value changes once gatherConsent or a form
     * updates it.
     */
    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    /**
     * True only for REQUIRED. NOT_REQUIRED and UNKNOWN, the value before any update, both give
     * false.
     */
    val isPrivacyOptionsRequired: Boolean
        get() = consentInformation.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    /**
     * Passes straight through; the caller's listener receives the form error, or null, when the
     * form closes.
     */
    fun showPrivacyOptionsForm(activity: Activity, onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener)
    }
}
