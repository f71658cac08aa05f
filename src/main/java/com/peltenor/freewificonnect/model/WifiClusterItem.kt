/*
 * Places a Wi-Fi network on a map cluster at a fixed position. Identity, hashing and ordering
 * depend only on wifiModel, so items at different positions with equal models are equal.
 */
package com.peltenor.freewificonnect.model

import com.google.android.gms.maps.model.LatLng
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.dao.WifiModel
import com.peltenor.freewificonnect.helper.WifiHelper
import com.google.maps.android.clustering.ClusterItem

class WifiClusterItem(lat: Double, lng: Double) : ClusterItem, Comparable<WifiClusterItem> {
    var wifiModel: WifiModel? = null
    var clusterName: String? = null
    override val position: LatLng = LatLng(lat, lng)
    var drawableResId: Int = R.drawable.ic_wifi_signal_4_light

    override fun equals(other: Any?): Boolean {
        if (other?.javaClass == WifiClusterItem::class.java) {
            // Position, name and drawable are ignored, and two items whose wifiModel is null
            // compare equal.
            return wifiModel == (other as WifiClusterItem).wifiModel
        }
        return false
    }

    override fun hashCode(): Int {
        if (wifiModel != null) {
            return wifiModel.hashCode()
        }
        return 0
    }

    override fun compareTo(other: WifiClusterItem): Int {
        // Null models are passed to the comparator unchanged.
        return WifiHelper.wifiComparator.compare(wifiModel, other.wifiModel)
    }
}
