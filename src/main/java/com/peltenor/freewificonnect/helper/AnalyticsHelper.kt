/*
 * Sends app usage to Firebase Analytics. Screen views go out as the standard screen-view event.
 * Other events use the caller's action as the event name, with the category and an optional label
 * as item parameters.
 */
package com.peltenor.freewificonnect.helper

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object AnalyticsHelper {

  /**
   * Fetched once, when the object is first accessed, and shared by both logging methods.
   */
  private val firebaseAnalytics: FirebaseAnalytics


  init {
    firebaseAnalytics = Firebase.analytics
  }

  @JvmStatic
  fun setScreenName(screenName: String) {
    val bundle = Bundle()
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName)
    this.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
  }

  @JvmStatic
  fun trackEvent(eventCategory: String, action: String, label: String?) {
    val bundle = Bundle()
    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, eventCategory)
    if (label != null) {
      bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, label)
    }
    this.firebaseAnalytics.logEvent(action, bundle)
  }
}
