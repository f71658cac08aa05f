/*
 * Binds one Wi-Fi network row: its name, either a signal-strength icon (for scanned networks) or
 * an approximate distance in miles (for the rest), an open, shared or locked icon, and a tap
 * handler that opens the network's detail screen. The constructor looks up the row's child views
 * once. render must then be called for each model bound, and it overwrites the text, icons,
 * visibility and click listener.
 */
package com.peltenor.freewificonnect.holders;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.activity.WifiDetailActivity;
import com.peltenor.freewificonnect.application.BaseApplication;
import com.peltenor.freewificonnect.common.LocationUtils;
import com.peltenor.freewificonnect.common.Utils;
import com.peltenor.freewificonnect.common.enums.NetworkCapabilityEnum;
import com.peltenor.freewificonnect.dao.WifiModel;
import com.peltenor.freewificonnect.enums.DistanceUnit;
import com.peltenor.freewificonnect.helper.AnalyticsHelper;

public class WifiListItemHolder extends RecyclerView.ViewHolder {

    private TextView tvWifiName;
    private ImageView ivWifiStrength, ivWifiIcon;
    private TextView tvDistance;

    public WifiListItemHolder(View itemView) {
        super(itemView);

        this.ivWifiIcon = (ImageView) itemView.findViewById(R.id.img_wifi_icon);
        this.tvWifiName = (TextView) itemView.findViewById(R.id.tv_wifi_name);
        this.ivWifiStrength = (ImageView) itemView.findViewById(R.id.iv_wifi_strength);
        this.tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
    }

    /**
     * Does nothing when the model is null, so the row keeps whatever an earlier bind put there.
     * NetworkCapabilityEnum.valueOf throws if getCapability() returns null or a string that
     * matches no constant.
     */
    public void render(final Context context, final WifiModel wiFiModel) {
        if (wiFiModel != null) {
            tvWifiName.setText(wiFiModel.getSSID());

            // Exactly one of these two views is visible: the strength icon for scanned networks,
            // the distance text for the rest.
            ivWifiStrength.setVisibility(wiFiModel.isScanned() ? View.VISIBLE : View.GONE);
            tvDistance.setVisibility(!wiFiModel.isScanned() ? View.VISIBLE : View.GONE);

            // The distance text is set even for scanned rows, where it stays hidden.
            double distance = wiFiModel.getDistance();
            String distanceStr = "~" + LocationUtils.getFormattedDistance(distance, DistanceUnit.Miles, BaseApplication.getAppContext());
            tvDistance.setText(distanceStr);

            if (wiFiModel.isScanned()) {
                String wifiIconName = Utils.getNameFromResId(R.drawable.ic_wifi_signal_1);
                // calculateSignalLevel with 3 levels returns 0 to 2, so the strength runs from 1
                // to 3; the strongest bucket gives 2 + 1 = 3.
                int strengthValue = WifiManager.calculateSignalLevel(wiFiModel.getLevel(), 3) + 1;

                NetworkCapabilityEnum networkCapability = NetworkCapabilityEnum.valueOf(wiFiModel.getCapability());
                // For open networks any "lock_" part is removed from the name, so a drawable
                // without it is looked up.
                if (networkCapability == NetworkCapabilityEnum.SECURITY_NONE)
                    wifiIconName = wifiIconName.replace("lock_", "");

                // String.replace swaps every "1" in the name for the strength digit; strength 3
                // turns each "1" into "3".
                wifiIconName = wifiIconName.replace("1", strengthValue + "");
                Drawable signalIcon = Utils.getDrawableByName(wifiIconName);
                // If no drawable has the built name, the strength icon keeps its current image.
                if (signalIcon != null)
                    ivWifiStrength.setImageDrawable(signalIcon);
            }

            NetworkCapabilityEnum networkCapability = NetworkCapabilityEnum.valueOf(wiFiModel.getCapability());
            if (networkCapability == NetworkCapabilityEnum.SECURITY_NONE)
                ivWifiIcon.setImageResource(R.drawable.ic_wifi_open);
            else {
                // Secured networks with a non-blank stored password get the shared icon. Null,
                // empty or whitespace-only passwords fall back to the locked icon.
                if(wiFiModel.getPassword() != null && !wiFiModel.getPassword().trim().isEmpty())
                    ivWifiIcon.setImageResource(R.drawable.ic_wifi_shared);
                else
                    ivWifiIcon.setImageResource(R.drawable.ic_wifi_locked);
            }

            // The listener is replaced on every bind, so a recycled row opens the detail screen
            // for the model it currently shows. The activity receives the SSID and MAC address as
            // the "wifi_ssid" and "mac_address" extras.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (wiFiModel != null) {
                        Intent wifiDetailIntent = new Intent(context, WifiDetailActivity.class);
                        wifiDetailIntent.putExtra("wifi_ssid", wiFiModel.getSSID());
                        wifiDetailIntent.putExtra("mac_address", wiFiModel.getMacAddress());
                        context.startActivity(wifiDetailIntent);

                        AnalyticsHelper.getInstance().trackEvent("wifi", "view_detail", null);
                    }
                }
            });
        }
    }
}
