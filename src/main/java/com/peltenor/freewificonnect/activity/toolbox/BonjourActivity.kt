/*
 * Lists the Bonjour service types found on the local network, one row per type with a count of its
 * entries. Wi-Fi callbacks from WifiStateManager drive the screen: on connect, discovery restarts
 * after a short delay; on disconnect, it stops and the list is cleared. DiscoveryServiceListener
 * holds the found services as a map of maps. An EventBus REFRESH event makes the activity rebuild
 * the list from that map. Tapping a row pushes a fragment with that type's events onto the back
 * stack, and listening runs only between onStart and onStop.
 */
package com.peltenor.freewificonnect.activity.toolbox

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.activity.BaseActivity
import com.peltenor.freewificonnect.adapter.ServiceTypesAdapter
import com.peltenor.freewificonnect.adapter.datamodel.AdapterDataModel
import com.peltenor.freewificonnect.adapter.datamodel.ItemType
import com.peltenor.freewificonnect.adapter.datamodel.TitleSubtitleDataModel
import com.peltenor.freewificonnect.application.AppHelper
import com.peltenor.freewificonnect.common.WiFiUtils
import com.peltenor.freewificonnect.communication.DiscoveryServiceListener
import com.peltenor.freewificonnect.events.BonjourServiceEvents
import com.peltenor.freewificonnect.fragment.bonjour.BonjourSubServicesFragment
import com.peltenor.freewificonnect.helper.AnalyticsHelper
import com.peltenor.freewificonnect.helper.WifiStateManager
import com.peltenor.freewificonnect.interfaces.WiFiStateChangeListener
import com.peltenor.shared.view.CustomNativeAdvancedAdView

import javax.jmdns.ServiceEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BonjourActivity : BaseActivity(), WiFiStateChangeListener {

    /**
     * Holds the delayed discovery restart; onStop clears its queue so a pending restart cannot
     * create a listener after the activity stops.
     */
    private val discoveryHandler = Handler()
    /**
     * Null whenever discovery is not running, which lets REFRESH events and stopDiscovery skip
     * work.
     */
    private var discoveryServiceListener: DiscoveryServiceListener? = null

    private lateinit var serviceList: RecyclerView
    private lateinit var serviceTypesAdapter: ServiceTypesAdapter
    private lateinit var noServiceArea: LinearLayout
    private lateinit var turnOnWifiBtn: TextView
    private lateinit var progressBar: View
    private lateinit var wifiStateManager: WifiStateManager

    private fun bindView() {
        serviceList = findViewById(R.id.services_list)
        noServiceArea = findViewById(R.id.no_service)
        turnOnWifiBtn = findViewById(R.id.turn_on_wifi_btn)
        progressBar = findViewById(R.id.search_progress_bar)

        serviceList.layoutManager = LinearLayoutManager(this)

        turnOnWifiBtn.setOnClickListener { handleTurnOnWifiClick(it) }
    }

    private fun handleTurnOnWifiClick(view: View) {
        wifiStateManager.enableWifi()
    }

    private fun handleServiceItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // The row's view tag is looked up among the outer keys. If it is absent, no fragment
        // opens. The `!!` assumes discovery is running when a row is clicked.
        if (discoveryServiceListener!!.discoveredServices.containsKey(view.tag)) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.bonjour_frame,
                    BonjourSubServicesFragment.newInstance(discoveryServiceListener!!.discoveredServices[view.tag]!!.values.toList()),
                )
                .addToBackStack(null)
                .commit()
        }
        // Tracked on every click, even when no fragment was opened.
        AnalyticsHelper.trackEvent(
            "bonjour_browser",
            "show_sub_services",
            null
        )
    }

    /**
     * Stopping first means at most one listener exists; the old one is stopped and dropped before
     * a new one starts.
     */
    private fun restartDiscovery() {
        stopDiscovery()
        startDiscovery()
    }

    /**
     * Wi-Fi off shows the turn-on button. Wi-Fi on and connected shows the spinner while discovery
     * runs. Wi-Fi on but not connected shows the empty area. The empty area is left unchanged in
     * the Wi-Fi-off branch.
     */
    private fun renderView(isWifiConnected: Boolean) {
        if (WiFiUtils.isWifiEnabled(this)) {
            turnOnWifiBtn.visibility = View.GONE
            if (isWifiConnected) {
                progressBar.visibility = View.VISIBLE
                noServiceArea.visibility = View.GONE
            } else {
                progressBar.visibility = View.GONE
                noServiceArea.visibility = View.VISIBLE
            }
        } else {
            progressBar.visibility = View.GONE
            turnOnWifiBtn.visibility = View.VISIBLE
        }
    }

    private fun startDiscovery() {
        // Always creates a fresh listener, so any previous one must be stopped through
        // stopDiscovery first.
        discoveryServiceListener = DiscoveryServiceListener()
        discoveryServiceListener!!.start()
    }

    private fun stopDiscovery() {
        discoveryServiceListener?.let {
            it.stopDiscovery()
            discoveryServiceListener = null
        }
    }

    /**
     * Rebuilds the whole list on every refresh. Each outer key becomes the title and item key, and
     * the subtitle counts its inner entries; for example, a key with three entries formats
     * label_services with 3.
     */
    private fun updateAdapter(
        services: Map<String, Map<String, ServiceEvent>>,
    ) {
        val serviceTypeList: MutableList<AdapterDataModel> = mutableListOf()

        for (service in services) {
            serviceTypeList.add(
                AdapterDataModel(
                    TitleSubtitleDataModel(
                        service.key,
                        getString(R.string.label_services, service.value.size)
                    ), ItemType.ITEM, service.key
                )
            )
        }

        serviceTypesAdapter.setData(serviceTypeList.toMutableList())
        serviceTypesAdapter.notifyDataSetChanged()

        // An empty result keeps the spinner visible, so it stays up until the first type arrives.
        if (services.isNotEmpty()) {
            progressBar.visibility = View.GONE
        }

        // The ad is only shown once at least two service types were found
        val adAreaBonjour = findViewById<CustomNativeAdvancedAdView>(R.id.bonjour_ad_view)
        // renderAdView runs on every refresh while two or more types exist; with zero or one type
        // the view is hidden.
        if (services.size >= 2) {
            AppHelper.renderAdView(this, adAreaBonjour!!)
        } else {
            adAreaBonjour.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // Sub-service fragments added by row clicks are popped first. Only with an empty back
        // stack does the activity finish and show the interstitial, if one is loaded.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
            mInterstitialAd?.show(this)
        }
    }

    /**
     * MAIN delivery keeps adapter and view changes on the main thread. Other event values are
     * ignored, and so is REFRESH while discovery is stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBonjourEventReceived(bonjourServiceEvents: BonjourServiceEvents) {
        if (bonjourServiceEvents == BonjourServiceEvents.REFRESH) {
            discoveryServiceListener?.let { updateAdapter(it.discoveredServices) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bonjour)
        setupToolbar()

        serviceTypesAdapter = ServiceTypesAdapter(this) { parent, view, position, id ->
            handleServiceItemClick(parent, view, position, id)
        }
        bindView()
        serviceList.adapter = serviceTypesAdapter
        // The activity is passed both as context and as the listener that receives the Wi-Fi
        // callbacks.
        wifiStateManager = WifiStateManager(this, this)

    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop so events only arrive while the activity is started.
        EventBus.getDefault().register(this)
        wifiStateManager.startListening()
    }

    override fun onStop() {
        super.onStop()
        // Pending restarts are removed before stopDiscovery, so none can start a new listener
        // afterwards.
        discoveryHandler.removeCallbacksAndMessages(null)
        wifiStateManager.stopListening()
        stopDiscovery()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The enabled flag is ignored; the view is rendered from the current connection state instead.
     */
    override fun onWiFiStateChange(enabled: Boolean) = renderView(WiFiUtils.isWifiConnected(this))

    override fun onWifiConnectionStateChange(connected: Boolean) {
        renderView(connected)
        if (connected) {
            // Each connected callback posts its own restart after 500 ms; each restart stops the
            // previous listener first.
            discoveryHandler.postDelayed({ restartDiscovery() }, 500)
        } else {
            stopDiscovery()
            // Clears rows from the lost network so no stale types remain.
            serviceTypesAdapter.setData(listOf())
            serviceTypesAdapter.notifyDataSetChanged()
        }
    }
}
