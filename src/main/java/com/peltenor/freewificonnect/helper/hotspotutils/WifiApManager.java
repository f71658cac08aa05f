package com.peltenor.freewificonnect.helper.hotspotutils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Turns the device's Wi-Fi hotspot on and off through the Wi-Fi manager's hidden hotspot calls,
 * reached by reflection. Where the platform lacks a call (setWifiApEnabled is gone from Android 8
 * on) the request fails and returns false.
 */
public class WifiApManager {
    private static final String LOGGER_TAG = WifiApManager.class.getSimpleName();
    /**
     * WifiManager.WIFI_AP_STATE_ENABLED, a hidden constant.
     */
    private static final int WIFI_AP_STATE_ENABLED = 13;
    private static final int WIFI_AP_STATE_FAILED = 14;
    private static final int REACHABLE_TIMEOUT = 300;
    /**
     * The kernel's ARP table, where the hotspot's clients appear. Runs on a desktop point it at a
     * file of their own, so no address outside loopback is checked.
     */
    public static String arpTablePath = "/proc/net/arp";

    private final WifiManager wifiManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WifiApManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Asks the Wi-Fi manager to start (enabled) or stop the hotspot with this configuration.
     * True when the request was accepted.
     */
    public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
        try {
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            return (Boolean) method.invoke(wifiManager, wifiConfig, enabled);
        } catch (Exception e) {
            Log.e(LOGGER_TAG, "setWifiApEnabled failed", e);
            return false;
        }
    }

    private int getWifiApState() {
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            return (Integer) method.invoke(wifiManager);
        } catch (Exception e) {
            Log.e(LOGGER_TAG, "getWifiApState failed", e);
            return WIFI_AP_STATE_FAILED;
        }
    }

    public boolean isWifiApEnabled() {
        return getWifiApState() == WIFI_AP_STATE_ENABLED;
    }

    /**
     * Reads the ARP table on a background thread and hands the clients' addresses to the listener
     * on the main thread. Rows without a hardware address are skipped; with onlyReachables, so is
     * every address that does not answer within REACHABLE_TIMEOUT ms.
     */
    public void getClientList(final boolean onlyReachables, final FinishScanListener finishListener) {
        new Thread(() -> {
            final ArrayList<String> clients = new ArrayList<>();
            try (BufferedReader br = new BufferedReader(new FileReader(arpTablePath))) {
                String line;
                while ((line = br.readLine()) != null) {
                    // IP address, HW type, flags, HW address, mask, device
                    String[] splitted = line.split(" +");
                    if (splitted.length >= 4 && splitted[3].matches("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}")
                            && !splitted[3].equals("00:00:00:00:00:00")) {
                        if (!onlyReachables || InetAddress.getByName(splitted[0]).isReachable(REACHABLE_TIMEOUT)) {
                            clients.add(splitted[0]);
                        }
                    }
                }
            } catch (IOException e) {
                Log.e(LOGGER_TAG, "reading the ARP table failed", e);
            }
            mainHandler.post(() -> finishListener.onFinishScan(clients));
        }).start();
    }
}
