/*
 * Turns Wi-Fi off and on in response to four broadcast actions: sleep on, sleep off, battery low
 * and battery okay. Two flags in SharedPref link these cases. The sleep-mode flag stops
 * battery-okay from turning Wi-Fi back on during sleep. The smartly-disabled flag records that low
 * battery, not the user, turned Wi-Fi off. Any other action is ignored.
 */
package com.peltenor.freewificonnect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.common.WiFiUtils;
import com.peltenor.freewificonnect.constansts.WifiConstants;
import com.peltenor.freewificonnect.helper.WifiHelper;

import java.util.Calendar;

/**
 * Receiver for handling the smart wifi functionality
 */
public class SmartWifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case WifiConstants.SLEEP_ON_BROADCAST:
                if (WiFiUtils.isWifiEnabled(context)) {
                    WiFiUtils.setWifiEnabled(context, false);
                }
                // The flag is set even when Wi-Fi was already off, so a later battery-okay
                // broadcast leaves it off while sleep lasts.
                SharedPref.setSleepModeActivated(context, true);
                break;
            case WifiConstants.SLEEP_OFF_BROADCAST:
                if (!WiFiUtils.isWifiEnabled(context)) {
                    WiFiUtils.setWifiEnabled(context, true);
                }

                SharedPref.setSleepModeActivated(context, false);

                // When sleep ends, both stored times move one calendar day ahead. For example, on
                // at 23:00 and off at 07:00 become the next night's 23:00 and the following
                // morning's 07:00. The alerts are then added again for those new times.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(SharedPref.getSleepOnTime(context));
                calendar.add(Calendar.DATE, 1);
                SharedPref.setSleepOnTime(context, calendar.getTimeInMillis());

                calendar.setTimeInMillis(SharedPref.getSleepOffTime(context));
                calendar.add(Calendar.DATE, 1);
                SharedPref.setSleepOffTime(context, calendar.getTimeInMillis());

                WifiHelper.addAlertsForSleepMode(context);
                break;

            case Intent.ACTION_BATTERY_LOW:
                // if low battery mode enabled then disable wifi when battery level is low
                if (SharedPref.isLowBatteryModeEnabled(context) && WiFiUtils.isWifiEnabled(context)) {
                    WiFiUtils.setWifiEnabled(context, false);
                    // Only Wi-Fi that this case switched off is marked, so battery-okay never
                    // turns on Wi-Fi that the user had switched off.
                    SharedPref.setWifiDisabledSmartly(context, true);
                }
                break;
            case Intent.ACTION_BATTERY_OKAY:
                // if wifi is disabled due to low battery mode then enable it when battery level is good
                if (SharedPref.isWifiDisabledSmartly(context) && !SharedPref.isSleepModeActivated(context)) {
                    SharedPref.setWifiDisabledSmartly(context, false);
                    if (!WiFiUtils.isWifiEnabled(context)) {
                        WiFiUtils.setWifiEnabled(context, true);
                    }
                }
                break;
        }
    }
}
