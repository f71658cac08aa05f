/*
 * Lists the Wi-Fi items of one map cluster or marker in a vertical RecyclerView and opens
 * WifiDetailActivity for the tapped row's WifiModel. setData must come before onCreateView, which
 * hands the list held at that moment to the adapter.
 */
package com.peltenor.freewificonnect.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.activity.WifiDetailActivity
import com.peltenor.freewificonnect.adapter.WiFiListAdapter
import com.peltenor.freewificonnect.model.WifiClusterItem

/**
 * The Wi-Fi of one map cluster or marker, shown over the map; a row opens its detail screen.
 */
class WifiListFragment : Fragment() {
    /**
     * Stays empty until setData is called, so a fragment shown without it lists nothing.
     */
    private var wifiClusterItems: List<WifiClusterItem> = ArrayList()

    fun setData(items: List<WifiClusterItem>) {
        // The click handler reads this field by row position, so it must hold the same items, in
        // the same order, as the list the adapter shows.
        wifiClusterItems = items
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_wifi_cluster_list, container, false)
        val wifiList = rootView.findViewById<RecyclerView>(R.id.wifi_cluster_list)
        wifiList.layoutManager = LinearLayoutManager(context)
        val adapter = WiFiListAdapter(context, wifiClusterItems)
        // The row position indexes wifiClusterItems directly: tapping row 2 opens the detail of
        // wifiClusterItems[2].
        adapter.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
            startActivity(WifiDetailActivity.getIntent(requireContext(), wifiClusterItems[position].wifiModel!!))
        })
        wifiList.adapter = adapter
        return rootView
    }
}
