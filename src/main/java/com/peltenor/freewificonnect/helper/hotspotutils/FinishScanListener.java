package com.peltenor.freewificonnect.helper.hotspotutils;

import java.util.ArrayList;

/**
 * Receives, on the main thread, the IPv4 addresses of the hotspot's clients found by
 * WifiApManager.getClientList.
 */
public interface FinishScanListener {
    void onFinishScan(ArrayList<String> clients);
}
