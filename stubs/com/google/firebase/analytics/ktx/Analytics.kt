/*
 * Stand-in for Firebase (not served by the registry): nothing is sent anywhere; analytics events
 * are kept in memory.
 */
package com.google.firebase.analytics.ktx

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

/** Needs FirebaseApp.initializeApp first, as the real one does. */
val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseApp.getInstance().let { FirebaseAnalytics.getInstance() }
