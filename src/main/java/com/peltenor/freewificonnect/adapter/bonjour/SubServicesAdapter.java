/*
 * Shows the events of one Bonjour service type as rows of name and IPv4 address; tapping a row
 * replaces the Bonjour frame with that event's detail fragment and adds it to the back stack.
 */
package com.peltenor.freewificonnect.adapter.bonjour;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.activity.BaseActivity;
import com.peltenor.freewificonnect.fragment.bonjour.ServiceDetailFragment;
import com.peltenor.freewificonnect.helper.AnalyticsHelper;

import java.util.ArrayList;

import javax.jmdns.ServiceEvent;

public class SubServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<ServiceEvent> subServices;

    public SubServicesAdapter(Context context, ArrayList<ServiceEvent> subServices) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        // The list is kept by reference, so the adapter reads the caller's list and any later
        // changes to it.
        this.subServices = subServices;
    }

    public ServiceEvent getItem(int position) {
        return this.subServices.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = this.layoutInflater.inflate(R.layout.sub_service_layout, parent, false);
        // Every row uses the same layout, so the view type is ignored.
        return new SubServiceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SubServiceHolder) {
            SubServiceHolder viewHolder = (SubServiceHolder) holder;
            viewHolder.subServiceName.setText(this.getItem(position).getName());
            // Without an IPv4 address the IP view is cleared.
            if (this.getItem(position).getInfo().getInet4Address() != null) {
                viewHolder.subServiceIp.setText(this.getItem(position).getInfo().getInet4Address().getHostAddress());
            } else {
                viewHolder.subServiceIp.setText("");
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.bonjour_frame, ServiceDetailFragment.newInstance(subServices.get(position))).addToBackStack(null).commit();
                    AnalyticsHelper.getInstance().trackEvent("bonjour_browser", "show_sub_service_details", null);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an event when the list changes.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (this.subServices != null) ? this.subServices.size() : 0;
    }

    /**
     * Caches the name and address views once per row, so binding sets text without looking them up
     * again.
     */
    public static class SubServiceHolder extends RecyclerView.ViewHolder {

        TextView subServiceName;
        TextView subServiceIp;

        /**
         * Constructor holder view
         *
         * @param itemView the item view
         */
        public SubServiceHolder(View itemView) {
            super(itemView);

            this.subServiceName = (TextView) itemView.findViewById(R.id.sub_service_name);
            this.subServiceIp = (TextView) itemView.findViewById(R.id.sub_service_ip);
        }
    }
}
