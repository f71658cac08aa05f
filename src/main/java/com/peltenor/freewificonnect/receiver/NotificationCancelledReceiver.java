package com.peltenor.freewificonnect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltenor.freewificonnect.application.SharedPref;

/**
 * Delete intent of the free Wi-Fi notification: the swipe time starts NotificationHelper's quiet
 * period.
 */
public class NotificationCancelledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPref.setCurrentTimeAsLastNotiSwipedTime(context);
    }
}
