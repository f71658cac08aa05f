/*
 * Keys for Wi-Fi types, custom broadcast action names for sleep on and off with a numeric ID for
 * each, and the port number used for file transfer.
 */
package com.peltenor.freewificonnect.constansts;

/**
 * class containing all the constants related to wifi
 */
public class WifiConstants {

    public static final String KEY_SHARED_WIFI = "shared_wifi";

    public static final String KEY_OPEN_WIFI = "open_wifi";

    public static final String KEY_PROTECTED_WIFI = "protected_wifi";

    public static final String WIFI_TYPE = "wifi_type";

    public static final String SLEEP_ON_BROADCAST = "intent.action.SLEEP_ON";

    public static final String SLEEP_OFF_BROADCAST = "intent.action.SLEEP_OFF";

    /**
     * Each sleep broadcast has its own ID, 1000 for on and 1001 for off, so the two can be told
     * apart by number.
     */
    public static final int SLEEP_ON_BROADCAST_ID = 1000;

    public static final int SLEEP_OFF_BROADCAST_ID = 1001;

    public static final int FILE_TRANSFER_PORT = 9005;
}
