/*
 * Runs the home screen: it inflates the layout, attaches the home fragment and hands screen logic
 * to a HomeScreenPresenter, which calls back through the WifiHomeScreenContract.View methods
 * below. The presenter is built and started in onCreate, then told the view is ready each time the
 * options menu is prepared, which onStart forces by invalidating the menu. The auto-connect switch
 * sits in a menu action view, so it can only be reached after onPrepareOptionsMenu has assigned
 * it.
 */
package com.peltenor.freewificonnect.activity

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.application.SharedPref
import com.peltenor.freewificonnect.fragment.WifiHomeFragment
import com.peltenor.freewificonnect.helper.AnalyticsHelper
import com.peltenor.freewificonnect.presenter.HomeScreenPresenter
import com.peltenor.freewificonnect.presenter.WifiHomeScreenContract
import com.peltenor.freewificonnect.repository.HelperRepository
import kotlinx.coroutines.launch

class WifiHomeActivity : BaseActivity(), WifiHomeScreenContract.View {

    private lateinit var wifiSwitchCompat: SwitchCompat
    private lateinit var presenter: HomeScreenPresenter
    private lateinit var progressBar: View

    companion object {
        const val FRAGMENT_TAG = "WifiHomeFragment"
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wifi_activity_home)
        progressBar = findViewById(R.id.progress_bar)
        setupToolbar()
        processIntent(intent)

        // Only on a fresh start: after recreation the fragment manager restores the fragment under
        // FRAGMENT_TAG, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fragment_container_view, WifiHomeFragment(), FRAGMENT_TAG)
                commit()
            }
        }

        presenter = HomeScreenPresenter(this, this, HelperRepository())
        // Started here, before any menu callback, so the presenter is ready when
        // onPrepareOptionsMenu calls onViewLoaded.
        presenter.start()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_app_mode_switch, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, and only if an interstitial is held in
        // mInterstitialAd; a null ad is skipped.
        mInterstitialAd?.show(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        processIntent(intent)
    }

    /**
     * Called from both onCreate and onNewIntent, so a notification tap is recorded whether it
     * starts the activity or reaches a running one.
     */
    private fun processIntent(intent: Intent) {
        if (intent.hasExtra("free_wifi")) {
            SharedPref.setCurrentTimeAsLastNotiSwipedTime(applicationContext)
            AnalyticsHelper.trackEvent("home_screen", "notification", "clicked")
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the presenter's view only when the activity is really ending, not on a
        // temporary pause such as another screen on top.
        if (isFinishing) {
            presenter.releaseView()
            return
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        // Reassigned on every prepare; the listener is attached before onViewLoaded, so changes
        // the presenter makes to isChecked reach onSwitchCheckChange.
        wifiSwitchCompat = menu.findItem(R.id.switch_app_mode).actionView as SwitchCompat
        wifiSwitchCompat.setOnCheckedChangeListener { _, isChecked -> presenter.onSwitchCheckChange(isChecked) }
        presenter.onViewLoaded()
        return true
    }

    override fun onStart() {
        super.onStart()
        // Makes onPrepareOptionsMenu, and with it presenter.onViewLoaded, run again every time the
        // activity becomes visible.
        invalidateOptionsMenu()
    }

    override fun showProgressBar() {
        // Each view method wraps its UI change in launch on the activity's coroutineContext
        // instead of touching the view directly.
        launch(coroutineContext) {
            progressBar.visibility = View.VISIBLE
        }
    }

    override fun hideProgressBar() {
        launch(coroutineContext) {
            progressBar.visibility = View.GONE
        }
    }

    override fun setupAppModeSwitch(enabled: Boolean) {
        launch(coroutineContext) {
            // Valid only after onPrepareOptionsMenu has set wifiSwitchCompat; a change in
            // isChecked fires that listener and calls presenter.onSwitchCheckChange.
            wifiSwitchCompat.isChecked = enabled
            wifiSwitchCompat.text = getString(R.string.wifi_auto_connect)
        }
    }

    override fun showAppUpdatePopup() {
        launch(coroutineContext) {
            val builder = MaterialAlertDialogBuilder(this@WifiHomeActivity).apply {
                setMessage(R.string.alert_message_app_update_required)
                setPositiveButton(R.string.btn_title_update)
                { _: DialogInterface?, _: Int ->
                    try {
                        // Tries the store app through the market scheme first; if no activity
                        // handles it, falls back to the web page for the same package.
                        startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse(String.format("market://details?id=%s", packageName)))
                        )
                    } catch (error: ActivityNotFoundException) {
                        startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse(
                                        String.format("http://play.google.com/store/apps/details?id=%s", packageName)
                                ))
                        )
                    }
                    // Closes the activity after either launch.
                    finish()
                }
                // Neither cancelable nor dismissed by an outside touch, so the update button is
                // the only way out.
                setCancelable(false)
            }

            val alertDialog = builder.create().apply {
                setCanceledOnTouchOutside(false)
            }

            alertDialog.show()
        }
    }

    override fun setDisplayHomeAsUpEnabled(actionBar: ActionBar) {
        actionBar.setDisplayHomeAsUpEnabled(false)
    }
}
