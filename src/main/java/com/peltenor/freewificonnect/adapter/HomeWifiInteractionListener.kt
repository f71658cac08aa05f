/*
 * Callback through which the home list reports a tapped entry by its tag, which may be null.
 */
package com.peltenor.freewificonnect.adapter

interface HomeWifiInteractionListener {
    fun onItemClicked(tag: String?)
}
