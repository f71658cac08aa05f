/*
 * Backs a ListView of WifiModel entries that mixes networks found by a scan with ones known only
 * by distance. getView shows a signal icon for scanned entries and an approximate distance in
 * miles for the rest. A blocked flag overrides both with a blocked icon. Each row is tagged with
 * its model so one shared click listener can open WifiDetailActivity for it. The adapter owns its
 * list: setData copies entries in and getData hands out a copy.
 */
package com.peltenor.freewificonnect.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.activity.WifiDetailActivity;
import com.peltenor.freewificonnect.common.Utils;
import com.peltenor.freewificonnect.common.enums.NetworkCapabilityEnum;
import com.peltenor.freewificonnect.dao.WifiModel;
import com.peltenor.freewificonnect.enums.DistanceUnit;
import com.peltenor.freewificonnect.helper.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public class NewWifiListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Only ever cleared and refilled, never reassigned, so no caller's list is held here.
     */
    private final List<WifiModel> mWiFiList;

    public NewWifiListAdapter(Context pContext) {
        mContext = pContext;
        mWiFiList = new ArrayList<>();
        // Passing its own empty list is harmless: clear empties it and addAll then adds nothing.
        setData(mWiFiList);
    }

    @Override
    public int getCount() {
        return mWiFiList.size();
    }

    public List<WifiModel> getData() {
        return new ArrayList<>(mWiFiList);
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
        final View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.new_wifi_list_item, parent, false);
        } else {
            view = convertView;
        }

        final WifiModel wifiModel = mWiFiList.get(position);

        TextView txtWifiName = view.findViewById(R.id.tv_wifi_name);
        TextView txtWifiDistance = view.findViewById(R.id.tv_distance);
        ImageView imgWifiIcon = view.findViewById(R.id.img_wifi_icon);

        txtWifiName.setText(wifiModel.getSSID());

        // Scanned entries show only the icon and the others only the distance text, though the
        // distance text is filled either way.
        if (wifiModel.isScanned()) {
            imgWifiIcon.setVisibility(View.VISIBLE);
            txtWifiDistance.setVisibility(View.GONE);
        } else {
            imgWifiIcon.setVisibility(View.GONE);
            txtWifiDistance.setVisibility(View.VISIBLE);
        }
        txtWifiDistance.setText("~" + wifiModel.getDistance() + " " +
                mContext.getString(DistanceUnit.Miles.getValue()));

        if (wifiModel.isScanned()) {

            String drawableName = Utils.getNameFromResId(R.drawable
                    .ic_wifi_lock_signal_1_light);

            // Scales the model's level to 1..3 by integer division, which holds while getLevel
            // stays below LEVEL_NUM. With LEVEL_NUM 5, level 4 gives 4*3/5+1 = 3 and level 1 gives
            // 1*3/5+1 = 1.
            int level = wifiModel.getLevel() * 3 / WifiModel.LEVEL_NUM + 1;

            //Remove the word 'lock_' if the WiFi SECURITY_TYPE is None.
            if (NetworkCapabilityEnum.valueOf(wifiModel.getCapability()) ==
                    NetworkCapabilityEnum.SECURITY_NONE) {
                drawableName = drawableName.replace("lock_", "");
            }

            //Replacing the signal value with calculated value, so that we can get the exact drawable name.
            drawableName = drawableName.replace("1", "" + level);
            Drawable drawable = Utils.getDrawableByName(drawableName);
            if (drawable != null) {
                imgWifiIcon.setImageDrawable(drawable);
            } else {
                if (NetworkCapabilityEnum.valueOf(wifiModel.getCapability()) ==
                        NetworkCapabilityEnum.SECURITY_NONE) {
                    imgWifiIcon.setImageResource(R.drawable.ic_wifi_signal_3_light);
                } else {
                    imgWifiIcon.setImageResource(R.drawable.ic_wifi_lock_signal_3_light);
                }
            }
        }

        // getIsBlocked is a Boolean that may be null, which counts as not blocked. When true it
        // overrides the scanned or unscanned display, showing the blocked icon even for entries
        // without a scan.
        if (wifiModel.getIsBlocked() != null && wifiModel.getIsBlocked()) {
            txtWifiDistance.setVisibility(View.GONE);
            imgWifiIcon.setVisibility(View.VISIBLE);
            imgWifiIcon.setImageResource(R.drawable.ic_blocked);
        }

        view.setTag(wifiModel);
        // Every row shares one listener, which finds its model through the tag set just above.
        view.setOnClickListener(onClickListener);
        return view;
    }

    /**
     * Copies the entries in, with null meaning empty; it does not notify the list, so callers
     * refresh it themselves.
     */
    public void setData(List<WifiModel> pWiFiList) {
        mWiFiList.clear();
        if(pWiFiList != null) {
            mWiFiList.addAll(pWiFiList);
        }
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mContext != null) {
                WifiModel wifiModel = (WifiModel) v.getTag();
                // Opens the detail screen for the tagged model, then records a view_detail event.
                Intent intent = WifiDetailActivity.getIntent(mContext, wifiModel);
                mContext.startActivity(intent);
                AnalyticsHelper.trackEvent("wifi", "view_detail", null);
            }
        }
    };
}
