/*
 * Shows a RecyclerView list of jmDNS ServiceEvents with each service's name and IPv4 address,
 * wiring every row to an AdapterItemClickListener of kind 1. That click comes back through
 * onSubServiceClick, which puts a ServiceDetailFragment for the service into bonjour_frame on the
 * back stack and logs an analytics event. The list is held by reference, so the caller's later
 * changes show once the adapter is notified.
 */
package com.peltenor.freewificonnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.activity.BaseActivity;
import com.peltenor.freewificonnect.fragment.bonjour.ServiceDetailFragment;
import com.peltenor.freewificonnect.helper.AnalyticsHelper;

import java.util.List;

import javax.jmdns.ServiceEvent;

public class SubServicesAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * May be null, in which case getItemCount reports 0 and binding never reaches getItem.
     */
    private final List<ServiceEvent> subServices;

    public SubServicesAdapter(Context context, List<ServiceEvent> subServices) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.subServices = subServices;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.sub_service_layout, parent, false);
        return new SubServiceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubServiceHolder) {
            SubServiceHolder subServiceHolder = (SubServiceHolder) holder;
            subServiceHolder.subServiceName.setText(getItem(position).getName());
            // getInet4Address is null for a service without an IPv4 address; the text is then
            // cleared so a recycled holder does not keep an old address.
            if (getItem(position).getInfo().getInet4Address() != null) {
                subServiceHolder.subServiceIp.setText(getItem(position).getInfo().getInet4Address().getHostAddress());
            } else {
                subServiceHolder.subServiceIp.setText("");
            }
            // The position is fixed at bind time; each rebind installs a fresh listener with the
            // new position.
            subServiceHolder.itemView.setOnClickListener(new AdapterItemClickListener(this, position, 1));
        }
    }

    @Override
    public int getItemCount() {
        if (subServices != null) {
            return subServices.size();
        } else {
            return 0;
        }
    }

    public ServiceEvent getItem(int position) {
        return subServices.get(position);
    }

    // Shows the details of the clicked sub service in the bonjour frame
    public static void onSubServiceClick(SubServicesAdapter subServicesAdapter, int position, View view) {
        // Requires the adapter to have been built with a BaseActivity context, otherwise this cast
        // throws ClassCastException.
        FragmentManager fragmentManager = ((BaseActivity) subServicesAdapter.context).getSupportFragmentManager();
        // Puts the detail fragment for the clicked service into bonjour_frame, in place of the list.
        fragmentManager.beginTransaction()
                .replace(R.id.bonjour_frame, ServiceDetailFragment.newInstance(subServicesAdapter.subServices.get(position)), null)
                .addToBackStack(null)
                .commit();
        AnalyticsHelper.trackEvent("bonjour_browser", "show_sub_service_details", null);
    }

    public static class SubServiceHolder extends RecyclerView.ViewHolder {
        TextView subServiceName;
        TextView subServiceIp;

        public SubServiceHolder(View itemView) {
            super(itemView);
            subServiceName = itemView.findViewById(R.id.sub_service_name);
            subServiceIp = itemView.findViewById(R.id.sub_service_ip);
        }
    }
}
