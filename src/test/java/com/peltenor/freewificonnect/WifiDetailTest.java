/*
 * Robolectric tests of the Wi-Fi detail screen. Each test stores or builds a WifiModel and opens
 * the activity with the intent WifiDetailActivity.getIntent makes. It then checks the texts, the
 * map marker and camera, or what the connect, block and share actions do to the WifiManager,
 * clipboard, database and started activities. Before each test, connectWifi installs a connected
 * Wi-Fi and a disconnected mobile network, and location permissions are granted. waitFor lets work
 * the screen runs in the background finish while the main looper keeps draining.
 */
package com.peltenor.freewificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.peltenor.freewificonnect.activity.WifiDetailActivity;
import com.peltenor.freewificonnect.common.enums.NetworkCapabilityEnum;
import com.peltenor.freewificonnect.dao.WifiModel;
import com.peltenor.freewificonnect.fragment.ShareDialogFragment;
import com.peltenor.view.ButteryProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class WifiDetailTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    @Before
    public void grantLocation() {
        connectWifi();
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Connected Wi-Fi and idle mobile data as a device reports them, with type names (Robolectric's have none). */
    static void connectWifi() {
        ConnectivityManager connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // setNetworkInfo replaces the shadow's entry for each type, so Wi-Fi reads as connected
        // and mobile as disconnected.
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
    }

    private static NetworkInfo network(int type, String typeName, boolean connected) {
        // One flag drives both the detailed state and the state; the network is always available,
        // with subtype 0.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // The type name is a private framework field with no setter, hence reflection.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    private WifiModel storedWifi(String mac, String ssid, NetworkCapabilityEnum capability, String password) {
        // 51.5007, -0.1246 are the coordinates the marker and camera tests compare against; the
        // other nullable fields are left null.
        WifiModel wifi = new WifiModel(mac, ssid, capability.name(), password, null, null, null,
                51.5007, -0.1246, null, null, null, null, null, null);
        // Inserted so the screen and later WifiModel.load calls find the row.
        wifi.insert();
        return wifi;
    }

    private WifiDetailActivity open(WifiModel wifi) {
        // setup runs create, start and resume; idling then lets posted work and map callbacks run
        // before the activity is returned.
        ActivityController<WifiDetailActivity> controller =
                Robolectric.buildActivity(WifiDetailActivity.class, WifiDetailActivity.getIntent(context, wifi)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Looks through the map view's direct children for one whose tag is a Marker; null when none
     * carries one, as for a Wi-Fi without coordinates.
     */
    private static Marker markerIn(ViewGroup mapView) {
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if (mapView.getChildAt(i).getTag() instanceof Marker) {
                return (Marker) mapView.getChildAt(i).getTag();
            }
        }
        return null;
    }

    /** Runs the main looper until the background task of the chain has done its work. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of idle plus a 50 ms sleep, about five seconds; if done never turns
        // true it returns quietly and the assertions that follow fail instead.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void detailShowsNameSecurityDistanceAndMarker() {
        WifiModel wifi = storedWifi("aa:00:00:00:00:01", "Cafe Shared", NetworkCapabilityEnum.SECURITY_WPA2, "latte123");
        // The distance is set on the model, not computed by the screen: 1.5 is shown as "1.5 mi
        // away".
        wifi.setDistance(1.5);
        WifiDetailActivity activity = open(wifi);

        assertEquals("Cafe Shared", ((TextView) activity.findViewById(R.id.wifi_name)).getText().toString());
        assertEquals("1.5 mi away", ((TextView) activity.findViewById(R.id.wifi_location_name)).getText().toString());
        // For a secured network with a stored password, the status line shows that password.
        assertEquals("Password: latte123", ((TextView) activity.findViewById(R.id.wifi_capability_status)).getText().toString());
        ViewGroup mapView = (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.map_detail_fragment).getView();
        assertEquals(new LatLng(51.5007, -0.1246), markerIn(mapView).getPosition());
    }

    @Test
    public void wifiWithoutCoordinatesGetsNoMarker() {
        // Built but not inserted, and with no latitude or longitude set.
        WifiModel wifi = new WifiModel("aa:00:00:00:00:08");
        wifi.setSSID("Bus Stop");
        WifiDetailActivity activity = open(wifi);

        ViewGroup mapView = (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.map_detail_fragment).getView();
        assertNull(markerIn(mapView));
    }

    @Test
    public void tappingNameMovesMapBackToWifi() {
        WifiDetailActivity activity = open(storedWifi("aa:00:00:00:00:07", "Museum", NetworkCapabilityEnum.SECURITY_NONE, null));
        // A one-element array lets the callback hand the map out, since a lambda can capture only
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map_detail_fragment)).getMapAsync(m -> map[0] = m);
        // The getMapAsync callback arrives on the main looper, so map[0] is set only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        // Moves the camera away to 0,0 at zoom 3, so the later target proves that the tap moved it
        // back.
        map[0].moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(0, 0), 3, 0, 0)));

        activity.findViewById(R.id.wifi_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new LatLng(51.5007, -0.1246), map[0].getCameraPosition().target);
        // Each camera move shows the screen's one progress bar again rather than adding a bar.
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, IntStream.range(0, content.getChildCount())
                .filter(i -> content.getChildAt(i) instanceof ButteryProgressBar).count());
    }

    @Test
    public void connectOnOpenNetworkAsksWifiManagerThenOpensSettings() throws InterruptedException {
        WifiModel wifi = storedWifi("aa:00:00:00:00:02", "Library Open", NetworkCapabilityEnum.SECURITY_NONE, null);
        wifi.setScanned(true);
        WifiDetailActivity activity = open(wifi);

        activity.findViewById(R.id.connect_btn).performClick();
        // Adding and enabling the network happen in the background; the wait ends once the shadow
        // records an enabled network.
        waitFor(() -> shadowOf(wifiManager).getLastEnabledNetwork() != null);

        WifiConfiguration added = wifiManager.getConfiguredNetworks().get(0);
        // WifiConfiguration SSIDs carry surrounding double quotes.
        assertEquals("\"Library Open\"", added.SSID);
        // The first element of getLastEnabledNetwork is the id passed to enableNetwork, which must
        // be the id of the network just added.
        assertEquals(added.networkId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void connectWithKnownPasswordCopiesItToClipboard() {
        WifiModel wifi = storedWifi("aa:00:00:00:00:03", "Hotel Lobby", NetworkCapabilityEnum.SECURITY_WPA, "welcome1");
        wifi.setScanned(true);
        WifiDetailActivity activity = open(wifi);

        activity.findViewById(R.id.connect_btn).performClick();

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // With a known password the screen copies it and shows a toast instead of adding a
        // configuration, so the configured list stays empty.
        assertEquals("welcome1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(context.getString(R.string.clipboard_pwd_copied), ShadowToast.getTextOfLatestToast());
        assertEquals(0, wifiManager.getConfiguredNetworks().size());
    }

    @Test
    public void blockForgetsNetworkAndUnblockFromBlockedListClearsIt() throws InterruptedException {
        WifiModel wifi = storedWifi("aa:00:00:00:00:04", "Station Free", NetworkCapabilityEnum.SECURITY_NONE, null);
        // A saved configuration with the same quoted SSID, which blocking must remove.
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Station Free\"";
        wifiManager.addNetwork(saved);
        Button block = open(wifi).findViewById(R.id.btn_block);

        block.performClick();
        // Forgetting the network runs in the background; the wait ends when the configured list is
        // empty.
        waitFor(() -> wifiManager.getConfiguredNetworks().isEmpty());
        assertTrue(WifiModel.load("aa:00:00:00:00:04").getIsBlocked());
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());

        // The blocked list hands its row on to a new detail screen, which offers Unblock.
        WifiModel blocked = WifiModel.loadAllBlockedWifi().stream()
                .filter(w -> w.getMacAddress().equals("aa:00:00:00:00:04")).findFirst().get();
        Button unblock = open(blocked).findViewById(R.id.btn_block);
        // A blocked model opens with the button titled Unblock.
        assertEquals(context.getString(R.string.btn_title_unblock), unblock.getText().toString());
        unblock.performClick();
        assertEquals(false, WifiModel.load("aa:00:00:00:00:04").getIsBlocked());
    }

    @Test
    public void shareMenuOnConnectedWifiOpensShareDialog() {
        WifiModel wifi = storedWifi("aa:00:00:00:00:05", "Home Net", NetworkCapabilityEnum.SECURITY_WPA2, "secret99");
        // The share item is looked for on a model marked as connected.
        wifi.setConnectionState(NetworkInfo.State.CONNECTED);
        WifiDetailActivity activity = open(wifi);

        // RoboMenu gives onCreateOptionsMenu a menu to inflate into that the test can then query.
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.menu_share));
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        // The dialog fragment is added through a transaction, which runs only when the looper is
        // drained.
        shadowOf(Looper.getMainLooper()).idle();

        // The share dialog is found under the tag "dialog" in the support fragment manager.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ShareDialogFragment);
    }

    @Test
    public void backFinishesDetail() {
        WifiDetailActivity activity = open(storedWifi("aa:00:00:00:00:06", "Park", NetworkCapabilityEnum.SECURITY_NONE, null));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
