/*
 * Lists the user's blocked Wi-Fi networks, with a text view standing in when there are none.
 * onCreate sets up the adapter once. onResume reloads the list from WifiModel every time the
 * screen returns to the front, then decides whether the ad is shown.
 */
package com.peltenor.freewificonnect.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.ListView
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.adapter.NewWifiListAdapter
import com.peltenor.freewificonnect.application.AppHelper
import com.peltenor.freewificonnect.dao.WifiModel
import com.peltenor.freewificonnect.helper.AnalyticsHelper
import com.peltenor.shared.view.CustomNativeAdvancedAdView

class BlockedActivity : BaseActivity() {

    private lateinit var blockedListAdapter: NewWifiListAdapter
    private lateinit var adview: CustomNativeAdvancedAdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_blocked)

        adview = findViewById(R.id.blocked_wifi_ad_view)

        val emptyListView = findViewById<TextView>(R.id.empty_view)
        val blockedListView = findViewById<ListView>(R.id.blocked_wifi_list)

        blockedListAdapter = NewWifiListAdapter(this)
        blockedListView.adapter = blockedListAdapter
        // The ListView shows emptyListView in place of the list while the adapter holds no rows.
        blockedListView.emptyView = emptyListView

        //log blocked list screen open count with key
        AnalyticsHelper.trackEvent("block_screen", "block", "opened")
    }

    override fun onResume() {
        super.onResume()

        val blockedWifi = WifiModel.loadAllBlockedWifi()
        blockedListAdapter.setData(blockedWifi)
        blockedListAdapter.notifyDataSetChanged()

        // The ad only renders when two or more blocked networks are listed. With zero or one, it
        // is set to GONE and takes no space.
        if (blockedWifi.size >= 2) {
            AppHelper.renderAdView(this, adview)
        } else {
            adview.visibility = View.GONE
        }
    }
}
