package com.peltenor.freewificonnect.interfaces

import com.peltenor.freewificonnect.model.WifiClusterItem

/**
 * Taps on the map's info windows: a cluster's window hands over all its items, a single
 * marker's window its one item.
 */
interface OnInfoClickListener {
    fun onClusterInfoClick(wifiClusterItems: Collection<WifiClusterItem>)
    fun onMarkerInfoClick(wifiClusterItem: WifiClusterItem)
}
