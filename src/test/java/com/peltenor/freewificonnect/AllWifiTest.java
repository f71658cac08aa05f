package com.peltenor.freewificonnect;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;

import com.peltenor.freewificonnect.activity.AllWifiActivity;
import com.peltenor.freewificonnect.constansts.WifiConstants;
import com.peltenor.freewificonnect.dao.WifiModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AllWifiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    @Before
    public void setUp() {
        StartTest.nameNetworks();
        // The scanner hands results on once it has a location and the permission.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        WifiModel shared = new WifiModel("02:00:00:00:00:03");
        shared.setSSID("SharedNet");
        shared.setCapability("SECURITY_WPA2");
        shared.setPassword("secret12");
        shared.setLatitude(48.85);
        shared.setLongitude(2.35);
        shared.insert();
        // CafeFree is seen through two access points.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("CafeFree", "02:00:00:00:00:01", "[ESS]", -50, 2412),
                ShadowScanResult.newInstance("CafeFree", "02:00:00:00:00:05", "[ESS]", -50, 2412),
                ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("SharedNet", "02:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
    }

    private AllWifiActivity open(String type) {
        AllWifiActivity activity = Robolectric.buildActivity(AllWifiActivity.class,
                new Intent(app, AllWifiActivity.class).putExtra(WifiConstants.WIFI_TYPE, type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> names(AllWifiActivity activity) {
        ListView listView = activity.findViewById(R.id.all_wifi_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            names.add(((WifiModel) listView.getAdapter().getItem(i)).getSSID());
        }
        return names;
    }

    @Test
    public void eachTypeShowsJustItsNetworks() {
        assertEquals(Arrays.asList("CafeFree"), names(open(WifiConstants.KEY_OPEN_WIFI)));
        assertEquals(Arrays.asList("SharedNet"), names(open(WifiConstants.KEY_SHARED_WIFI)));
        AllWifiActivity protectedList = open(WifiConstants.KEY_PROTECTED_WIFI);
        assertEquals(Arrays.asList("HomeNet"), names(protectedList));
        assertEquals(app.getString(R.string.protected_wifi_title), protectedList.getTitle().toString());
    }

    @Test
    public void newScanUpdatesTheList() {
        AllWifiActivity activity = open(WifiConstants.KEY_OPEN_WIFI);

        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("CafeFree", "02:00:00:00:00:01", "[ESS]", -50, 2412),
                ShadowScanResult.newInstance("Library", "02:00:00:00:00:04", "[ESS]", -50, 2412)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("CafeFree", "Library"), names(activity));
    }
}
