package com.peltenor.freewificonnect.model.network

/**
 * A device found on the network: its address, MAC and host name.
 */
data class Device(val ipAddress: String?, val macAddress: String?, val deviceName: String?)
