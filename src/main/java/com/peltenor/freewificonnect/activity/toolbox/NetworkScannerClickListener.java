/*
 * Click listener for the network scanner screen: kind 0 calls the turn-on-Wi-Fi handler and any
 * other kind calls the refresh handler, each given the activity and the clicked view.
 */
package com.peltenor.freewificonnect.activity.toolbox;

import android.view.View;

public final class NetworkScannerClickListener implements View.OnClickListener {
    public final int kind;
    public final NetworkScannerActivity activity;

    public NetworkScannerClickListener( NetworkScannerActivity activity ,
                                        int kind ) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick( View view ) {
        switch (kind) {
            case 0: NetworkScannerActivity.onTurnOnWifiClicked(activity, view);
                break;
            default: NetworkScannerActivity.onRefreshClicked(activity, view);
                break;
        }
    }
}
