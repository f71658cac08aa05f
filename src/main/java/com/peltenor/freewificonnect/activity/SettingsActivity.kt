/*
 * Handles the settings screen. Every row under settings_options sends its clicks to one onClick,
 * which switches on the row's id: open the blocked list, show the rating popup, flip and save the
 * notification setting, or open the privacy options form. onCreate attaches the listeners and
 * fetches the consent manager that the privacy branch later uses. The privacy row appears only
 * once consent gathering reports that privacy options are required.
 */
package com.peltenor.freewificonnect.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.application.AppHelper
import com.peltenor.freewificonnect.application.GoogleMobileAdsConsentManager
import com.peltenor.freewificonnect.application.SharedPref
import com.peltenor.freewificonnect.helper.AnalyticsHelper

class SettingsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate. onClick's privacy branch reads it, so it must be set before that row
     * can be tapped.
     */
    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager

    override fun onClick(view: View) {
        when (view.id) {
            R.id.blocked_wifi -> {
                val intent = Intent(this, BlockedActivity::class.java)
                startActivity(intent)

                //log blocked list event with its key
                AnalyticsHelper.trackEvent("drawer_menu", "block", "clicked")
            }

            R.id.rate_us -> {
                AppHelper.showRatingPopup(this)

                //log rate us event
                AnalyticsHelper.trackEvent("drawer_menu", "rate_us", "clicked")
            }

            R.id.show_notification -> {
                // The switch is looked up inside the clicked row, so tapping anywhere on the row
                // toggles it. The new checked state is what gets saved and logged.
                val toggleSwitch: SwitchCompat = view.findViewById(R.id.nav_checkbox)
                toggleSwitch.toggle()
                SharedPref.setShowNotification(this, toggleSwitch.isChecked)

                //log notification toggle event with its key
                AnalyticsHelper.trackEvent("drawer_menu", "show_notification", if (toggleSwitch.isChecked) "enabled" else "disabled")
            }

            R.id.privacy_settings -> {
                googleMobileAdsConsentManager.showPrivacyOptionsForm(this) { formError ->
                    if (formError != null) {
                        // Only a failed form shows a toast. A null error means success, and
                        // nothing more happens.
                        Toast.makeText(this, formError.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_settings_layout)

        val settingsList = findViewById<LinearLayout>(R.id.settings_options)
        val footerView: TextView = findViewById(R.id.app_version)
        val privacySettingLayout = findViewById<LinearLayout>(R.id.privacy_settings)
        // The switch starts from the stored setting, so it matches it when the screen reopens.
        findViewById<SwitchCompat>(R.id.nav_checkbox).isChecked = SharedPref.isShowNotification(this)

        // If the package info cannot be found, the stack trace is only printed and the footer
        // keeps the text from the layout.
        try {
            val appVersion = this.packageManager.getPackageInfo(this.packageName, 0).versionName
            footerView.text = this.resources.getString(R.string.app_version_text, appVersion)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        //add click listeners
        for (position in 0 until settingsList.childCount) {
            // Each direct child of settings_options gets this activity as its listener. A row with
            // no matching id case in onClick is clickable but does nothing.
            val child: View = settingsList.getChildAt(position)
            child.setOnClickListener(this)
        }

        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(applicationContext)
        googleMobileAdsConsentManager.gatherConsent(this) { _ ->
            if (googleMobileAdsConsentManager.isPrivacyOptionsRequired) {
                // The row is only ever made visible here, never hidden. This happens after consent
                // gathering calls back and reports that privacy options are required.
                privacySettingLayout.visibility = View.VISIBLE
            }
        }
    }
}
