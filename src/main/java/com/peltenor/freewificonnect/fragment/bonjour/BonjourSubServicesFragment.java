/*
 * Shows a list of Bonjour sub-services, given as jmDNS service events, in a vertical RecyclerView.
 * The list arrives through newInstance and is held only in a field. onCreate wraps it in a
 * SubServicesAdapter, and onCreateView binds that adapter to the inflated list, so the adapter
 * must already exist from onCreate.
 */
package com.peltenor.freewificonnect.fragment.bonjour;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.adapter.SubServicesAdapter;

import java.util.List;

import javax.jmdns.ServiceEvent;

public class BonjourSubServicesFragment extends Fragment {

    /**
     * This is set only by newInstance and never saved to the Bundle, so it is null after the
     * system rebuilds the fragment.
     */
    private List<ServiceEvent> subServices;
    private SubServicesAdapter subServicesAdapter;

    /**
     * This factory is the only shown way to fill the list, and it stores the caller's list
     * reference itself.
     */
    public static BonjourSubServicesFragment newInstance(List<ServiceEvent> subServices){
        BonjourSubServicesFragment fragment = new BonjourSubServicesFragment();
        fragment.subServices = subServices;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the fragment has no list (it is kept only in memory), so it
        // leaves and the service types show again.
        if (subServices == null) {
            getParentFragmentManager().popBackStack();
        }
        subServicesAdapter = new SubServicesAdapter(getActivity(), subServices);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.fragment_bonjour_sub_services, container, false);

        RecyclerView subServicesListView = fragmentView.findViewById(R.id.sub_service_list);
        subServicesListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        subServicesListView.setAdapter(this.subServicesAdapter);
        return fragmentView;
    }
}
