/*
 * On any broadcast it is registered for, starts WifiConnectService and sets up the sleep-mode
 * alerts through WifiHelper, without checking the intent's action.
 */
package com.peltenor.freewificonnect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltenor.freewificonnect.helper.WifiHelper;
import com.peltenor.freewificonnect.service.WifiConnectService;

/**
 * Boot Complete receiver
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, WifiConnectService.class);
        context.startService(serviceIntent);

        WifiHelper.setupAlertsForSleepMode(context);
    }
}
