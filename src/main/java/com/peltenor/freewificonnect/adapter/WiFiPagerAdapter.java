/*
 * Supplies the ViewPager with two WiFiFragment pages: index 0 lists free networks and index 1
 * lists all networks. The "free_wifi_list" argument tells each page which list it is, and both get
 * the activity's item click listener. The adapter keeps the last fragment it created for each
 * index, so the activity can push cached lists and Wi-Fi or supplicant state into the pages that
 * exist. Calls skip a page that has not been created yet.
 */
package com.peltenor.freewificonnect.adapter;

import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.widget.AdapterView;

import com.peltenor.freewificonnect.common.ApplicationCache;
import com.peltenor.freewificonnect.fragment.WiFiFragment;
import com.peltenor.freewificonnect.model.WiFiModel;

import java.util.List;

public class WiFiPagerAdapter extends FragmentStatePagerAdapter {
    
    /**
     * Replaced each time getItem builds page 0, so it always points at the newest instance.
     */
    private WiFiFragment mFreeWiFiFragment = null;
    private WiFiFragment mAllWiFiFragment = null;
    private AdapterView.OnItemClickListener mOnItemClickListener = null;
    
    public WiFiPagerAdapter(FragmentManager fm, AdapterView.OnItemClickListener onClickListener) {
        super(fm);
        mOnItemClickListener = onClickListener;
    }
    
    @Override
    public Fragment getItem(int index) { 
        Fragment fragment = null;
        Bundle argument = new Bundle();
        
        // Any index other than 0 builds the all-networks page.
        if (index == 0) {
            mFreeWiFiFragment = new WiFiFragment();
            mFreeWiFiFragment.setOnItemClickListener(mOnItemClickListener);
            argument.putBoolean("free_wifi_list", true);
            fragment = mFreeWiFiFragment;
        } else {
            mAllWiFiFragment = new WiFiFragment();
            mAllWiFiFragment.setOnItemClickListener(mOnItemClickListener);
            argument.putBoolean("free_wifi_list", false);
            fragment = mAllWiFiFragment;
        }
        
        fragment.setArguments(argument);
        return fragment;
    }
    
    @Override
    public int getCount() {
        return 2;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the action-bar tabs, so none are given here.
        return null;
    }
    
    /**
     * Reads the cache keys "free_wifi_list" and "all_wifi_list" and hands each list to its page. A
     * missing entry, such as after the cache is cleared, is passed on as returned.
     */
    public void setData() {
        ApplicationCache appCache = ApplicationCache.getInstance();
        
        if (mFreeWiFiFragment != null) {
            @SuppressWarnings("unchecked")
            List<WiFiModel> freeWifiList = (List<WiFiModel>) appCache.get("free_wifi_list");
            mFreeWiFiFragment.setData(freeWifiList);
        }
        
        if (mAllWiFiFragment != null) {
            @SuppressWarnings("unchecked")
            List<WiFiModel> allWifiList = (List<WiFiModel>) appCache.get("all_wifi_list");
            mAllWiFiFragment.setData(allWifiList);
        }
    }
    
    public void updateWiFiState() {
        if (mFreeWiFiFragment != null) {
            mFreeWiFiFragment.onWiFiStateChange();
        }
        
        if (mAllWiFiFragment != null) {
            mAllWiFiFragment.onWiFiStateChange();
        }
    }
    
    public void updateSuplicantState(NetworkInfo.DetailedState detailedState) {
        if (mFreeWiFiFragment != null) {
            mFreeWiFiFragment.updateSuplicantState(detailedState);
        }
        
        if (mAllWiFiFragment != null) {
            mAllWiFiFragment.updateSuplicantState(detailedState);
        }
    }
}
