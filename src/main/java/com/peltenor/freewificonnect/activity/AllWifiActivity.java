/*
 * Shows the networks of one category, chosen by the "wifi_type" extra, in a list with an ad view.
 * The list is filled from WiFiUtils' type-based map at creation and again after each scan result.
 * The activity listens for scan results only while resumed, and each resume starts a new scan and
 * renders the ad.
 */
package com.peltenor.freewificonnect.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.adapter.NewWifiListAdapter;
import com.peltenor.freewificonnect.common.WiFiUtils;
import com.peltenor.freewificonnect.dao.WifiModel;
import com.peltenor.freewificonnect.helper.WifiScanner;
import com.peltenor.freewificonnect.interfaces.OnWifiScanResultsListener;
import com.peltenor.shared.view.CustomNativeAdvancedAdView;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class AllWifiActivity extends BaseActivity implements OnWifiScanResultsListener {

    private NewWifiListAdapter allWiFiListAdapter = null;

    private CustomNativeAdvancedAdView mAdview = null;

    private WifiScanner mScanner = null;

    private String mType = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_all_wifi);
        // Selects both the title and which list of the type-based map is shown; the values handled
        // are "open_wifi", "shared_wifi" and "protected_wifi".
        this.mType = this.getIntent().getStringExtra("wifi_type");
        this.setTitle(this.getTitleByType(mType));

        final ListView allWifiList = (ListView) this.findViewById(R.id.all_wifi_list);
        this.mAdview = (CustomNativeAdvancedAdView) this.findViewById(R.id.all_wifi_ad_view);
        this.allWiFiListAdapter = new NewWifiListAdapter(this);
        allWifiList.setAdapter(allWiFiListAdapter);
        this.mScanner = new WifiScanner(this);
        // Fills the list from whatever WiFiUtils already holds, before the first scan started in
        // onResume has delivered results.
        this.fillWifiList(this.mType);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so scan callbacks reach only a visible activity.
        this.mScanner.addOnWifiScanResultListener(this);
        this.mScanner.startScan();
        this.renderAdView(this.mAdview);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mScanner.removeWifiScanResultListener(this);
    }

    private String getTitleByType(String type) {
        String title = null;
        switch (type) {
            case "open_wifi":
                title = this.getString(R.string.open_wifi_title);
                break;
            case "shared_wifi":
                title = this.getString(R.string.shared_wifi_title);
                break;
            case "protected_wifi":
                title = this.getString(R.string.protected_wifi_title);
                break;
        }

        // A type other than the three cases returns null.
        return title;
    }

    /**
     * Replaces the adapter's data and notifies it, so the list redraws with the current contents
     * of the map.
     */
    private void fillWifiList(String wifiType) {
        final HashMap<String, List<WifiModel>> typeBasedList = WiFiUtils.getTypeBasedList();
        // The adapter gets the map's list for this type as is; a type with no entry passes null.
        this.allWiFiListAdapter.setData(typeBasedList.get(wifiType));
        this.allWiFiListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConnectionStateChanged(final boolean wifiConnectionIsActive) {
        // unused
    }

    //Appelé lorsque l'état du wifi a changé
    @Override
    public void onWifiStateChange(final boolean isWifiEnabled) {
        // unused
    }

    //Appelé lorsqu'un scan a été réalisé
    @Override
    public void onWifiScanResults(final List<WifiModel> wifiNetworks) {
        // The list passed in is ignored; the list is read again from WiFiUtils for the
        // type this activity shows.
        this.fillWifiList(this.mType);
    }

}
