package com.peltenor.freewificonnect.asynctask;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.peltenor.freewificonnect.dao.WifiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the stored Wi-Fi whose location lies inside the given map bounds.
 */
public class GetWifiInBoundsAsyncTask extends AsyncTask<LatLngBounds, Void, List<WifiModel>> {

    @Override
    protected List<WifiModel> doInBackground(LatLngBounds... bounds) {
        List<WifiModel> wifiInBounds = new ArrayList<>();
        for (WifiModel wifi : WifiModel.loadAllWithValidLocation()) {
            // Rows stored with a locality but no coordinates cannot be placed on the map.
            if (wifi.getLatitude() != null && wifi.getLongitude() != null
                    && bounds[0].contains(new LatLng(wifi.getLatitude(), wifi.getLongitude()))) {
                wifiInBounds.add(wifi);
            }
        }
        return wifiInBounds;
    }
}
