/*
 * Shows WifiClusterItem entries in a RecyclerView by rendering each item's WifiModel into a
 * WifiListItemHolder, and reports row clicks to a listener in AdapterView.OnItemClickListener
 * form. The list is held as passed, with null replaced by an empty one.
 */
package com.peltenor.freewificonnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.adapter.holders.WifiListItemHolder;
import com.peltenor.freewificonnect.model.WifiClusterItem;

import java.util.ArrayList;
import java.util.List;

public class WiFiListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<WifiClusterItem> mWiFiList = null;

    public WiFiListAdapter(Context pContext, List<WifiClusterItem> pWiFiList) {
        mContext = pContext;
        mWiFiList = pWiFiList;
        if (mWiFiList == null) {
            mWiFiList = new ArrayList<WifiClusterItem>();
        }

    }

    @Override
    public int getItemCount() {
        return mWiFiList.size();
    }

    @Override
    public WifiListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View wifiItemView = inflater.inflate(R.layout.new_wifi_list_item, parent, false);
        return new WifiListItemHolder(wifiItemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Forwards to the typed overload below; holders come only from onCreateViewHolder, so the
        // cast holds.
        onBindViewHolder((WifiListItemHolder) holder, position);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void onBindViewHolder(final WifiListItemHolder holder, int position) {
        holder.render(mContext, mWiFiList.get(position).getWifiModel());
        holder.itemView.setTag(mWiFiList.get(position).getWifiModel());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnItemClickListener must be called before any row is clicked, since the
                // listener is used without a null check. The position is read at click time so a
                // row moved after binding reports where it is now; the parent argument is always
                // null.
                mOnItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), 0L);
            }
        });
    }
}
