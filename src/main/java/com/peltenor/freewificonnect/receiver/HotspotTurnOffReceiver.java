/*
 * Turns off the device's Wi-Fi hotspot when a broadcast arrives, but only if it is on at that
 * moment.
 */
package com.peltenor.freewificonnect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.common.WiFiUtils;
import com.peltenor.freewificonnect.helper.hotspotutils.WifiApManager;

public class HotspotTurnOffReceiver extends BroadcastReceiver {
    public HotspotTurnOffReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiApManager wifiApManager = new WifiApManager(context);
        boolean isWiFiAPOn = wifiApManager.isWifiApEnabled();
        if (isWiFiAPOn) {
            // A configuration is built even to disable the hotspot: the saved name with the saved
            // password when hotspot security is set in preferences, otherwise an open one, and
            // false asks for the hotspot to be off.
            wifiApManager.setWifiApEnabled(SharedPref.getHotspotSecurity(context) ? WiFiUtils.getProtectedWifiConfiguration(SharedPref.getHotspotName(context), SharedPref.getHotspotPassword(context)) : WiFiUtils.getOpenWifiConfiguration(SharedPref.getHotspotName(context)), false);
            // The stored time is reset to 0 only when the hotspot was on; if it was already off,
            // nothing is written.
            SharedPref.setAutoTurnOffTime(context, 0);
        }
    }
}
