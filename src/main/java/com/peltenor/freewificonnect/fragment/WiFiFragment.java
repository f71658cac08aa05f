/*
 * Shows a list of WiFiModel entries in a ListView through an AllWiFiListAdapter. The empty-list
 * text depends on whether Wi-Fi is enabled, on a shared-preference flag and on a per-fragment
 * argument. setData and setOnItemClickListener may run before the view exists: they keep their
 * values in fields, and onCreateView applies them when it builds the list. Until onCreateView has
 * run, mEmptyView and the adapter are null, so onWiFiStateChange does nothing.
 */
package com.peltenor.freewificonnect.fragment;

import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.adapter.AllWiFiListAdapter;
import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.common.WiFiUtils;
import com.peltenor.freewificonnect.interfaces.WiFiStateChangeListener;
import com.peltenor.freewificonnect.model.WiFiModel;

import java.util.List;

public class WiFiFragment extends Fragment {
    private AllWiFiListAdapter mAllWifiListAdapter = null;
    private List<WiFiModel> mWiFiList = null;
    private TextView mEmptyView = null;
    private AdapterView.OnItemClickListener mOnItemClickListener = null;
    private boolean mFreeWiFi = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wifi_list, container, false);

        ListView freeWiFiList = (ListView) rootView.findViewById(R.id.wifi_list_view);
        mEmptyView = (TextView) rootView.findViewById(R.id.txt_no_wifi);
        mAllWifiListAdapter = new AllWiFiListAdapter(getActivity());
        freeWiFiList.setAdapter(mAllWifiListAdapter);
        // The listener is read only here, so setOnItemClickListener must be called before the view
        // is created to reach the list.
        freeWiFiList.setOnItemClickListener(mOnItemClickListener);
        mAllWifiListAdapter.setData(mWiFiList);
        freeWiFiList.setEmptyView(mEmptyView);

        // Arguments must be set before the view is created, or this throws; if the key is absent
        // it reads as false.
        mFreeWiFi = getArguments().getBoolean("free_wifi_list");
        // Sets the empty text now that mEmptyView and mFreeWiFi hold their values.
        onWiFiStateChange();
        return rootView;
    }

    /**
     * The list is always stored, but it goes to the adapter only when the view exists; otherwise
     * onCreateView hands it over later.
     */
    public void setData(List<WiFiModel> wiFiList) {
        mWiFiList = wiFiList;
        if (mAllWifiListAdapter != null) {
            mAllWifiListAdapter.setData(mWiFiList);
        }
        onWiFiStateChange();
    }

    public void onWiFiStateChange() {
        if (mEmptyView != null) {
            // If either check fails, the disabled text is shown, even when Wi-Fi is on but the
            // preference is off.
            if (WiFiUtils.isWifiEnabled(getActivity())&& SharedPref.getFreeWiFiState(getActivity())) {
                if(mFreeWiFi){
                    mEmptyView.setText(R.string.txt_no_free_wifi);
                }else{
                    mEmptyView.setText(R.string.txt_no_wifi);
                }
            } else {
                mEmptyView.setText(R.string.txt_disabled_wifi);
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Only valid after onCreateView, because the adapter field is null until then.
     */
    public void updateSuplicantState(NetworkInfo.DetailedState state) {
        mAllWifiListAdapter.updateSuplicantState(state);
        mAllWifiListAdapter.notifyDataSetChanged();
    }
}
