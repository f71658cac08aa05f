/*
 * Mirrors the integer Wi-Fi state codes from WifiManager as enum constants and turns a code back
 * into its constant through a switch.
 */
package com.peltenor.freewificonnect.common.enums;

import android.net.wifi.WifiManager;

public enum WiFiStateEnum {
    WIFI_STATE_DISABLING,
    WIFI_STATE_DISABLED,
    WIFI_STATE_ENABLING,
    WIFI_STATE_ENABLED,
    WIFI_STATE_UNKNOWN;

    /**
     * This overloads the built-in valueOf(String) with an int parameter. Any int outside the five
     * WifiManager state codes matches no case and returns null, so callers must check for null.
     */
    public static WiFiStateEnum valueOf(final int state) {
        WiFiStateEnum returnState = null;
        switch (state) {
            case WifiManager.WIFI_STATE_DISABLING:
                returnState = WIFI_STATE_DISABLING;
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                returnState = WIFI_STATE_DISABLED;
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                returnState = WIFI_STATE_ENABLING;
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                returnState = WIFI_STATE_ENABLED;
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
                returnState = WIFI_STATE_UNKNOWN;
                break;
        }
        return returnState;
    }
}
