/*
 * Binds one RecyclerView row that shows a service type and how many services it holds. The
 * constructor looks up both text views once, and render fills them in.
 */
package com.peltenor.freewificonnect.holders.toolbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peltenor.freewificonnect.R;

/**
 * View holder for service type item
 */
public class ServiceTypeViewHolder extends RecyclerView.ViewHolder {
    private TextView subServiceCount;
    private TextView serviceTypeName;

    public ServiceTypeViewHolder(View itemView) {
        super(itemView);

        subServiceCount = (TextView) itemView.findViewById(R.id.sub_service_count);
        serviceTypeName = (TextView) itemView.findViewById(R.id.service_type_name);
    }

    public void render(Context context, String serviceType, int count) {
        // With a null type the row keeps its old text, and the context argument is not read.
        if (serviceType != null) {
            serviceTypeName.setText(serviceType);
            // For a count of 3 the label reads "3 services".
            subServiceCount.setText(count + " services");
        }
    }
}
