/*
 * Binds the home screen's top card: the currently connected network (if any), a share button for
 * it, and a location image. The connected network's row is drawn by a WifiListItemHolder built on
 * this same itemView. render overrides that holder's tap handling and sends taps on the connected
 * container to the detail screen with a CONNECTED state. It shows a placeholder icon when nothing
 * is connected and no location image is loaded.
 */
package com.peltenor.freewificonnect.holders.home;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.activity.WifiDetailActivity;
import com.peltenor.freewificonnect.common.enums.NetworkCapabilityEnum;
import com.peltenor.freewificonnect.dao.WifiModel;
import com.peltenor.freewificonnect.fragment.ShareDialogFragment;
import com.peltenor.freewificonnect.helper.AnalyticsHelper;
import com.peltenor.freewificonnect.holders.WifiListItemHolder;
import com.squareup.picasso.Picasso;

public class WifiLocationViewHolder extends RecyclerView.ViewHolder {

    private ImageView currentLocationImg;

    private LinearLayout connectedWifiLl;
    private ImageView wifiIconHolder;
    private ImageView wifiShareBtn;
    private WifiListItemHolder wifiListItemHolder;

    public WifiLocationViewHolder(View itemView) {
        super(itemView);

        currentLocationImg = (ImageView) itemView.findViewById(R.id.current_location_img);
        connectedWifiLl = (LinearLayout) itemView.findViewById(R.id.connected_wifi_container);
        wifiShareBtn = (ImageView) itemView.findViewById(R.id.btn_share_wifi);
        wifiIconHolder = (ImageView) itemView.findViewById(R.id.no_connected_wifi_img);
        // Shares itemView, so this layout must also contain img_wifi_icon, tv_wifi_name,
        // iv_wifi_strength and tv_distance. If any is missing, findViewById gives null and the
        // inner render throws.
        wifiListItemHolder = new WifiListItemHolder(itemView);
    }

    public void render(final Context context, final WifiModel connectedWifi, String locationImgUrl){
        if(connectedWifi != null){
            connectedWifiLl.setVisibility(View.VISIBLE);
            wifiIconHolder.setVisibility(View.GONE);

            wifiListItemHolder.render(context, connectedWifi);
            // Must follow the inner render, which puts a detail-opening listener on itemView.
            // Clearing it leaves the container listener below as the path to the detail screen, so
            // that intent always carries the connection state.
            itemView.setOnClickListener(null);
            // valueOf throws for a null or unknown capability string; open networks get no share
            // button.
            if (NetworkCapabilityEnum.valueOf(connectedWifi.getCapability()) ==  NetworkCapabilityEnum.SECURITY_NONE)
                wifiShareBtn.setVisibility(View.GONE);
            else{
                wifiShareBtn.setVisibility(View.VISIBLE);
                wifiShareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The context must be an AppCompatActivity, or this cast throws when the
                        // button is clicked. The "dialog" tag check stops a second share dialog
                        // opening while one is already attached.
                        if(((AppCompatActivity)context).getSupportFragmentManager().findFragmentByTag("dialog") == null){
                            ShareDialogFragment newFragment = new ShareDialogFragment();
                            newFragment.setWifiModel(connectedWifi);
                            newFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "dialog");
                        }

                        // Logged on every click, even when an existing dialog meant no new one
                        // opened.
                        AnalyticsHelper.getInstance().trackEvent("home_screen", "share", "clicked");
                    }
                });
            }

            connectedWifiLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent wifiDetailIntent = new Intent(context, WifiDetailActivity.class);
                    wifiDetailIntent.putExtra("wifi_ssid", connectedWifi.getSSID());
                    wifiDetailIntent.putExtra("mac_address", connectedWifi.getMacAddress());
                    // Passes the connected state to the detail screen as the enum's name string.
                    wifiDetailIntent.putExtra("connection_state", NetworkInfo.State.CONNECTED.name());
                    context.startActivity(wifiDetailIntent);

                    AnalyticsHelper.getInstance().trackEvent("home_screen", "current_wifi", "clicked");
                }
            });
        }
        else{
            // With no connected network, show the placeholder icon and hide the row and the share
            // button.
            wifiIconHolder.setVisibility(View.VISIBLE);
            connectedWifiLl.setVisibility(View.GONE);
            wifiShareBtn.setVisibility(View.GONE);
        }

        // A non-blank URL loads through Picasso and hides the placeholder, even when no network is
        // connected. A null or blank URL leaves the current image and the visibility set above.
        if(locationImgUrl != null && !locationImgUrl.trim().isEmpty()){
            Picasso.with(context).load(locationImgUrl).into(currentLocationImg);
            wifiIconHolder.setVisibility(View.GONE);
        }
    }
}
