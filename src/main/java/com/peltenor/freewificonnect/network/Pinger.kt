/*
 * Finds hosts on a local network by handing address ranges to DiscoverRunner threads and joining
 * them all. It then turns each collected InetAddress into a Device with its IP, a MAC address and
 * a canonical host name. The subnet overload splits a fixed span across NUM_THREADS runners, while
 * the list overload starts one runner per address. Other hosts' MACs come from the ARP table file,
 * and the local device's MAC comes from WiFiUtils. Both calls block until every thread is joined.
 */
package com.peltenor.freewificonnect.network

import android.util.Log
import com.peltenor.freewificonnect.common.WiFiUtils
import com.peltenor.freewificonnect.extensions.LOGGER_TAG
import com.peltenor.freewificonnect.model.network.Device
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.LinkedList

object Pinger {

    @JvmStatic
    fun getDevicesOnNetwork(subnet: String?):List<Device>{
        val addressList = mutableListOf<InetAddress>()

        Log.d(LOGGER_TAG, "getDevicesOnNetwork started")

        val runners = arrayOfNulls<DiscoverRunner>(NUM_THREADS)
        val threads = arrayOfNulls<Thread>(NUM_THREADS)

        for (currentThread in 0 until NUM_THREADS) {
            // Each runner gets start currentThread * 12 and count 12, so thread 3 starts at 36 and
            // the 20 runners receive starts 0 to 228.
            runners[currentThread] = DiscoverRunner(subnet, currentThread * 12, 12)
            threads[currentThread] = Thread(runners[currentThread])
        }

        // Start the threads
        for (currentThread in 0 until NUM_THREADS) {
            threads[currentThread]!!.start()
        }

        // Wait for completion
        for (currentThread in 0 until NUM_THREADS) {
            try {
                threads[currentThread]!!.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        for (currentThread in 0 until NUM_THREADS) {
            // A runner with null results adds nothing. Each address is rebuilt from its literal
            // host address, and the original is kept if that throws.
            addressList.addAll(runners[currentThread]?.results?.map { address ->
                try {
                    InetAddress.getByName(address.hostAddress)
                } catch (e: UnknownHostException) {
                    address
                }
            } ?: emptyList())
        }

        val myAddress = WiFiUtils.getLocalIpv4Address()
        val connectedDevices = addressList.map{ address ->
            if(myAddress != null && myAddress == address.hostAddress){
                Device(address.hostAddress,WiFiUtils.getMyDeviceMacAddress(),address.canonicalHostName)
            }else{
                Device(address.hostAddress,getMacFromArpCache(address.hostAddress),address.canonicalHostName)
            }
        }

        return connectedDevices
    }

    /**
     * Returns column 3 of the first ARP row whose column 0 equals ip. It returns null when ip is
     * null, that MAC fails the pattern, no row matches, or reading throws.
     */
    private fun getMacFromArpCache(ip: String?): String? {
        if (ip == null)
            return null
        var br: BufferedReader? = null
        try {
            // Runs and tests name a stand-in ARP file with loopback rows in this property.
            br = BufferedReader(FileReader(System.getProperty(ARP_FILE_PROPERTY, "/proc/net/arp")))
            var line: String
            while (br.readLine().also { line = it } != null) {
                // Columns are split on runs of spaces, and rows with fewer than four fields are
                // skipped.
                var splitted = line.split(" +".toRegex()).toTypedArray()
                if (splitted != null && splitted.size >= 4) {
                    // Basic sanity check
                    val rowIp = splitted[0]
                    if (ip == rowIp) {
                        var mac = splitted[3]
                        // Six two-digit hex groups joined by colon or dash, in any case, e.g.
                        // aa:bb:cc:dd:ee:ff.
                        val macRegex = "^([0-9A-F]{2}[:-]){5}([0-9A-F]{2})$".toRegex(RegexOption.IGNORE_CASE)
                        if (mac.matches(macRegex)) {
                            return mac
                        } else {
                            return null
                        }
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                br?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }


    private const val NUM_THREADS = 20
    /**
     * System property naming the ARP file to read; /proc/net/arp is used when it is unset.
     */
    const val ARP_FILE_PROPERTY = "freewificonnect.arp.file"

    @JvmStatic
    fun getDevicesOnNetwork(ipAddresses: ArrayList<String>):List<Device>{
        val addressList = LinkedList<InetAddress>()

        Log.d(LOGGER_TAG, "getDevicesOnNetwork started")

        val runners = arrayOfNulls<DiscoverRunner>(ipAddresses.size)
        val threads = arrayOfNulls<Thread>(ipAddresses.size)

        // An empty list gives the range 0..-1, so no threads start and an empty list is returned.
        for (currentThread in 0..ipAddresses.indices.last) {
            val network = ipAddresses[currentThread].substring(0,ipAddresses[currentThread].lastIndexOf("."))
            val startThreadIP = Integer.valueOf(ipAddresses[currentThread].substring(ipAddresses[currentThread].lastIndexOf(".")+1))

            runners[currentThread] = DiscoverRunner(network, startThreadIP, 1)
            threads[currentThread] = Thread(runners[currentThread])
        }

        // Start the threads
        for (currentThread in 0..ipAddresses.indices.last) {
            threads[currentThread]!!.start()
        }

        // Wait for completion
        for (currentThread in 0..ipAddresses.indices.last) {
            try {
                threads[currentThread]!!.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        for (currentThread in 0..ipAddresses.indices.last) {
            addressList.addAll(runners[currentThread]!!.results.map { address ->
                try {
                    InetAddress.getByName(address.hostAddress)
                } catch (e: UnknownHostException) {
                    address
                }
            })
        }

        val myAddress = WiFiUtils.getLocalIpv4Address()
        val connectedDevices = addressList.map{ address ->
            if(myAddress != null && myAddress == address.hostAddress){
                Device(address.hostAddress,WiFiUtils.getMyDeviceMacAddress(),address.canonicalHostName)
            }else{
                Device(address.hostAddress,getMacFromArpCache(address.hostAddress),address.canonicalHostName)
            }
        }

        return connectedDevices
    }

}
