/*
 * Shows the admin web page of the router for the Wi-Fi network the device is on, in a WebView
 * pointed at the DHCP gateway address. refreshUi picks one of three states: connected shows the
 * page, Wi-Fi on but not connected shows a message, and Wi-Fi off shows a button that asks
 * WifiStateManager to switch it on. Between onStart and onStop, WifiStateManager reports changes
 * through the WiFiStateChangeListener callbacks, and each change reruns refreshUi, after a
 * 3-second delay when a connection comes up. Back presses step through the WebView history unless
 * two arrive within one second.
 */
package com.peltenor.freewificonnect.activity.toolbox

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.text.format.Formatter
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast

import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.activity.BaseActivity
import com.peltenor.freewificonnect.common.WiFiUtils
import com.peltenor.freewificonnect.helper.AnalyticsHelper
import com.peltenor.freewificonnect.helper.StringUtils
import com.peltenor.freewificonnect.helper.WifiStateManager
import com.peltenor.freewificonnect.interfaces.WiFiStateChangeListener
import com.peltenor.view.ButteryProgressBar

class RouterConfigurationActivity : BaseActivity(), WiFiStateChangeListener {
    private lateinit var butteryProgressBar: ButteryProgressBar
    private lateinit var turnOnWifiBtn: TextView
    private lateinit var noWifiConnected: TextView
    private lateinit var webView: WebView
    private lateinit var wifiStateManager: WifiStateManager
    /**
     * Created on the main thread with Handler(), so the delayed refresh runs on the UI thread, and
     * onDestroy removes anything still pending.
     */
    private val uiHandler = Handler()
    /**
     * Time of the previous back press in milliseconds; because it starts at 0, the first press
     * always counts as more than a second later.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Must run after setContentView, and both TextViews must be assigned before refreshUi, which
     * changes their visibility.
     */
    private fun initView() {
        turnOnWifiBtn = findViewById(R.id.turn_on_wifi_btn)
        noWifiConnected = findViewById(R.id.no_connected_wifi)
        butteryProgressBar = ButteryProgressBar.getInstance(this)
        webView = findViewById(R.id.web)

        webView.settings.apply {
            setSupportZoom(true)
            javaScriptEnabled = true
            builtInZoomControls = true
        }

        wifiStateManager = WifiStateManager(this, this)

        turnOnWifiBtn.setOnClickListener { onTurnOnWifiClicked(it) }

        refreshUi()
    }

    // Opens the router's admin page at the DHCP gateway address
    private fun loadWebView() {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ipAddress = wifiManager.dhcpInfo.gateway
        val formattedIp = Formatter.formatIpAddress(ipAddress)

        webView.loadUrl("http://$formattedIp")
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                butteryProgressBar.visibility = View.GONE
            }

            // Every link loads in this WebView instead of going to another app, and the progress
            // bar stays visible until onPageFinished hides it.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                butteryProgressBar.visibility = View.VISIBLE
                return true
            }
        }
    }

    /**
     * Runs once from initView and again on each Wi-Fi callback; when connected it shows the
     * gateway in a toast, but only if the local IPv4 address is non-empty, and it reloads the page
     * on every call.
     */
    private fun refreshUi() {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        
        if (WiFiUtils.isWifiConnected(applicationContext)) {
            findViewById<View>(R.id.empty_view).visibility = View.GONE
            findViewById<View>(R.id.content_view).visibility = View.VISIBLE
            
            if (StringUtils.isNonEmpty(WiFiUtils.getLocalIpv4Address())) {
                val ipAddress = wifiManager.dhcpInfo.gateway
                val formattedIp = Formatter.formatIpAddress(ipAddress)
                Toast.makeText(this, formattedIp, Toast.LENGTH_LONG).show()
            }
            
            loadWebView()
        } else {
            // When not connected, Wi-Fi switched on shows the no-connection message and Wi-Fi
            // switched off shows the turn-on button.
            if (wifiManager.isWifiEnabled) {
                findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
                findViewById<View>(R.id.content_view).visibility = View.GONE
                noWifiConnected.visibility = View.VISIBLE
                turnOnWifiBtn.visibility = View.GONE
            } else {
                findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
                findViewById<View>(R.id.content_view).visibility = View.GONE
                noWifiConnected.visibility = View.GONE
                turnOnWifiBtn.visibility = View.VISIBLE
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Goes back in the page history only if the previous press was more than 1000 ms ago; e.g.
        // presses at t and t+600 ms go back once and then leave the screen, showing
        // mInterstitialAd if it is set and logging the exit.
        if (webView.canGoBack() && System.currentTimeMillis() - lastBackPressTime > 1000) {
            webView.goBack()
        } else {
            super.onBackPressed()
            mInterstitialAd?.show(this)
            AnalyticsHelper.trackEvent("configure_router", "back", null)
        }
        // Recorded after either branch, so the one-second window always counts from the latest
        // press.
        lastBackPressTime = System.currentTimeMillis()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.router_configuration_text)
        setContentView(R.layout.activity_router_configuration)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        initView()
    }

    /**
     * Tears the WebView down before super.onDestroy and drops any pending delayed refresh, which
     * would otherwise call refreshUi and loadWebView on a destroyed WebView.
     */
    override fun onDestroy() {
        webView.stopLoading()
        webView.clearHistory()
        webView.clearCache(true)
        webView.destroy()
        uiHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            AnalyticsHelper.trackEvent("configure_router", "up_navigation", null)
        }
        // The home button finishes the activity but still returns the superclass result.
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Listening is tied to the visible lifetime: it starts here and stops in onStop.
        wifiStateManager.startListening()
    }

    override fun onStop() {
        super.onStop()
        wifiStateManager.stopListening()
    }

    override fun onWiFiStateChange(enabled: Boolean) {
        refreshUi()
    }

    override fun onWifiConnectionStateChange(connected: Boolean) {
        if (connected) {
            // Refresh the UI a few seconds after the connection comes up
            uiHandler.removeCallbacksAndMessages(null)
            // Because the handler is cleared first, repeated connected events collapse into a
            // single refresh 3000 ms after the last one.
            uiHandler.postDelayed({ onConnectionRefreshDelayed() }, 3000)
        } else {
            // A disconnect refreshes right away, with no delay.
            refreshUi()
        }
    }

    private fun onTurnOnWifiClicked(view: View) {
        // Only asks for Wi-Fi to be turned on; the screen changes later, when a state callback
        // runs refreshUi.
        wifiStateManager.enableWifi()
        AnalyticsHelper.trackEvent("network_scanner", "wifi", "turn_on")
    }

    private fun onConnectionRefreshDelayed() {
        refreshUi()
    }
}
