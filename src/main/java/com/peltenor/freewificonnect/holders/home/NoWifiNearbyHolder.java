/*
 * Shows a status message and a loading spinner in the home list's placeholder row, both chosen
 * from the current HomeState. For the fetch states it also checks live network connectivity
 * through the application context, so the same state can give different text depending on whether
 * a connection exists at bind time.
 */
package com.peltenor.freewificonnect.holders.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.application.BaseApplication;
import com.peltenor.freewificonnect.common.WiFiUtils;
import com.peltenor.freewificonnect.enums.HomeState;
import com.wang.avi.AVLoadingIndicatorView;

public class NoWifiNearbyHolder extends RecyclerView.ViewHolder {

    TextView wifiStatusTv;
    AVLoadingIndicatorView loadingIndicatorView;

    public NoWifiNearbyHolder(View itemView) {
        super(itemView);
        wifiStatusTv = (TextView) itemView.findViewById(R.id.wifi_status_tv);
        loadingIndicatorView = (AVLoadingIndicatorView) itemView.findViewById(R.id.loader);
    }

    /**
     * A null state leaves the text and the spinner unchanged.
     */
    public void render(HomeState homeState){
        if(homeState != null){
            int textResId;
            switch(homeState){

                // While waiting for a location, the spinner shows whatever the connectivity.
                case FETCHING_LOCATION:
                    textResId = R.string.location_waiting_text;
                    loadingIndicatorView.show();
                    break;

                // Both fetch states show the syncing text and a spinner only while a network
                // connection exists. Without one they show the no-internet text and hide the
                // spinner.
                case FETCHING_DATA:
                case DATA_FETCHED:
                    if(WiFiUtils.haveNetworkConnection(BaseApplication.getAppContext())){
                        textResId = R.string.syncing_nearby_available_wifi_text;
                        loadingIndicatorView.show();
                    }
                    else{
                        textResId = R.string.no_internet_text;
                        loadingIndicatorView.hide();
                    }
                    break;

                // Every other HomeState value lands here: no-wifi-found text, spinner hidden.
                default:
                    textResId = R.string.err_message_no_wifi_found_text;
                    loadingIndicatorView.hide();
                    break;
            }

            wifiStatusTv.setText(textResId);
        }
    }
}
