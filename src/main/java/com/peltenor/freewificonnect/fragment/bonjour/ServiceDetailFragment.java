/*
 * Shows the details of one resolved jmDNS service: its name, its domain, and one name/value row
 * for each IPv4 address, IPv6 address and TXT property. The event arrives through newInstance and
 * lives only in a field. onCreate hides the activity's support action bar and onDestroy shows it
 * again, so the bar stays hidden while the fragment exists. onCreateView inflates the layout,
 * looks up the three views and then calls renderView, which fills them from the event.
 */
package com.peltenor.freewificonnect.fragment.bonjour;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.peltenor.freewificonnect.R;

import java.util.ArrayList;
import java.util.Collections;

import javax.jmdns.ServiceEvent;

public class ServiceDetailFragment extends Fragment {

    TextView subServiceName;
    TextView domainName;
    LinearLayout propertiesLayout;
    /**
     * The event is held only in memory and not saved to the Bundle, so it is null after the system
     * recreates the fragment.
     */
    private ServiceEvent serviceEvent;

    public static ServiceDetailFragment newInstance(ServiceEvent serviceEvent){
        ServiceDetailFragment fragment = new ServiceDetailFragment();
        fragment.serviceEvent = serviceEvent;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bar is hidden here and restored in onDestroy, and both places first check that the
        // activity has a support action bar.
        if(((AppCompatActivity)getActivity()).getSupportActionBar()!=null){
            ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
        }
        // Recreated by the system, the fragment has no service (it is kept only in memory), so it
        // leaves.
        if(serviceEvent==null){
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View fragmentView = inflater.inflate(R.layout.fragment_bonjour_service_detail, container, false);

        subServiceName = fragmentView.findViewById(R.id.sub_service_name);
        domainName= fragmentView.findViewById(R.id.domain_name);
        propertiesLayout = fragmentView.findViewById(R.id.service_properties);

        // renderView writes into the views looked up just above, so it must run after them.
        renderView();

        return fragmentView;
    }


    private void renderView(){
        // Nothing is drawn when the event is missing, which happens while the fragment is leaving,
        // or before onCreateView has set the views.
        if(serviceEvent!=null && propertiesLayout!=null){
            subServiceName.setText(serviceEvent.getName());
            // The domain comes from the resolved ServiceInfo, and with no info the text is set to
            // null.
            domainName.setText(serviceEvent.getInfo()!=null ? serviceEvent.getInfo().getDomain() : null);

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View itemView;
            ItemHolder itemHolder;

            if(serviceEvent.getInfo()!=null){
                if(serviceEvent.getInfo().getInet4Address()!=null) {
                    itemView = inflater.inflate(R.layout.service_detail_item_layout, propertiesLayout, false);

                    itemHolder = new ItemHolder(itemView);
                    itemHolder.propertyName.setText(R.string.ip4_address_text);
                    itemHolder.propertyValue.setText(serviceEvent.getInfo().getInet4Address().getHostAddress()+":"+serviceEvent.getInfo().getPort());

                    propertiesLayout.addView(itemView);
                }

                if(serviceEvent.getInfo().getInet6Address()!=null) {
                    itemView = inflater.inflate(R.layout.service_detail_item_layout, propertiesLayout, false);

                    itemHolder = new ItemHolder(itemView);
                    itemHolder.propertyName.setText(R.string.ip6_address_text);
                    itemHolder.propertyValue.setText(serviceEvent.getInfo().getInet6Address().getHostAddress()+":"+serviceEvent.getInfo().getPort());

                    propertiesLayout.addView(itemView);
                }

                // The enumeration of TXT property names is copied into a list so it can be looped
                // over, and rows appear in the order the enumeration yields them.
                ArrayList<String> propertyNames = Collections.list(serviceEvent.getInfo().getPropertyNames());

                for(String property : propertyNames){
                    itemView = inflater.inflate(R.layout.service_detail_item_layout, propertiesLayout, false);

                    itemHolder = new ItemHolder(itemView);
                    itemHolder.propertyName.setText(property);
                    itemHolder.propertyValue.setText(serviceEvent.getInfo().getPropertyString(property));

                    propertiesLayout.addView(itemView);
                }
            }
        }
    }


    /**
     * Holds the name and value TextViews of one inflated detail row, found by id once in the
     * constructor.
     */
    public static class ItemHolder{
        TextView propertyName;
        TextView propertyValue;

        public ItemHolder(View view){
            propertyName=view.findViewById(R.id.property_name);
            propertyValue=view.findViewById(R.id.property_value);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(((AppCompatActivity)getActivity()).getSupportActionBar()!=null){
            ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        }
    }
}
