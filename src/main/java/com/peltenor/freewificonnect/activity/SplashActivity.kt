/*
 * Shows a full-screen splash layout, then opens HomeActivity and finishes itself. With no stored
 * country code it waits for the helper's callback, stores the result and navigates at once;
 * otherwise it navigates after a one-second post on uiHandler, which onDestroy clears.
 */
package com.peltenor.freewificonnect.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.application.SharedPref
import com.peltenor.freewificonnect.helper.GetCurrentCountryCodeHelper

class SplashActivity : BaseActivity() {

    private val uiHandler: Handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The `!!` throws if the theme supplies no action bar.
        supportActionBar!!.hide()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_splash)

        val context = applicationContext
        // Resolve and store the country code before leaving the splash screen
        if (SharedPref.getCountryCode(context) == null) {
            // This path posts nothing to uiHandler, so clearing the handler in onDestroy does not
            // stop this navigation.
            GetCurrentCountryCodeHelper().getCountryCode {
                SharedPref.setCountryCode(applicationContext, it)
                moveToNextScreen()
            }
        } else {
            navigateWithDelay()
        }
    }

    override fun onDestroy() {
        // Leaving within the delay opens no home screen.
        uiHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun navigateWithDelay() {
        uiHandler.postDelayed({ moveToNextScreen() }, 1000)
    }

    private fun moveToNextScreen() {
        val intent = Intent(this@SplashActivity, HomeActivity::class.java)
        startActivity(intent)
        // Finishing removes the splash from the back stack, so Back from HomeActivity does not
        // return here.
        finish()
    }
}
