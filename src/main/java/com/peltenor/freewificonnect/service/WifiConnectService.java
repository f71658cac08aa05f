/*
 * Service that scans for Wi-Fi and publishes the results over the EventBus. onCreate registers a
 * WifiConfigurationChangeReceiver with this service as its listener for Wi-Fi state, scan-result
 * and supplicant broadcasts. Each start posts SCAN_STARTED and asks for a scan. onScanResult keeps
 * one entry per SSID, sorts the list, filters the open networks, caches both lists in
 * ApplicationCache and posts LIST_CACHED. Wi-Fi on and off and supplicant state changes are posted
 * on the bus again as events.
 */
package com.peltenor.freewificonnect.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.peltenor.freewificonnect.common.ApplicationCache;
import com.peltenor.freewificonnect.common.EventBusKey;
import com.peltenor.freewificonnect.common.WiFiUtils;
import com.peltenor.freewificonnect.common.enums.NetworkCapabilityEnum;
import com.peltenor.freewificonnect.common.enums.WiFiStateEnum;
import com.peltenor.freewificonnect.interfaces.WifiConfigurationChangeListener;
import com.peltenor.freewificonnect.model.WiFiModel;
import com.peltenor.freewificonnect.receiver.WifiConfigurationChangeReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Scans for Wi-Fi while the free Wi-Fi feature is on. Each start scans again; the scanned networks
 * are cached as the free and the all list for WiFiPagerAdapter, and Wi-Fi and supplicant state
 * changes are passed on over the bus.
 */
public class WifiConnectService extends Service implements WifiConfigurationChangeListener {

    private WifiManager mWifiManager = null;
    private WifiConfigurationChangeReceiver mReceiver = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        mReceiver = new WifiConfigurationChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        // Registered once for each service instance and unregistered in onDestroy.
        registerReceiver(mReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Posted before the request, so subscribers get it even when the scan is refused and the
        // last results are listed at once.
        EventBus.getDefault().post(EventBusKey.SCAN_STARTED);
        // A refused scan request lists the last results instead.
        if (!mWifiManager.startScan()) {
            onScanResult();
        }
        // START_STICKY makes the system restart the service after its process is killed and call
        // onStartCommand again with a null intent, which starts a new scan.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start commands.
        return null;
    }

    @Override
    public void onScanResult() {
        List<WiFiModel> allWifiList = new ArrayList<>();
        List<WiFiModel> freeWifiList = new ArrayList<>();
        // getSSID returns a UTF-8 name in double quotes, which ScanResult.SSID lacks, so removing
        // them lets the two compare: "\"Cafe\"" becomes "Cafe".
        String connectedSSID = mWifiManager.getConnectionInfo().getSSID().replace("\"", "");
        for (ScanResult scanResult : mWifiManager.getScanResults()) {
            WiFiModel wiFiModel = new WiFiModel();
            // Only the SSID is set before the contains check, so the check depends on how
            // WiFiModel compares SSIDs. The first scan result for an SSID supplies its BSSID and
            // level.
            wiFiModel.setSSID(scanResult.SSID);
            // Hidden networks and further access points of a listed network are left out.
            if (scanResult.SSID == null || scanResult.SSID.isEmpty() || allWifiList.contains(wiFiModel)) {
                continue;
            }
            wiFiModel.setBSSID(scanResult.BSSID);
            wiFiModel.setLevel(scanResult.level);
            wiFiModel.setCapabilities(WiFiUtils.getSecurity(scanResult.capabilities));
            // The match is exact, so a network counts as connected only when its SSID is exactly
            // the unquoted connected SSID.
            wiFiModel.setConnected(scanResult.SSID.equals(connectedSSID) ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            allWifiList.add(wiFiModel);
        }
        // The list is sorted before filtering, so the free list keeps the same order as the all
        // list.
        Collections.sort(allWifiList);
        for (WiFiModel wiFiModel : allWifiList) {
            // Only networks whose security maps to SECURITY_NONE go into the free list.
            if (wiFiModel.getCapabilities() == NetworkCapabilityEnum.SECURITY_NONE) {
                freeWifiList.add(wiFiModel);
            }
        }
        ApplicationCache appCache = ApplicationCache.getInstance();
        // Each scan replaces both lists, and readers must use these exact keys.
        appCache.put("free_wifi_list", freeWifiList);
        appCache.put("all_wifi_list", allWifiList);
        // Posted after both puts, so a subscriber reacting to it finds both lists already cached.
        EventBus.getDefault().post(EventBusKey.LIST_CACHED);
    }

    @Override
    public void onWifiEnabled() {
        EventBus.getDefault().post(WiFiStateEnum.WIFI_STATE_ENABLED);
    }

    @Override
    public void onWifiDisabled() {
        EventBus.getDefault().post(WiFiStateEnum.WIFI_STATE_DISABLED);
    }

    @Override
    public void onSupplicantStateChange(NetworkInfo.DetailedState supplicantState) {
        // Posted as the DetailedState value itself, so subscribers tell it apart by its type.
        EventBus.getDefault().post(supplicantState);
    }

    /**
     * These listener callbacks do nothing here; only Wi-Fi state, supplicant state and scan
     * results lead to bus events.
     */
    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onLinkConfigurationChanged() {
    }

    @Override
    public void onConfiguredNetworkChange() {
    }
}
