/*
 * Lists the devices found on the connected Wi-Fi network and keeps the screen in step with the
 * Wi-Fi state. onCreate builds the adapter and binds the views, then either shows the stored
 * device list for the current SSID or starts a background task. Sticky EventBus handlers run on
 * the main thread and replace or patch the shared networkDevices list, which the adapter reads,
 * and re-sort it by IP each time. WifiStateManager callbacks call renderView, which switches the
 * empty-state views and clears the list when Wi-Fi is off or disconnected. The EventBus and the
 * Wi-Fi listener are registered only between onStart and onStop, and the refresh button's
 * animation doubles as the flag that a scan is running.
 */
package com.peltenor.freewificonnect.activity.toolbox

import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.activity.BaseActivity
import com.peltenor.freewificonnect.adapter.decoration.DividerItemDecoration
import com.peltenor.freewificonnect.adapter.network.NetworkDevicesAdapter
import com.peltenor.freewificonnect.application.AppHelper
import com.peltenor.freewificonnect.application.SharedPref
import com.peltenor.freewificonnect.asynctask.network.GetDevicesFromDbTask
import com.peltenor.freewificonnect.common.WiFiUtils
import com.peltenor.freewificonnect.dao.WifiModel
import com.peltenor.freewificonnect.events.network.DeviceAvailableEvent
import com.peltenor.freewificonnect.events.network.DeviceNameChangedEvent
import com.peltenor.freewificonnect.events.network.DevicesDiscoveredEvent
import com.peltenor.freewificonnect.events.network.LastDiscoveredDevices
import com.peltenor.freewificonnect.helper.AnalyticsHelper
import com.peltenor.freewificonnect.helper.StringUtils
import com.peltenor.freewificonnect.helper.WifiStateManager
import com.peltenor.freewificonnect.interfaces.WiFiStateChangeListener
import com.peltenor.freewificonnect.model.network.NetworkDeviceModel
import com.peltenor.shared.view.CustomNativeAdvancedAdView

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NetworkScannerActivity : BaseActivity(), WiFiStateChangeListener {
    /**
     * The adapter gets this same list instance in onCreate, so handlers must clear and refill it
     * in place rather than assign a new list, then call notifyDataSetChanged.
     */
    private var networkDevices: MutableList<NetworkDeviceModel> = ArrayList()
    private var networkDevicesAdapter: NetworkDevicesAdapter? = null
    private var noDevicesArea: LinearLayout? = null
    private var turnOnWifiBtn: TextView? = null
    private var noWifiConnected: TextView? = null
    private var noWifiIv: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var wifiManager: WifiStateManager? = null
    private var refreshBtn: FloatingActionButton? = null

    private var adview: CustomNativeAdvancedAdView? = null

    private fun bindView() {
        val recyclerView = findViewById<RecyclerView>(R.id.devices_list)
        noDevicesArea = findViewById(R.id.no_device)
        turnOnWifiBtn = findViewById(R.id.turn_on_wifi_btn)
        noWifiConnected = findViewById(R.id.no_connected_wifi)
        progressBar = findViewById(R.id.search_progress_bar)
        refreshBtn = findViewById(R.id.refresh_btn)
        noWifiIv = findViewById(R.id.no_wifi_img)

        val layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        val divider = ResourcesCompat.getDrawable(resources, R.drawable.toolbox_divider, theme)
        val dividerDec = DividerItemDecoration(divider)
        recyclerView.addItemDecoration(dividerDec)
        // The adapter must be created before bindView runs, which onCreate does; otherwise this
        // throws.
        recyclerView.adapter = networkDevicesAdapter!!

        wifiManager = WifiStateManager(this, this)
        turnOnWifiBtn!!.setOnClickListener { wifiManager!!.enableWifi()
            AnalyticsHelper.trackEvent("network_scanner","wifi","turn_on")

        }
        refreshBtn!!.setOnClickListener {
            // A non-null animation means a scan was started less than 15 seconds ago or has not
            // been stopped yet, so taps in that window start nothing.
            if (refreshBtn!!.animation == null) {
                startDiscovery(true)
                AnalyticsHelper.trackEvent("network_scanner","refresh",null)
            }
        }
        // When Wi-Fi is off or not connected, this also empties the list and stops the refresh
        // animation.
        renderView(WiFiUtils.isWifiConnected(this))

        // The ad stays hidden until updateAdVisibility sees at least two devices.
        adview = CustomNativeAdvancedAdView(this)
        findViewById<FrameLayout>(R.id.ad_container).addView(adview)
        adview!!.visibility = View.GONE
    }

    /**
     * Fragments on the back stack are popped first; the activity only finishes, and shows the
     * interstitial if one is held, when the stack is empty.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
            if (mInterstitialAd != null) {
                mInterstitialAd!!.show(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_scanner)

        setupToolbar()
        networkDevicesAdapter = NetworkDevicesAdapter(this, networkDevices)

        bindView()

        // The stored list is reused only if Wi-Fi is connected, an SSID can be read and that SSID
        // has saved devices; otherwise a new scan is started.
        val connectedWifi: WifiModel? = WiFiUtils.getConnectedWifi(applicationContext)
        if (WiFiUtils.isWifiConnected(this) && connectedWifi != null
            && SharedPref.getDevices(connectedWifi.ssid).isNotEmpty()) {
            // The handler reads nothing from the event and loads the list straight from
            // SharedPref, so a fresh empty event is enough here.
            onDeviceDiscovered(DevicesDiscoveredEvent())
        } else {
            startDiscovery(false)
        }
    }

    /**
     * Being sticky, an event posted before register in onStart is still delivered on register. An
     * empty IP is ignored, and only the first device with a matching IP is marked enabled.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDeviceAvailableEventReceived(deviceAvailableEvent: DeviceAvailableEvent) {
        if (StringUtils.isNonEmpty(deviceAvailableEvent.ipAddress)) {
            for (networkDevice in networkDevices) {
                if (deviceAvailableEvent.ipAddress == networkDevice.ipAddress) {
                    networkDevice.isEnabled = true
                    networkDevicesAdapter!!.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDeviceDiscovered(devicesDiscoveredEvent: DevicesDiscoveredEvent?) {
        val connectedWifi = WiFiUtils.getConnectedWifi(applicationContext)
        if (WiFiUtils.isWifiConnected(this) && connectedWifi != null) {
            networkDevices.clear()
            networkDevices.addAll(SharedPref.getDevices(connectedWifi.ssid))
            networkDevices.sortWith { device, other -> device.ipAddress.compareTo(other.ipAddress) }
            // Stored results turn the adapter's enabled flag on, while LastDiscoveredDevices turns
            // it off.
            networkDevicesAdapter!!.enabled = true
            networkDevicesAdapter!!.notifyDataSetChanged()
            // With zero devices the progress bar keeps whatever state renderView last gave it.
            if (networkDevices.size > 0) progressBar!!.visibility = View.GONE
            updateAdVisibility()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDeviceNameChanged(deviceNameChangedEvent: DeviceNameChangedEvent?) {
        // A device matches only when both its MAC address and its Wi-Fi name match, and only the
        // first match is renamed. The list is then re-sorted by IP.
        if (deviceNameChangedEvent != null && StringUtils.isNonEmpty(deviceNameChangedEvent.newName) && networkDevices.size > 0) {
            for (networkDevice in networkDevices) {
                if (deviceNameChangedEvent.macAddress == networkDevice.macAddress
                    && deviceNameChangedEvent.wifiName == networkDevice.wifiName) {
                    networkDevice.deviceAssignedName = deviceNameChangedEvent.newName
                    break
                }
            }
            networkDevices.sortWith { device, other -> device.ipAddress.compareTo(other.ipAddress) }
            networkDevicesAdapter!!.notifyDataSetChanged()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDiscoveredDevicesReceived(lastDiscoveredDevices: LastDiscoveredDevices?) {
        val connectedWifi = WiFiUtils.getConnectedWifi(applicationContext)
        if (lastDiscoveredDevices != null && lastDiscoveredDevices.deviceList != null
            && WiFiUtils.isWifiConnected(this) && connectedWifi != null) {
            networkDevices.clear()
            networkDevices.addAll(lastDiscoveredDevices.deviceList)
            networkDevices.sortWith { device, other -> device.ipAddress.compareTo(other.ipAddress) }
            networkDevicesAdapter!!.enabled = false
            networkDevicesAdapter!!.notifyDataSetChanged()
            if (networkDevices.size > 0) progressBar!!.visibility = View.GONE
            updateAdVisibility()
        }
    }

    override fun onStart() {
        super.onStart()
        // wifiManager is set in bindView, which onCreate calls, so it is non-null by the time
        // onStart runs.
        wifiManager!!.startListening()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Unregistering here stops events from touching the views while the activity is not
        // visible.
        EventBus.getDefault().unregister(this)
        wifiManager!!.stopListening()
    }


    override fun onWiFiStateChange(enabled: Boolean) {
        renderView(WiFiUtils.isWifiConnected(this))
    }

    /**
     * A new connection forces a scan without the connection check in startDiscovery.
     */
    override fun onWifiConnectionStateChange(connected: Boolean) {
        renderView(connected)
        if (connected) {
            startDiscovery(true)
        }
    }

    /**
     * There are three states: Wi-Fi disabled, enabled but not connected, and connected. Only the
     * connected state shows the progress bar and keeps the list.
     */
    private fun renderView(isWifiConnected: Boolean) {
        if (WiFiUtils.isWifiEnabled(this)) {
            turnOnWifiBtn!!.visibility = View.GONE
            if (isWifiConnected) {
                progressBar!!.visibility = View.VISIBLE
                noWifiConnected!!.visibility = View.GONE
                noDevicesArea!!.visibility = View.VISIBLE
                noWifiIv!!.visibility = View.GONE

            } else {
                progressBar!!.visibility = View.GONE
                noWifiConnected!!.visibility = View.VISIBLE
                noDevicesArea!!.visibility = View.VISIBLE
                noWifiIv!!.visibility = View.VISIBLE

                // wifi is disconnected, so clear all
                networkDevices.clear()
                networkDevicesAdapter!!.notifyDataSetChanged()
                // Clears the animation so the refresh button accepts taps again.
                setRefreshActionButtonState(false)
            }
        } else {
            progressBar!!.visibility = View.GONE
            turnOnWifiBtn!!.visibility = View.VISIBLE
            noDevicesArea!!.visibility = View.VISIBLE
            noWifiConnected!!.visibility = View.GONE
            noWifiIv!!.visibility = View.VISIBLE
            // wifi is not enabled, so clear all
            networkDevices.clear()
            networkDevicesAdapter!!.notifyDataSetChanged()
            setRefreshActionButtonState(false)
        }
    }

    /**
     * Passing true starts the rotation and a one-shot 15-second timer; because the tick interval
     * equals the total time, onTick does nothing and onFinish calls back with false.
     */
    private fun setRefreshActionButtonState(refreshing: Boolean) {
        if (refreshing) {
            refreshBtn!!.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.rotate_animation))

            object : CountDownTimer(15000, 15000) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    // stop the rotation after 15 seconds
                    setRefreshActionButtonState(false)
                }
            }.start()
        } else {
            // The animation is reset and cancelled, then set to null, because the click handler
            // checks for null.
            if (refreshBtn!!.animation != null) {
                refreshBtn!!.animation?.apply {
                    reset()
                    cancel()
                }
                refreshBtn!!.animation = null
            }
        }
    }

    /**
     * Passing true skips the connection check; onCreate passes false so that it scans only when
     * connected. The task runs on the thread pool, and this method does not wait for it.
     */
    private fun startDiscovery(overrideCheck: Boolean) {
        if (overrideCheck || WiFiUtils.isWifiConnected(this)) {
            setRefreshActionButtonState(true)
            GetDevicesFromDbTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Zero or one device hides the ad; two or more let AppHelper render it into the ad view.
     */
    private fun updateAdVisibility() {
        if (networkDevices.size >= 2) {
            AppHelper.renderAdView(this, adview!!)
        } else {
            adview!!.visibility = View.GONE
        }
    }
}
