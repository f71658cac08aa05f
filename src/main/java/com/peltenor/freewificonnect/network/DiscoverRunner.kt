/*
 * Probes hosts subnet.start through subnet.(start + count - 1) one after another, waiting up to a
 * second for each, and adds every host that answers to results.
 */
package com.peltenor.freewificonnect.network

import java.io.IOException
import java.net.InetAddress
import java.util.Collections

/**
 * Pings count hosts of the subnet, from subnet.start on, and keeps those that answer in results.
 */
class DiscoverRunner(private val subnet: String?, private val start: Int, private val count: Int) : Runnable {

    /**
     * Synchronized, so another thread may read the list while run is still appending.
     */
    val results: MutableList<InetAddress> = Collections.synchronizedList(mutableListOf<InetAddress>())

    override fun run() {
        // until excludes the end: with start 1 and count 254, the hosts .1 through .254 are
        // probed.
        for (host in start until start + count) {
            try {
                val address = InetAddress.getByName("$subnet.$host")
                if (address.isReachable(TIMEOUT_MILLIS)) {
                    results.add(address)
                }
            } catch (e: IOException) {
                // A host that cannot be resolved or probed is logged, and the loop goes on with
                // the next one.
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val TIMEOUT_MILLIS = 1000
    }
}
