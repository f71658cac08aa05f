/*
 * Stand-in for the User Messaging Platform (consent SDK, not served by the registry): consent
 * information reports what a test sets (by default consent is not required) and consent forms
 * cannot be shown, which is reported as a FormError through the dismissed listener.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    /** Forms need Google's hosted form renderer, which this stand-in does not have. */
    public static final int FORM_UNAVAILABLE = 3;

    private static final ConsentInformation consentInformation = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        if (consentInformation.canRequestAds()) {
            listener.onConsentFormDismissed(null);
            return;
        }
        listener.onConsentFormDismissed(new FormError(FORM_UNAVAILABLE, "Consent form cannot be shown"));
    }

    public static void showPrivacyOptionsForm(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(new FormError(FORM_UNAVAILABLE, "Privacy options form cannot be shown"));
    }
}
