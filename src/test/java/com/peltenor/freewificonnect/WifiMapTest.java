/*
 * Robolectric tests of the Wi-Fi map screen: each test empties the Wi-Fi table, inserts rows with
 * known coordinates, opens the map at a fixed point near them and inspects the child views of the
 * map fragment's view. Marker views are found by a Marker tag and the info window by being a
 * TextView child, so the tests depend on the map placing both as direct children. openMap
 * optionally grants location permissions and reuses WifiDetailTest's connection setup before
 * building the activity. The tests cover clustering of close points, data pushed after the map is
 * shown, and a permission result where only coarse location is granted.
 */
package com.peltenor.freewificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.Marker;
import com.peltenor.freewificonnect.activity.WifiDetailActivity;
import com.peltenor.freewificonnect.activity.WifiMapActivity;
import com.peltenor.freewificonnect.common.enums.NetworkCapabilityEnum;
import com.peltenor.freewificonnect.dao.DaoHelper;
import com.peltenor.freewificonnect.dao.WifiModel;
import com.peltenor.freewificonnect.fragment.WifiMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiMapTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Inserts an open network with only MAC, SSID and coordinates set; every other column is null.
     */
    private static void store(String mac, String ssid, double latitude, double longitude) {
        new WifiModel(mac, ssid, NetworkCapabilityEnum.SECURITY_NONE.name(), null, null, null, null,
                latitude, longitude, null, null, null, null, null, null).insert();
    }

    /** The marker views the map drew near Paris, where this test stores its Wi-Fi. */
    private static List<View> markerViews(ViewGroup mapView) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < mapView.getChildCount(); i++) {
            Object tag = mapView.getChildAt(i).getTag();
            // TextView children are skipped because the info window can carry a Marker tag too.
            // The latitude window is 48.75 to 48.95, so every test point passes, e.g. 48.8738 is
            // 0.0238 away from 48.85.
            if (tag instanceof Marker && !(mapView.getChildAt(i) instanceof TextView)
                    && Math.abs(((Marker) tag).getPosition().latitude - 48.85) < 0.1) {
                views.add(mapView.getChildAt(i));
            }
        }
        return views;
    }

    private static TextView infoWindow(ViewGroup mapView) {
        // Scans from the last child, returning the last TextView, which the tests treat as the
        // window opened by the latest click; null when none is open.
        for (int i = mapView.getChildCount() - 1; i >= 0; i--) {
            if (mapView.getChildAt(i) instanceof TextView) {
                return (TextView) mapView.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the map screen near the Louvre, with the intent the home screen builds. */
    private WifiMapActivity openMap(boolean locationGranted) {
        if (locationGranted) {
            shadowOf(RuntimeEnvironment.getApplication())
                    .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // Shares the connection setup of WifiDetailTest so the screen opens in the same state as
        // there.
        WifiDetailTest.connectWifi();
        Location here = new Location("test");
        here.setLatitude(48.8600);
        here.setLongitude(2.3300);
        WifiMapActivity activity = Robolectric.buildActivity(WifiMapActivity.class, WifiMapActivity.Companion.getIntent(context, here)).setup().get();
        // Lets the map finish drawing its markers before the caller inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void closePairIsOneClusterWhoseInfoWindowListsBothAndOpensDetail() {
        // The table is cleared so only the rows stored below can produce markers.
        DaoHelper.getInstance().getDaoMaster().newSession().getWifiModelDao().deleteAll();
        // The first two points differ by 0.0001 in latitude and 0.0002 in longitude, close enough
        // to merge; the third lies 0.0431 degrees of longitude further west.
        store("bb:00:00:00:00:01", "Louvre Guest", 48.8606, 2.3376);
        store("bb:00:00:00:00:02", "Louvre Cafe", 48.8607, 2.3378);
        store("bb:00:00:00:00:03", "Eiffel Free", 48.8584, 2.2945);

        WifiMapActivity activity = openMap(true);
        ViewGroup mapView = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment).getView();

        // One marker for the close pair, one for the Wi-Fi 3 km away.
        List<View> markers = markerViews(mapView);
        assertEquals(2, markers.size());
        View cluster = null;
        for (View marker : markers) {
            // Each click opens that marker's info window; the cluster's text starts with its
            // member count.
            marker.performClick();
            if (infoWindow(mapView).getText().toString().startsWith("2 Wifi hostspots present")) {
                cluster = marker;
            } else {
                assertEquals("Eiffel Free, click to see more.", infoWindow(mapView).getText().toString());
            }
        }
        cluster.performClick();
        // Clicking the cluster's info window is what brings up the list of its members.
        infoWindow(mapView).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.wifi_cluster_list);
        // Measuring and laying out make the RecyclerView create its item views; without this
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Either Louvre row may come first in the list, so only the prefix is checked.
        assertEquals(true, detail.getStringExtra("name").startsWith("Louvre"));
    }

    @Test
    public void wifiDeliveredWhileTheMapIsShownGetsItsMarkerAtOnce() {
        DaoHelper.getInstance().getDaoMaster().newSession().getWifiModelDao().deleteAll();
        store("bb:00:00:00:00:04", "Louvre Guest", 48.8606, 2.3376);
        WifiMapFragment map = (WifiMapFragment) openMap(true).getSupportFragmentManager().findFragmentById(R.id.map_fragment);

        List<WifiModel> delivered = new ArrayList<>();
        // This row is never stored, so a second marker proves data passed to setData is drawn
        // without a reload from the table.
        delivered.add(new WifiModel("bb:00:00:00:00:05", "Arc Free", NetworkCapabilityEnum.SECURITY_NONE.name(), null, null, null, null,
                48.8738, 2.2950, null, null, null, null, null, null));
        map.setData(delivered);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, markerViews((ViewGroup) map.getView()).size());
    }

    @Test
    public void grantingApproximateLocationWhenAskedShowsTheWifi() {
        DaoHelper.getInstance().getDaoMaster().newSession().getWifiModelDao().deleteAll();
        store("bb:00:00:00:00:06", "Louvre Guest", 48.8606, 2.3376);
        WifiMapActivity activity = openMap(false);
        ViewGroup mapView = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment).getView();
        // Without permissions no markers are drawn yet.
        assertEquals(0, markerViews(mapView).size());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only coarse location is granted in the shadow, and the result reports the first
        // requested permission denied and the second granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        // Approximate location alone must keep the screen open and bring up the stored Wi-Fi.
        assertFalse(activity.isFinishing());
        assertEquals(1, markerViews(mapView).size());
    }
}
