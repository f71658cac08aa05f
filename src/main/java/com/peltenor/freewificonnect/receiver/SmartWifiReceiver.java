package com.peltenor.freewificonnect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltenor.freewificonnect.application.BaseApplication;
import com.peltenor.freewificonnect.common.WiFiUtils;
import com.peltenor.freewificonnect.helper.WifiHelper;

import java.util.Calendar;

/**
 * Receiver for handling the smart wifi functionality
 */
public class SmartWifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "intent.action.SLEEP_ON":
                if (WiFiUtils.isWifiEnabled(context)) {
                    WiFiUtils.setWifiEnabled(context, false);
                }
                BaseApplication.setSleepModeActivated(true);
                break;
            case "intent.action.SLEEP_OFF":
                if (!WiFiUtils.isWifiEnabled(context)) {
                    WiFiUtils.setWifiEnabled(context, true);
                }

                BaseApplication.setSleepModeActivated(false);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(BaseApplication.getSleepOnTime());
                calendar.add(Calendar.DATE, 1);
                BaseApplication.setSleepOnTime(calendar.getTimeInMillis());

                calendar.setTimeInMillis(BaseApplication.getSleepOffTime());
                calendar.add(Calendar.DATE, 1);
                BaseApplication.setSleepOffTime(calendar.getTimeInMillis());

                WifiHelper.addAlertsForSleepMode(context);
                break;

            case Intent.ACTION_BATTERY_LOW:
                // if low battery mode enabled then disable wifi when battery level is low
                if (BaseApplication.isLowBatteryModeEnabled() && WiFiUtils.isWifiEnabled(context)) {
                    WiFiUtils.setWifiEnabled(context, false);
                    BaseApplication.setWifiDisabledSmartly(true);
                }
                break;
            case Intent.ACTION_BATTERY_OKAY:
                // if wifi is disabled due to low battery mode then enable it when battery level is good
                if (BaseApplication.isWifiDisabledSmartly() && !BaseApplication.isSleepModeActivated()) {
                    BaseApplication.setWifiDisabledSmartly(false);
                    if (!WiFiUtils.isWifiEnabled(context)) {
                        WiFiUtils.setWifiEnabled(context, true);
                    }
                }
                break;
        }
    }
}
