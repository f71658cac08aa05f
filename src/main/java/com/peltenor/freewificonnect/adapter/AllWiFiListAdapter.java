/*
 * Backs a ListView of scanned networks held as WiFiModel objects. setData swaps in the list and
 * refreshes it, and getView fills one row with the SSID, an open or WPA2 label and a signal icon.
 * updateSuplicantState rewrites each model's connection state from the device's current
 * connection, but it only changes the models and does not notify the list. Icons are picked by
 * building a drawable name from a template resource and looking it up by name, with a fixed
 * level-3 icon when the lookup gives null.
 */
package com.peltenor.freewificonnect.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.common.Utils;
import com.peltenor.freewificonnect.common.enums.NetworkCapabilityEnum;
import com.peltenor.freewificonnect.model.WiFiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the networks passed to setData, with their signal and security.
 */
public class AllWiFiListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Never null once the constructor has run, because setData replaces null with an empty list.
     */
    private List<WiFiModel> mWiFiList = null;

    public AllWiFiListAdapter(Context pContext) {
        mContext = pContext;
        // Starts from an empty list, so getCount never sees null.
        setData(null);
    }

    @Override
    public int getCount() {
        return mWiFiList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWiFiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Reuses a recycled row when one is offered, so every widget below is set again for each
        // row and nothing from the earlier row is left behind.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.wifi_list_item, parent, false);
        } else {
            view = convertView;
        }

        final WiFiModel wifiModel = mWiFiList.get(position);

        TextView txtWifiName = (TextView) view.findViewById(R.id.tv_wifi_name);
        TextView txtWifiState = (TextView) view.findViewById(R.id.tv_wifi_state);
        ImageView imgWifiIcon = (ImageView) view.findViewById(R.id.img_wifi_icon);
        Button btnShareWifi = (Button) view.findViewById(R.id.btn_share_wifi);

        // The icon is always shown and the share button always hidden here, which resets whatever
        // a recycled row had.
        imgWifiIcon.setVisibility(View.VISIBLE);
        btnShareWifi.setVisibility(View.GONE);

        txtWifiName.setText(wifiModel.getSSID());

        // Only SECURITY_NONE counts as open; every other capability value is labelled WPA2.
        if (wifiModel.getCapabilities() == NetworkCapabilityEnum
                .SECURITY_NONE) {
            txtWifiState.setText(R.string.security_type_none);
        } else {
            txtWifiState.setText(R.string.security_type_wpa2);
        }

        String drawableName = Utils.getNameFromResId(R.drawable
                .ic_wifi_lock_signal_1_light);

        // calculateSignalLevel maps the RSSI onto 0..2 for three levels, so level runs 1..3; a
        // reading in the top band gives 2 + 1 = 3.
        int level = WifiManager.calculateSignalLevel(wifiModel.getLevel(), 3) + 1;

        //Replacing the signal value with calculated value, so that we can get the exact drawable name.
        drawableName = drawableName.replace("1", "" + level);

        //Remove the word 'lock_' if the WiFi SECURITY_TYPE is None.
        if (wifiModel.getCapabilities() ==
                NetworkCapabilityEnum.SECURITY_NONE) {
            // If the template name is ic_wifi_lock_signal_1_light, an open network at level 2
            // becomes ic_wifi_signal_2_light here. Every "1" in the name is replaced, not just the
            // level digit.
            drawableName = drawableName.replace("lock_", "");
        }

        // When the lookup gives null, the fallback shows the level-3 icon of the matching kind,
        // open or locked.
        Drawable drawable = Utils.getDrawableByName(drawableName);
        if (drawable != null) {
            imgWifiIcon.setImageDrawable(drawable);
        } else {
            if (wifiModel.getCapabilities() ==
                    NetworkCapabilityEnum.SECURITY_NONE) {
                imgWifiIcon.setImageResource(R.drawable.ic_wifi_signal_3_light);
            } else {
                imgWifiIcon.setImageResource(R.drawable.ic_wifi_lock_signal_3_light);
            }
        }

        // The model is stored on the row so click handlers can read it back from the view.
        view.setTag(wifiModel);

        return view;
    }

    /**
     * A non-null list is kept as it is, so the caller's own list is the one shown.
     */
    public void setData(List<WiFiModel> pWiFiList) {
        mWiFiList = pWiFiList;
        if (mWiFiList == null) {
            mWiFiList = new ArrayList<WiFiModel>();
        }

        // Refreshes the list at once, also during construction.
        notifyDataSetChanged();
    }

    /**
     * Marks the row of the network the device is joining with the new state, and the others as
     * disconnected.
     */
    public void updateSuplicantState(NetworkInfo.DetailedState detailedState) {
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The framework reports the SSID wrapped in double quotes, which are stripped so it can
        // match the stored names.
        String ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
        for (WiFiModel wiFiModel : mWiFiList) {
            // Each row defaults to DISCONNECTED, and only rows whose SSID matches the current
            // connection can become CONNECTED or CONNECTING. Any other detailed state, such as
            // FAILED, leaves even the matching row DISCONNECTED.
            NetworkInfo.State state = NetworkInfo.State.DISCONNECTED;
            if (ssid.equals(wiFiModel.getSSID())) {
                if (detailedState == NetworkInfo.DetailedState.CONNECTED) {
                    state = NetworkInfo.State.CONNECTED;
                } else if (detailedState == NetworkInfo.DetailedState.CONNECTING
                        || detailedState == NetworkInfo.DetailedState.AUTHENTICATING
                        || detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    state = NetworkInfo.State.CONNECTING;
                }
            }
            wiFiModel.setConnected(state);
        }
    }
}
