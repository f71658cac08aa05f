/*
 * Lists Bonjour service types, the keys of a map from type to events keyed by name, as rows
 * showing each type's event count, and inserts one ad row while the ad view is set and visible.
 * getItemCount, getItemViewType and getActualServicePosition must agree on where that ad row sits,
 * since binding maps each adapter position back to a type index through them. Tapping a type opens
 * a fragment with that type's events.
 */
package com.peltenor.freewificonnect.adapter.bonjour;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.activity.BaseActivity;
import com.peltenor.freewificonnect.fragment.bonjour.BonjourSubServicesFragment;
import com.peltenor.freewificonnect.helper.AnalyticsHelper;
import com.peltenor.freewificonnect.holders.AdViewHolder;
import com.peltenor.freewificonnect.holders.toolbox.ServiceTypeViewHolder;
import com.peltenor.shared.view.CustomNativeAdvancedAdView;

import java.util.ArrayList;
import java.util.HashMap;

import javax.jmdns.ServiceEvent;

public class ServiceTypesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    final int TYPE_SERVICE = 0;
    final int TYPE_ADVIEW = 1;
    private ArrayList<String> serviceTypes = new ArrayList<>();
    private HashMap<String, HashMap<String, ServiceEvent>> serviceEventsMap;
    private Context context;
    private LayoutInflater layoutInflater = null;
    private CustomNativeAdvancedAdView mAdview = null;

    public ServiceTypesAdapter(Context context, HashMap<String, HashMap<String, ServiceEvent>> serviceEventsMap) {
        this.context = context;

        this.serviceEventsMap = serviceEventsMap;
        // Types are copied once from the key set, in the map's iteration order; later map changes
        // appear only after refreshData.
        this.serviceTypes.addAll(serviceEventsMap.keySet());

        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setAdview(CustomNativeAdvancedAdView adView) {
        mAdview = adView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View view;

        switch (viewType) {
            case TYPE_SERVICE:
                view = this.layoutInflater.inflate(R.layout.service_item_layout, parent, false);
                viewHolder = new ServiceTypeViewHolder(view);
                break;

            case TYPE_ADVIEW:
                // The single ad view is wrapped as is, so the list holds at most one ad row.
                viewHolder = new AdViewHolder(mAdview);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ServiceTypeViewHolder) {
            ServiceTypeViewHolder viewHolder = (ServiceTypeViewHolder) holder;
            final String serviceType = this.serviceTypes.get(getActualServicePosition(position));
            viewHolder.render(context, serviceType, serviceEventsMap.get(serviceType).size());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.bonjour_frame, BonjourSubServicesFragment.newInstance(new ArrayList<ServiceEvent>(serviceEventsMap.get(serviceType).values()))).addToBackStack(null).commit();
                    AnalyticsHelper.getInstance().trackEvent("bonjour_browser", "show_sub_services", null);
                }
            });
        }
    }

    // Maps an adapter position to an index in serviceTypes, skipping the ad row
    private int getActualServicePosition(int position) {
        // Example with the ad visible: three rows are service, ad, service, so position 2 maps to
        // index 1; with five rows the ad is at 2 and positions 3 and 4 map to indexes 2 and 3.
        if (mAdview != null && mAdview.getVisibility() == View.VISIBLE) {
            if (getItemCount() == 3) {
                if (position == 2) {
                    position--;
                }
            } else if (getItemCount() > 3) {
                if (position > 2) {
                    position--;
                }
            }
        }

        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int typeView = TYPE_SERVICE;

        // The ad row sits at position 1 when there are one or two types and at position 2 with
        // three or more.
        if (mAdview != null && mAdview.getVisibility() == View.VISIBLE) {
            if (getItemCount() == 2 && position == 1) {
                typeView = TYPE_ADVIEW;
            } else if (getItemCount() == 3 && position == 1) {
                typeView = TYPE_ADVIEW;
            } else if (getItemCount() > 3 && position == 2) {
                typeView = TYPE_ADVIEW;
            }
        }

        return typeView;
    }

    @Override
    public int getItemCount() {
        int count = 0;

        // No types gives zero rows, so the ad is never shown alone.
        if (this.serviceTypes != null && this.serviceTypes.size() > 0) {
            count = this.serviceTypes.size();
            if (mAdview != null && mAdview.getVisibility() == View.VISIBLE) {
                count++;
            }
        }

        return count;
    }

    /**
     * Only rebuilds the type list; the caller still has to notify the adapter for the rows to
     * change.
     */
    public void refreshData() {
        if (this.serviceEventsMap != null) {
            this.serviceTypes.clear();
            this.serviceTypes.addAll(this.serviceEventsMap.keySet());
        }
    }
}
