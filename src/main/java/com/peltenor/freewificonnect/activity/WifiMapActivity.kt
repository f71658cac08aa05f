/*
 * Shows Wi-Fi spots on a map around a given point: onCreate reads the latitude and longitude that
 * getIntent stores, loads every WifiModel with its distance from there, and hands the list to the
 * WifiMapFragment in the layout. The map is requested asynchronously and set up in onMapReady.
 * Tapping a marker's or a cluster's info opens a WifiListFragment over the map through the back
 * stack, and the ad view is rendered again on each resume.
 */
package com.peltenor.freewificonnect.activity

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.application.AppHelper
import com.peltenor.freewificonnect.dao.WifiModel
import com.peltenor.freewificonnect.fragment.WifiListFragment
import com.peltenor.freewificonnect.fragment.WifiMapFragment
import com.peltenor.freewificonnect.interfaces.OnInfoClickListener
import com.peltenor.freewificonnect.model.WifiClusterItem
import com.peltenor.freewificonnect.presenter.WifiMapScreeenContract
import com.peltenor.shared.view.CustomNativeAdvancedAdView

class WifiMapActivity : BaseActivity(), OnMapReadyCallback, WifiMapScreeenContract.View {
    private lateinit var mapFragment: WifiMapFragment
    private lateinit var adView: CustomNativeAdvancedAdView
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_wifi_map)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        mapFragment = supportFragmentManager.findFragmentById(R.id.map_fragment) as WifiMapFragment
        // getMapAsync(this) leads to onMapReady, where the fragment sets up the map.
        mapFragment.getMapAsync(this)
        mapFragment.setOnInfoClickListener(onInfoClickListener)

        adView = findViewById(R.id.ad_view)

        mapFragment.animateToLocation()

        // Both extras are expected as Double values, as getIntent puts them; if an extra is
        // missing, the cast fails.
        val latitude = intent.extras?.get(EXTRA_LATITUDE) as Double
        val longitude = intent.extras?.get(EXTRA_LONGITUDE) as Double
        val models:MutableList<WifiModel> = WifiModel.loadAllWifiWithDistance(latitude, longitude);
        mapFragment.setData(models)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mapFragment.initilizeMap()
    }

    /**
     * Set during construction, so it already exists when onCreate passes it to the fragment. Both
     * callbacks open the same list fragment; the marker case wraps its single item in a
     * one-element list.
     */
    private val onInfoClickListener: OnInfoClickListener = object : OnInfoClickListener {
        override fun onClusterInfoClick(wifiClusterItems: Collection<WifiClusterItem>) {
            val items = ArrayList(wifiClusterItems)
            val wifiListFragment = WifiListFragment()
            wifiListFragment.setData(items)
            // Raised above the map so the list fragment added to this container shows on top.
            findViewById<View>(R.id._wifi_list_content).bringToFront()
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.add(R.id._wifi_list_content, wifiListFragment, null)
            // Added to the back stack so pressing back removes the list and returns to the map.
            transaction.addToBackStack(null)
            transaction.commit()
        }

        override fun onMarkerInfoClick(wifiClusterItem: WifiClusterItem) {
            val wifiClusterItems: MutableList<WifiClusterItem> = ArrayList()
            wifiClusterItems.add(wifiClusterItem)
            val wifiListFragment = WifiListFragment()
            wifiListFragment.setData(wifiClusterItems)
            findViewById<View>(R.id._wifi_list_content).bringToFront()
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.add(R.id._wifi_list_content, wifiListFragment, null)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rendered again on every resume, not only once in onCreate.
        AppHelper.renderAdView(this, adView);
    }

    companion object {
        const val EXTRA_LATITUDE = "latitude"
        const val EXTRA_LONGITUDE = "longitude"
        /**
         * Builds the launch intent with the two coordinates that onCreate reads back.
         */
        fun getIntent(context: Context, location: Location): Intent {
            val intent = Intent(context, WifiMapActivity::class.java)
            intent.putExtra(EXTRA_LATITUDE, location.latitude)
            intent.putExtra(EXTRA_LONGITUDE, location.longitude)
            return intent
        }
    }
}
