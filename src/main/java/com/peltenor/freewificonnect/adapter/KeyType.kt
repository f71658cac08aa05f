/*
 * Keys that HomeWifiAdapter.setData reads its sections by, placing them in its own fixed order.
 */
package com.peltenor.freewificonnect.adapter

enum class KeyType {
    HEADER,
    OTHER,
    SCANNED_WIFI_CATEGORY,
    SCANNED_WIFI_ITEMS,
    DOWNLOADED_WIFI_CATEGORY,
    DOWNLOADED_WIFI_ITEMS
}
