/*
 * Renders the home list's button that opens the Wi-Fi map screen. The constructor only looks up
 * views, so render must be called before a tap does anything. The click logs a
 * "home_screen"/"view_all" analytics event and then starts WifiMapActivity from the given context.
 */
package com.peltenor.freewificonnect.holders.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.activity.WifiMapActivity;
import com.peltenor.freewificonnect.helper.AnalyticsHelper;

public class ViewNetworkMapHolder extends RecyclerView.ViewHolder {

    LinearLayout showNetworkMapBtn;
    TextView tvNetworkMap;
    public ViewNetworkMapHolder(View itemView) {
        super(itemView);
        showNetworkMapBtn = (LinearLayout) itemView.findViewById(R.id.show_map_btn);
        tvNetworkMap = (TextView) itemView.findViewById(R.id.tvNetworkMap);

    }

    /**
     * Installs a fresh listener on each call, capturing the latest context.
     */
    public void render(final Context context){
        showNetworkMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.getInstance().trackEvent("home_screen", "view_all", null);
                Intent mapIntent = new Intent(context, WifiMapActivity.class);
                context.startActivity(mapIntent);
            }
        });
    }
}
