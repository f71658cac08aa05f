/*
 * Robolectric tests of the Wi-Fi home list, which merges networks from the device scan with ones
 * downloaded from a local HTTP backend. setUp starts a BackendServer, points CloudConstants at it
 * and clears stored Wi-Fi. It also grants location, fixes the device position and installs three
 * scan results, one stored password and a connected Wi-Fi. tearDown ends the activity, stops the
 * server and restores the URL from the fwc.server property. Each test launches the activity, polls
 * with waitFor while real threads do the network work, and reads the list through rows. The nested
 * FrameworkSignalLevels shadow lets the two signal tests see different signal levels.
 */
package com.peltenor.freewificonnect;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltenor.application.LibBaseApplication;
import com.peltenor.freewificonnect.activity.WifiDetailActivity;
import com.peltenor.freewificonnect.activity.WifiHomeActivity;
import com.peltenor.freewificonnect.activity.WifiMapActivity;
import com.peltenor.freewificonnect.adapter.holders.WifiListItemHolder;
import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.dao.DaoHelper;
import com.peltenor.freewificonnect.dao.WifiModel;

import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The Wi-Fi home screen (home grid tile 0) against the local backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiHomeTest {

    private BackendServer server;
    private Application app;
    private LocationManager locationManager;
    private WifiManager wifiManager;
    /**
     * Set by every launch and ended by tearDown; a test that launches twice must destroy the first
     * activity itself, as autoConnectSwitchIsSavedTrackedAndRestored does.
     */
    private ActivityController<WifiHomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        // The app's requests go to this test's server for the whole test, until tearDown resets
        // the URL.
        CloudConstants.setServerUrl(server.getUrl());
        app = RuntimeEnvironment.getApplication();
        // All stored Wi-Fi rows are deleted, so each test starts with only the row inserted below.
        DaoHelper.getInstance().getDaoMaster().newSession().getWifiModelDao().deleteAll();
        // Picasso's singleton outlives a test; a new one answers on this test's main looper.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", new Picasso.Builder(app).build());
        // Granted by default; deniedLocationPermissionShowsDialogAndClosesTheScreen revokes them.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);

        // The device stands at London Bridge; the server's data file holds three Wi-Fi in London
        // and one in Paris.
        locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5079);
        here.setLongitude(-0.0877);
        here.setTime(System.currentTimeMillis());
        // The fix time is now.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // In range: an open network (connected), a secured one whose password is stored and a
        // secured unknown one.
        wifiManager = app.getSystemService(WifiManager.class);
        wifiManager.setWifiEnabled(true);
        // "[ESS]" names no security, so Corner Shop is open; Home Net and Stranger carry WPA2-PSK,
        // at -60 and -40 dBm on 2412 MHz.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Corner Shop", "02:00:00:cc:00:01", "[ESS]", -50, 2412),
                ShadowScanResult.newInstance("Home Net", "02:00:00:cc:00:02", "[WPA2-PSK-CCMP][ESS]", -60, 2412),
                ShadowScanResult.newInstance("Stranger", "02:00:00:cc:00:03", "[WPA2-PSK-CCMP][ESS]", -40, 2412)));
        WifiModel known = new WifiModel("02:00:00:cc:00:02");
        known.setSSID("Home Net");
        known.setCapability("SECURITY_WPA2");
        known.setPassword("kettle99");
        // The stored password puts Home Net in the in-range list; Stranger has no row, and the
        // list test expects it to be left out.
        known.insert();
        WifiInfo connected = ShadowWifiInfo.newInstance();
        // Connection SSIDs are reported in double quotes.
        shadowOf(connected).setSSID("\"Corner Shop\"");
        shadowOf(wifiManager).setConnectionInfo(connected);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Runs after setNetworkInfo, so the Wi-Fi entry set just above also gets its type name.
        StartTest.nameNetworks();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the activity through the rest of its life cycle before the next test.
            controller.pause().stop().destroy();
        }
        server.stop();
        CloudConstants.setServerUrl(System.getProperty("fwc.server"));
    }

    @Test
    public void listShowsHeaderScannedAndDownloadedSectionsNearestFirst() {
        WifiHomeActivity activity = launch();
        // Waiting for the farthest downloaded row means the download has been applied before the
        // rows are read.
        waitFor(() -> rows(activity).contains("Station Free WiFi ~1.1 mi"));

        List<String> rows = rows(activity);
        // Row 0 is the header, which shows the connected network's name.
        assertEquals("Corner Shop", rows.get(0));
        assertEquals("Wi-Fi in range", rows.get(1));
        // Only membership is checked in the in-range section, not order.
        assertTrue(rows.subList(2, 4).containsAll(Arrays.asList("Corner Shop", "Home Net")));
        // Downloaded rows follow their heading sorted by distance from the device, each with its
        // "~x mi" text.
        assertEquals(Arrays.asList("Free Wi-Fi nearby", "Harbour Cafe ~0.0 mi", "City Library ~0.6 mi",
                "Station Free WiFi ~1.1 mi"), rows.subList(4, rows.size()));
        // A secured network in range with no stored password is not listed.
        assertFalse(rows.contains("Stranger"));
    }

    @Test
    public void downloadedWifiIsStoredLocallyAsUploaded() {
        WifiHomeActivity activity = launch();
        waitFor(() -> rows(activity).contains("Harbour Cafe ~0.0 mi"));

        WifiModel cafe = WifiModel.load("02:00:00:aa:00:01");
        assertEquals("Harbour Cafe", cafe.getSSID());
        assertTrue(cafe.getUploadedOnServer());
        // Only what the server returns is stored; the Paris entry never reaches the database.
        assertNull("outside the server's radius", WifiModel.load("02:00:00:bb:00:01"));
    }

    @Test
    public void serverDownLeavesNoWifiFoundRow() {
        // Points the app at a loopback port where the test runs no server.
        CloudConstants.setServerUrl("http://127.0.0.1:9");
        // With no scan results and the stored password deleted, neither source can fill the list.
        shadowOf(wifiManager).setScanResults(new ArrayList<>());
        WifiModel.load("02:00:00:cc:00:02").deleteFromLocal();
        WifiHomeActivity activity = launch();
        waitFor(() -> rows(activity).contains("No Wi-Fi found near you."));
        assertNull(WifiModel.load("02:00:00:aa:00:01"));
    }

    @Test
    public void noLocationFixWithinTenSecondsShowsTheErrorRow() {
        // No last known location, so the screen waits for a fix that never arrives.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        WifiHomeActivity activity = launch();
        assertTrue(rows(activity).contains("Finding your location…"));

        // The timeout fires on a timer thread; its result reaches the list through the main thread.
        waitFor(() -> rows(activity).contains("Could not find your location."), 15000);
    }

    @Test
    public void wifiOffShowsErrorRowWhoseButtonTurnsWifiOn() {
        wifiManager.setWifiEnabled(false);
        WifiHomeActivity activity = launch();
        waitFor(() -> rows(activity).contains("Wi-Fi is turned off. Turn on Wi-Fi"));

        clickRowButton(activity, "Wi-Fi is turned off. Turn on Wi-Fi");
        // The button starts the panel for a result, so it is read from the for-result queue.
        Intent panel = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, panel.getAction());

        // The user turns Wi-Fi on in the panel and comes back: the screen refreshes and scans.
        wifiManager.setWifiEnabled(true);
        // receiveResult calls onActivityResult as if the user had come back from the panel.
        shadowOf(activity).receiveResult(panel, Activity.RESULT_OK, null);
        waitFor(() -> rows(activity).contains("Home Net"));
    }

    @Test
    public void locationOffShowsErrorRowWhoseButtonLeadsToTheLocationSettings() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        WifiHomeActivity activity = launch();
        String row = "Turn on location to find free Wi-Fi near you. Turn on location";
        waitFor(() -> rows(activity).contains(row));

        // The map button with no location only shows a toast.
        activity.findViewById(R.id.btn_view_on_map).performClick();
        idle();
        assertEquals(app.getString(R.string.no_location_text), ShadowToast.getTextOfLatestToast());

        clickRowButton(activity, row);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // The settings screen covers this one; the user turns location on and comes back.
        controller.pause().stop();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        controller.restart().resume();
        waitFor(() -> rows(activity).contains("Harbour Cafe ~0.0 mi"));
    }

    @Test
    public void deniedLocationPermissionShowsDialogAndClosesTheScreen() {
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        WifiHomeActivity activity = launch();
        // Permission is requested at launch, fine location first.
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The result handler is called directly with request code 1 and a denial, as the system
        // would answer the request.
        activity.onRequestPermissionsResult(1, new String[]{ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.alert_message_location_permission_denied),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingARowOpensDetailAndMapButtonOpensMapAtTheLocation() {
        WifiHomeActivity activity = launch();
        waitFor(() -> rows(activity).contains("City Library ~0.6 mi"));

        rowView(activity, "City Library ~0.6 mi").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.peltenor.freewificonnect.activity.WifiDetailActivity", detail.getComponent().getClassName());

        activity.findViewById(R.id.btn_view_on_map).performClick();
        idle();
        Intent map = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WifiMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(51.5079, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(-0.0877, map.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() {
        // The server reports version numbers that the app treats as newer than its own.
        server.setVersion(94, 94);
        WifiHomeActivity activity = launch();
        // The update check runs on a background thread; the wait ends once a dialog is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.alert_message_app_update_required),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the store page through its market URI and then finishes the
        // screen.
        assertEquals("market://details?id=com.peltenor.freewificonnect",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoConnectSwitchIsSavedTrackedAndRestored() {
        WifiHomeActivity activity = launch();
        SwitchCompat wifiSwitch = find(activity.getWindow().getDecorView(), SwitchCompat.class);
        assertTrue("on until the user turns it off", wifiSwitch.isChecked());

        // setChecked fires the switch listener, which saves the setting and logs the event.
        wifiSwitch.setChecked(false);
        assertFalse(SharedPref.shouldAutoConnect(app));
        // The logged events are searched for a wifi_switch event whose item_name is disabled.
        assertTrue(FirebaseAnalytics.getInstance().loggedEvents.stream().anyMatch(event ->
                event.first.equals("wifi_switch") && "disabled".equals(event.second.getString("item_name"))));

        // The first activity is destroyed before relaunching, so the second reads the saved
        // setting on a fresh start.
        controller.pause().stop().destroy();
        WifiHomeActivity again = launch();
        assertFalse(find(again.getWindow().getDecorView(), SwitchCompat.class).isChecked());
        assertFalse(SharedPref.shouldAutoConnect(app));
    }

    @Test
    public void seventhUseWithinADayAsksForARating() {
        // Each call counts one use and the first six answer false; the launch makes the seventh,
        // which shows the rating dialog.
        for (int use = 0; use < 6; use++) {
            assertFalse(LibBaseApplication.shouldAskForRate());
        }
        launch();
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.alert_message_rate_app),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.peltenor.freewificonnect",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
        // After rating, further calls answer false.
        assertFalse("rated: never asked again", LibBaseApplication.shouldAskForRate());
    }

    @Test
    public void rateNowWithNoAppStoreOpensTheStorePageInTheBrowser() {
        // The device has a browser but no app store.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.peltenor.freewificonnect"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // The answers are ignored; the calls only count six uses before the launch.
        for (int use = 0; use < 6; use++) {
            LibBaseApplication.shouldAskForRate();
        }
        launch();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The store page opens at the same https address in the browser.
        assertEquals(web.getDataString(), shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void pullToRefreshRebuildsTheListWithThePlacePhotoInTheHeader() {
        WifiHomeActivity activity = launch();
        waitFor(() -> rows(activity).contains("Harbour Cafe ~0.0 mi"));

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_to_refresh_layout);
        // Calls the layout's private refresh listener directly, as a swipe gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Waits until the rebuilt list is back and the spinner has stopped.
        waitFor(() -> rows(activity).contains("Harbour Cafe ~0.0 mi") && !swipe.isRefreshing());
        waitFor(() -> {
            // The header is the list's first child; the wait ends once an image has been set on
            // it.
            View header = ((RecyclerView) activity.findViewById(R.id.wifi_rv)).getChildAt(0);
            return ((ImageView) header.findViewById(R.id.current_location_img)).getDrawable() != null;
        });
    }

    @Test
    public void connectedWifiInTheHeaderOpensADetailThatOffersSharing() {
        WifiHomeActivity activity = launch();
        waitFor(() -> rows(activity).contains("Harbour Cafe ~0.0 mi"));

        // get(0) is a new holder bound at position 0, so its click listener is the one the adapter
        // sets on the header.
        holders(activity).get(0).itemView.findViewById(R.id.connected_wifi_container).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The detail screen is built from the header's intent, so it opens the model the header
        // passed on.
        WifiDetailActivity detailActivity = Robolectric.buildActivity(WifiDetailActivity.class, detail).setup().get();
        RoboMenu menu = new RoboMenu(detailActivity);
        detailActivity.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.menu_share));
    }

    @Test
    public void placePhotoArrivingAfterTheWifiStillReachesTheHeader() {
        // The Places search answers 1.5 s late, after the Wi-Fi download.
        HttpServer http = ReflectionHelpers.getField(server, "server");
        http.removeContext(BackendServer.PLACES_NEARBY_PATH);
        // Each request is answered from a new thread after 1.5 s, so the handler returns at once
        // and the response comes late; handlePlacesNearby is the server's own handler.
        http.createContext(BackendServer.PLACES_NEARBY_PATH, exchange -> new Thread(() -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                // If interrupted, the thread ends without sending a response.
                return;
            }
            ReflectionHelpers.callInstanceMethod(server, "handlePlacesNearby",
                    ReflectionHelpers.ClassParameter.from(HttpExchange.class, exchange));
        }).start());
        WifiHomeActivity activity = launch();
        waitFor(() -> rows(activity).contains("Harbour Cafe ~0.0 mi"));

        // Picasso hands its images over in batches, 200 ms apart on the looper clock.
        waitFor(() -> {
            // idleFor moves the looper clock on by 200 ms, so Picasso's batched delivery comes due
            // and runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            View header = ((RecyclerView) activity.findViewById(R.id.wifi_rv)).getChildAt(0);
            return ((ImageView) header.findViewById(R.id.current_location_img)).getDrawable() != null;
        });
    }

    @Test
    @Config(shadows = FrameworkSignalLevels.class)
    public void strongAndWeakNetworksInRangeShowDifferentSignalIcons() {
        // -48 and -88 dBm lie far enough apart to land in different signal levels under the
        // framework's bucketing.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Corner Shop", "02:00:00:cc:00:01", "[ESS]", -48, 2412),
                ShadowScanResult.newInstance("Park Free", "02:00:00:cc:00:04", "[ESS]", -88, 2412)));
        WifiHomeActivity activity = launch();
        waitFor(() -> rows(activity).contains("Park Free"));

        assertEquals(R.drawable.ic_wifi_signal_3, signalIcon(activity, "Corner Shop"));
        assertEquals(R.drawable.ic_wifi_signal_1, signalIcon(activity, "Park Free"));
    }

    @Test
    @Config(shadows = FrameworkSignalLevels.class)
    public void strongestCopyOfANetworkInRangeIsKeptAndListedFirst() {
        // Corner Shop appears twice under different MACs, at -88 and -48 dBm; a single row must
        // remain, using the stronger reading.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Park Free", "02:00:00:cc:00:04", "[ESS]", -88, 2412),
                ShadowScanResult.newInstance("Corner Shop", "02:00:00:cc:00:05", "[ESS]", -88, 2412),
                ShadowScanResult.newInstance("Corner Shop", "02:00:00:cc:00:01", "[ESS]", -48, 2412)));
        WifiHomeActivity activity = launch();
        waitFor(() -> rows(activity).contains("Park Free"));

        List<String> rows = rows(activity);
        int scanned = rows.indexOf("Wi-Fi in range") + 1;
        // Corner Shop comes first after the heading, although the scan lists Park Free first.
        assertEquals(Arrays.asList("Corner Shop", "Park Free"), rows.subList(scanned, scanned + 2));
        assertEquals(R.drawable.ic_wifi_signal_3, signalIcon(activity, "Corner Shop"));
    }

    // The signal icon of the row in range with this name.
    private static int signalIcon(Activity activity, String name) {
        // Keeps only WifiListItemHolder rows whose trimmed text equals name, and reports the
        // resource id the strength image was created from.
        return holders(activity).stream()
                .filter(holder -> holder instanceof WifiListItemHolder && text(holder.itemView).trim().equals(name))
                .map(holder -> shadowOf(((ImageView) holder.itemView.findViewById(R.id.iv_wifi_strength))
                        .getDrawable()).getCreatedFromResId())
                .findFirst().get();
    }

    // Robolectric's shadow gives every network one level whatever its dBm; this one lets the
    // framework's own WifiManager.calculateSignalLevel bucket the dBm.
    @Implements(WifiManager.class)
    public static class FrameworkSignalLevels extends ShadowWifiManager {
        @Implementation
        protected static int calculateSignalLevel(int rssi, int numLevels) {
            // Shadow.directlyOn calls the real static framework method, bypassing the shadow.
            return Shadow.directlyOn(WifiManager.class, "calculateSignalLevel",
                    ReflectionHelpers.ClassParameter.from(int.class, rssi),
                    ReflectionHelpers.ClassParameter.from(int.class, numLevels));
        }
    }

    // The screen starts the way the home grid's first tile starts it.
    private WifiHomeActivity launch() {
        // setup runs create, start and resume; the controller is kept so tearDown and tests can
        // drive the rest of the life cycle.
        controller = Robolectric.buildActivity(WifiHomeActivity.class, new Intent(app, WifiHomeActivity.class)).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The background work (download, update check, place lookup) runs on real threads.
    private static void waitFor(BooleanSupplier condition) {
        // Ten seconds by default.
        waitFor(condition, 10000);
    }

    private static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        // Uses a wall-clock deadline: each round idles the looper, checks the condition, then
        // sleeps 20 ms, and the test fails once the deadline passes.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure.
                throw new AssertionError(e);
            }
        }
        fail("condition not met in " + timeoutMillis + " ms");
    }

    private static AlertDialog latestDialog() {
        // The latest dialog must exist and be showing; the cast requires it to be an androidx
        // AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    // Each row as the user reads it: its visible texts joined by spaces.
    private static List<String> rows(Activity activity) {
        List<String> rows = new ArrayList<>();
        for (RecyclerView.ViewHolder holder : holders(activity)) {
            rows.add(text(holder.itemView).trim());
        }
        return rows;
    }

    /**
     * Binds every adapter position into a fresh holder instead of reading the list's children, so
     * rows off screen are included too; these holders are never attached to the list.
     */
    private static List<RecyclerView.ViewHolder> holders(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.wifi_rv);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            holders.add(holder);
        }
        return holders;
    }

    private static View rowView(Activity activity, String row) {
        for (RecyclerView.ViewHolder holder : holders(activity)) {
            if (text(holder.itemView).trim().equals(row)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + row);
    }

    private static void clickRowButton(Activity activity, String row) {
        // Clicks the first Button found depth-first in the row, then idles so the click's posted
        // work runs.
        find(rowView(activity, row), Button.class).performClick();
        idle();
    }

    private static String text(View view) {
        // Only the view's own visibility is checked; an invisible or gone view drops its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Buttons are TextViews too, which is why an error row reads "Wi-Fi is turned off. Turn on
        // Wi-Fi".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = text(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    // Non-empty child texts are joined by one space: "Harbour Cafe" and "~0.0 mi"
                    // become "Harbour Cafe ~0.0 mi".
                    text.append(text.length() > 0 ? " " : "").append(child);
                }
            }
        }
        return text.toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Pre-order search: the view itself is tested before its children, and null comes back
        // when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
