/*
 * Starts a background upload of Wi-Fi records, but only when a network is active and connected and
 * the list is not null; in any other case the call does nothing and reports nothing.
 */
package com.peltenor.freewificonnect.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peltenor.application.LibBaseApplication;
import com.peltenor.freewificonnect.callables.UploadWifiCallable;
import com.peltenor.freewificonnect.dao.WifiModel;
import com.peltenor.shared.task.CallableTask;

import java.util.List;

public class FreeWifiManager {

    private static final String LOGGER_TAG = FreeWifiManager.class.getSimpleName();

    public static void uploadWifiDetailsToServer(List<WifiModel> wifiList) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) LibBaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network. An empty list still
        // passes the null check and is uploaded.
        boolean shouldUpload = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (shouldUpload &&
                wifiList != null) {
            CallableTask task = new CallableTask(new UploadWifiCallable(wifiList));
            task.execute();
        }
    }
}
