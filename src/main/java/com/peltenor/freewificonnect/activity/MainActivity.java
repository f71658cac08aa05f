/*
 * Shows two swipeable lists of Wi-Fi networks, linked to action-bar tabs, and a menu switch that
 * starts or stops WifiConnectService and saves that choice through SharedPref. Selecting a tab
 * moves the ViewPager, and swiping a page selects the matching tab, so the two stay in step. While
 * resumed, the activity listens on the default EventBus: SCAN_STARTED and LIST_CACHED show or hide
 * the progress view, and LIST_CACHED also pushes the cached lists into the pager. Wi-Fi state and
 * supplicant events go to the adapter. Tapping an open network connects to it or drops it; tapping
 * a secured one opens system Wi-Fi settings.
 */
package com.peltenor.freewificonnect.activity;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.peltenor.activity.AboutActivity;
import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.adapter.WiFiPagerAdapter;
import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.common.ApplicationCache;
import com.peltenor.freewificonnect.common.EventBusKey;
import com.peltenor.freewificonnect.common.Utils;
import com.peltenor.freewificonnect.common.WiFiUtils;
import com.peltenor.freewificonnect.common.enums.NetworkCapabilityEnum;
import com.peltenor.freewificonnect.common.enums.WiFiStateEnum;
import com.peltenor.freewificonnect.model.WiFiModel;
import com.peltenor.freewificonnect.service.WifiConnectService;
import com.placed.client.android.persistent.PlacedAgent;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
    
    private Switch mSwitchService = null;
    private WiFiPagerAdapter mPagerAdapter = null;
    private ViewPager mViewPager = null;
    private View mProgressView = null;
    /**
     * True while a scan is thought to be running. The switch, the scan menu and SCAN_STARTED set
     * it, and LIST_CACHED clears it.
     */
    private boolean mScanning = false;
    /**
     * Set when the system reports Wi-Fi disabled, so the switch listener skips the disable-Wi-Fi
     * dialog. It is reset after every uncheck.
     */
    private boolean mWiFiStateChanged = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdView adView = (AdView) this.findViewById(R.id.ad_view);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        adView.loadAd(adRequest);
        
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mProgressView = findViewById(R.id.scanning_progress_view);
        mPagerAdapter = new WiFiPagerAdapter(getSupportFragmentManager(), mOnItemClickListener);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.Tab freeWiFiTab = actionBar.newTab();
        freeWiFiTab.setText(R.string.tab_title_free_wifi);
        freeWiFiTab.setTabListener(this);
        
        ActionBar.Tab allWiFiTab = actionBar.newTab();
        allWiFiTab.setText(R.string.tab_title_all_wifi);
        allWiFiTab.setTabListener(this);
        
        // Inserting at position 0 with selection calls onTabSelected and shows page 0. Tab
        // positions must match pager indices: 0 is free and 1 is all.
        actionBar.addTab(freeWiFiTab, 0, true);
        actionBar.addTab(allWiFiTab);
        PlacedAgent.registerAppWithDialog(this, getString(R.string.placed_app_key));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        boolean isEnabled = SharedPref.getFreeWiFiState(this);
        // When the feature is on and Wi-Fi is already enabled, nothing is started here. The
        // service only starts when this branch has to turn the radio on.
        if (isEnabled) {
            if (!WiFiUtils.isWifiEnabled(this)) {
                WiFiUtils.setWifiEnabled(MainActivity.this, true);
                startScanning();
            }
        } else {
            mProgressView.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so no events are delivered while paused.
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_switch, menu);
        // The switch exists only after the menu is inflated, which is why the event handlers check
        // mSwitchService for null.
        mSwitchService = (Switch) menu.findItem(R.id.switch_menu).getActionView();
        mSwitchService.setOnCheckedChangeListener(mCheckedChangeListener);
        // The listener is attached first, so this setChecked runs it. That saves the state again
        // and starts the service.
        if (SharedPref.getFreeWiFiState(this)) {
            mSwitchService.setChecked(true);
        }

        // Restores the progress view if the menu is rebuilt during a scan.
        if (mScanning) {
            mProgressView.setVisibility(View.VISIBLE);
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.scan_menu) {
            // Taps are ignored while a scan is running or while the feature is switched off.
            if (!mScanning && SharedPref.getFreeWiFiState(this)) {
                mScanning = true;
                mProgressView.setVisibility(View.VISIBLE);
                startScanning();
            }
        } else if (item.getItemId() == R.id.about_me_menu) {
            Intent aboutUsIntent = new Intent(this, AboutActivity.class);
            startActivity(aboutUsIntent);
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Every call sends a new start command to the service, including when the service is already
     * running.
     */
    private void startScanning() {
        Intent wifiConnectIntent = new Intent(MainActivity.this, WifiConnectService.class);
        startService(wifiConnectIntent);
    }
    
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Intent wifiConnectIntent = new Intent(MainActivity.this, WifiConnectService.class);
            SharedPref.saveFreeWiFiState(MainActivity.this, isChecked);
            mScanning = isChecked;
            if (isChecked) {
                if (!WiFiUtils.isWifiEnabled(MainActivity.this)) {
                    WiFiUtils.setWifiEnabled(MainActivity.this, true);
                }
                startService(wifiConnectIntent);
            } else {
                // The cache is cleared before setData, so the fragments receive the emptied cache
                // contents instead of stale lists.
                ApplicationCache.getInstance().clear();
                stopService(wifiConnectIntent);
                mProgressView.setVisibility(View.GONE);
                mPagerAdapter.setData();
                // When the uncheck came from Wi-Fi being disabled, the radio is already off, so
                // the dialog is skipped.
                if (!mWiFiStateChanged) {
                    showAlertDialog(-1, R.string.alert_message_disable_wifi, R.string.btn_title_disable_wifi, mOnDisableWiFiClickListener, R.string.btn_title_cancel, null);
                }
                mWiFiStateChanged = false;
            }
        }
        
    };
    
    private DialogInterface.OnClickListener mOnDisableWiFiClickListener = new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The button index is ignored. Only the positive button carries this listener, because
            // cancel passes null.
            WiFiUtils.setWifiEnabled(MainActivity.this, false);
        }
    };
    
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WifiManager wifiManager = (WifiManager) MainActivity.this.getSystemService(Context.WIFI_SERVICE);
            // Each row's tag must hold its WiFiModel. The model is used without a null check.
            WiFiModel wiFiModel = (WiFiModel) view.getTag();
            if (wiFiModel.getCapabilities() == NetworkCapabilityEnum.SECURITY_NONE) {
                // Tapping a connected open network disconnects it. The SSID is recorded as
                // blocked, the saved network id is removed, and a rescan follows.
                if (wiFiModel.getConnectionState() == NetworkInfo.State.CONNECTED) {
                    // If user diconnect Free WiFi, do not again connect to this wifi.
                    SharedPref.blockUserPreference(MainActivity.this, wiFiModel.getSSID());
                    wifiManager.removeNetwork(SharedPref.getsavedWiFiNetId(MainActivity.this));
                    wifiManager.saveConfiguration();
                    startScanning();
                } else {
                    // The network id saved by an earlier connect is removed before the new one is
                    // added. The new id and SSID are then stored for the next tap.
                    wifiManager.removeNetwork(SharedPref.getsavedWiFiNetId(MainActivity.this));
                    wifiManager.saveConfiguration();
                    int netId = WiFiUtils.connectToNetwork(MainActivity.this, wifiManager, wiFiModel);
                    wifiManager.saveConfiguration();
                    wiFiModel.setNetworkId(netId);
                    SharedPref.saveWiFiNetId(MainActivity.this, netId, wiFiModel.getSSID());
                    SharedPref.saveUserPreference(MainActivity.this, wiFiModel.getSSID());
                    startScanning();
                }
            } else {
                // Secured networks are not joined here. The system settings screen is opened
                // instead.
                Intent settingIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingIntent);
            }
        }
    };

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        this.mViewPager.setCurrentItem(tab.getPosition(), true);
    }
    
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        
    }
    
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }
    
    @Override
    public void onPageSelected(int position) {
        // Keeps the selected tab in step when the user swipes pages.
        getSupportActionBar().setSelectedNavigationItem(position);
    }
    
    /**
     * Runs on the main thread because it changes views. LIST_CACHED ends the scan state and
     * refreshes both lists.
     */
    public void onEventMainThread(EventBusKey eventBusKey) {
        if (eventBusKey == EventBusKey.LIST_CACHED) {
            mScanning = false;
            mProgressView.setVisibility(View.GONE);
            mPagerAdapter.setData();
        } else if (eventBusKey == EventBusKey.SCAN_STARTED) {
            mScanning = true;
            mProgressView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Runs on the thread that posted the event.
     */
    public void onEvent(WiFiStateEnum wiFiStateEnum) {
        if (wiFiStateEnum == WiFiStateEnum.WIFI_STATE_DISABLED) {
            // Set the flag before setChecked(false), because that call runs the checked-change
            // listener at once and the listener reads the flag. An unchecked switch runs no
            // listener, so the flag is set only when the switch is checked.
            mWiFiStateChanged = mSwitchService != null && mSwitchService.isChecked();
            if (mSwitchService != null) {
                mSwitchService.setChecked(false);
            }
        }
        // Called for every Wi-Fi state, not only for disabled.
        mPagerAdapter.updateWiFiState();
    }
    
    public void onEvent(NetworkInfo.DetailedState detailedState) {
        mPagerAdapter.updateSuplicantState(detailedState);
    }
}
