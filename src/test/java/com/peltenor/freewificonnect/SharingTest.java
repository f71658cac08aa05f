/*
 * Runs password sharing and the background work against a local BackendServer, whose URL is set in
 * CloudConstants for each test and cleared afterwards. A fresh WorkManagerImpl is installed as the
 * delegate for every test, so any work enqueued belongs to that test's application. Tests drive
 * WifiHomeActivity and ShareDialogFragment, then use waitFor, which polls a condition while idling
 * the main looper, because uploads and workers finish asynchronously. runEnqueuedWork starts
 * periodic work by its unique name without waiting for its constraints. Results are checked
 * through WifiModel.load, the server's stored rows and the shadow NotificationManager.
 */
package com.peltenor.freewificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.peltenor.freewificonnect.activity.WifiHomeActivity;
import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.callables.DownloadWifiCallable;
import com.peltenor.freewificonnect.dao.WifiModel;
import com.peltenor.freewificonnect.fragment.ShareDialogFragment;
import com.peltenor.freewificonnect.helper.NotificationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Sharing a password, the scan and upload workers the home screen schedules, and the free Wi-Fi
 * notification.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and getUrl reports the port that was actually
        // used.
        server = BackendServer.start(0);
        CloudConstants.setServerUrl(server.getUrl());
        app = RuntimeEnvironment.getApplication();
        // WorkManager keeps one instance per process; each test has its own application.
        Configuration configuration = ((Configuration.Provider) app).getWorkManagerConfiguration();
        // The delegate is built from the application's own WorkManager configuration, so workers
        // run with the executors that configuration provides.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    @After
    public void tearDown() {
        // The URL is cleared before the server stops, so nothing started later targets a closed
        // port.
        CloudConstants.setServerUrl(null);
        server.stop();
        // Clearing the delegate keeps the next test from receiving this test's instance.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void sharedPasswordIsReturnedByTheNextNearbyQuery() throws Exception {
        WifiHomeActivity activity = Robolectric.buildActivity(WifiHomeActivity.class).setup().get();
        // The password starts out null and is typed into the dialog instead.
        WifiModel wifi = wifi("0a:11:22:33:44:55", "Cafe Shared", "SECURITY_WPA2", null);
        AlertDialog dialog = showShareDialog(activity, wifi);
        ((EditText) shadowOf(dialog).getView()).setText("coffee123");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The upload runs asynchronously, so the test polls until the stored row is flagged as
        // uploaded.
        waitFor(() -> isUploaded(wifi.getMacAddress()));
        // Queries the server directly on the test thread, at the same coordinates as the shared
        // row.
        List<WifiModel> nearby = new DownloadWifiCallable(52.52, 13.405).call();
        WifiModel found = null;
        // Finds the shared network by MAC among the nearby results. If there are duplicates, the
        // last match wins.
        for (WifiModel model : nearby) {
            if (wifi.getMacAddress().equals(model.getMacAddress())) found = model;
        }
        assertNotNull(found);
        assertEquals("coffee123", found.getPassword());
    }

    @Test
    public void emptyPasswordShowsItsErrorAndStoresNothing() {
        WifiHomeActivity activity = Robolectric.buildActivity(WifiHomeActivity.class).setup().get();
        WifiModel wifi = wifi("0a:11:22:33:44:66", "Empty Shared", "SECURITY_WPA2", null);
        AlertDialog dialog = showShareDialog(activity, wifi);
        // Sharing with nothing typed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.err_password_empty), ShadowToast.getTextOfLatestToast());
        // null from load means no row was written for this MAC.
        assertNull(WifiModel.load(wifi.getMacAddress()));
    }

    @Test
    public void shareDialogStillSharesAfterTheScreenIsRecreated() throws Exception {
        ActivityController<WifiHomeActivity> controller = Robolectric.buildActivity(WifiHomeActivity.class).setup();
        WifiModel wifi = wifi("0a:11:22:33:44:77", "Turned Shared", "SECURITY_WPA2", null);
        showShareDialog(controller.get(), wifi);
        // recreate destroys and rebuilds the activity. The fragment manager restores the dialog
        // under its tag.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // The fragment is looked up again by tag because the one created earlier belonged to the
        // destroyed activity.
        AlertDialog dialog = (AlertDialog) ((ShareDialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
        ((EditText) shadowOf(dialog).getView()).setText("tea4two");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> isUploaded(wifi.getMacAddress()));
        // The restored dialog still knows which network it shares, because the password is saved
        // under the original MAC.
        assertEquals("tea4two", WifiModel.load(wifi.getMacAddress()).getPassword());
    }

    @Test
    public void scanWorkWithOpenNetworksPostsTheNotificationThatOpensWifiHome() throws Exception {
        // Location permission and a last known GPS fix at the same coordinates the other tests
        // share from.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.52);
        location.setLongitude(13.405);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("Open Library", "0a:11:22:33:44:77", "[ESS]", -50, 2412)));
        // Building the home screen is what enqueues the scan work.
        Robolectric.buildActivity(WifiHomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        runEnqueuedWork("wifi_scan_work");
        // The system answers the worker's scan request with its scan results broadcast.
        Intent scanResultsAvailable = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The broadcast is sent again on every poll, so it still arrives if the worker's receiver
        // registers after the first send.
        waitFor(() -> {
            app.sendBroadcast(scanResultsAvailable);
            return !shadowOf(notificationManager).getAllNotifications().isEmpty();
        });

        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        // getSavedIntent reads the intent wrapped inside the notification's PendingIntent.
        Intent tapIntent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WifiHomeActivity.class.getName(), tapIntent.getComponent().getClassName());
        assertTrue(tapIntent.getBooleanExtra("free_wifi", false));
        // The scanned open network was stored under its BSSID.
        assertNotNull(WifiModel.load("0a:11:22:33:44:77"));
        // Opening the screen from the tap intent is what records the notification time checked
        // next.
        Robolectric.buildActivity(WifiHomeActivity.class, tapIntent).setup();
        assertTrue(SharedPref.getLastNotiSwipedTime(app) > 0);
    }

    @Test
    public void uploadWorkUploadsUnsharedRowsAndMarksThemUploaded() throws Exception {
        // Stored with a password and flagged as not uploaded, so the upload work has exactly this
        // row to send.
        WifiModel wifi = wifi("0a:11:22:33:44:88", "Hotel Lobby", "SECURITY_WPA2", "lobby2024");
        wifi.setUploadedOnServer(false);
        wifi.insert();
        Robolectric.buildActivity(WifiHomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        runEnqueuedWork("wifi_upload_work");

        waitFor(() -> isUploaded(wifi.getMacAddress()));
        // The server received the row together with its password.
        assertTrue(server.getStoredWifi().toString().contains("lobby2024"));
    }

    @Test
    public void swipedNotificationSilencesTheNextOneWithinTheQuietPeriod() throws Exception {
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper.INSTANCE.showNotification(app, 2);
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);

        // Firing the delete intent acts like the user swiping the notification away.
        notification.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The old notification is cancelled first, so an empty list afterwards can only mean the
        // new one was held back.
        NotificationHelper.INSTANCE.cancelNotification(app);
        NotificationHelper.INSTANCE.showNotification(app, 2);

        assertTrue(SharedPref.getLastNotiSwipedTime(app) > 0);
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }

    /**
     * Every network is placed at the same coordinates as the nearby query and the faked location.
     */
    private WifiModel wifi(String mac, String ssid, String capability, String password) {
        WifiModel wifi = new WifiModel(mac);
        wifi.setSSID(ssid);
        wifi.setCapability(capability);
        wifi.setPassword(password);
        wifi.setLatitude(52.52);
        wifi.setLongitude(13.405);
        return wifi;
    }

    private boolean isUploaded(String macAddress) {
        WifiModel stored = WifiModel.load(macAddress);
        // Boolean.TRUE.equals treats a null flag as not uploaded.
        return stored != null && Boolean.TRUE.equals(stored.getUploadedOnServer());
    }

    /**
     * The fragment is shown and the looper idled so the dialog exists. getDialog returns null
     * before that.
     */
    private AlertDialog showShareDialog(WifiHomeActivity activity, WifiModel wifi) {
        ShareDialogFragment dialogFragment = new ShareDialogFragment();
        dialogFragment.setWifiModel(wifi);
        dialogFragment.show(activity.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) dialogFragment.getDialog();
    }

    /**
     * Starts the periodic work the home screen enqueued under this unique name, the way WorkManager's
     * schedulers start it once its constraint is met.
     */
    private void runEnqueuedWork(String uniqueName) throws Exception {
        // get() blocks until WorkManager's database query completes.
        List<WorkInfo> workInfos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get();
        // Exactly one entry must exist, so the home screen enqueued this unique work only once.
        assertEquals(1, workInfos.size());
        WorkInfo workInfo = workInfos.get(0);
        // The token carries both the work id and its generation, as WorkManager's schedulers pass
        // it when they start work.
        WorkManagerImpl.getInstance(app).startWork(
                new StartStopToken(new WorkGenerationalId(workInfo.getId().toString(), workInfo.getGeneration())));
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds from now.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            // The test fails only after the condition is still false past the deadline. Each round
            // idles the main looper, then sleeps 20 ms so background threads can progress.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
