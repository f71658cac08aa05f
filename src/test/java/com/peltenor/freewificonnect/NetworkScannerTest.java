/*
 * Drives NetworkScannerActivity and DeviceDetailActivity under Robolectric, with a local
 * BackendServer whose URL is handed to CloudConstants for vendor lookups. Each test fakes a
 * connected Wi-Fi through the WifiManager and ConnectivityManager shadows, may swap the ARP file
 * the Pinger reads through a system property, then opens the scanner and polls the main looper
 * with waitFor until the device list fills. row binds each adapter position into a fresh holder to
 * find the row for an IP, and text reads a TextView as a String. setUp and tearDown start and stop
 * the server and restore the ARP property and sticky events between tests.
 */
package com.peltenor.freewificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.peltenor.freewificonnect.activity.toolbox.DeviceDetailActivity;
import com.peltenor.freewificonnect.activity.toolbox.NetworkScannerActivity;
import com.peltenor.freewificonnect.dao.NetworkDevice;
import com.peltenor.freewificonnect.events.network.LastDiscoveredDevices;
import com.peltenor.freewificonnect.network.Pinger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The network scanner tile and the device detail screen. The interface address (127.0.0.1) and the
 * ARP file come from the properties the pom sets; every ping sweep covers 127.0.0.0-239 on loopback
 * and each wait is bounded.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkScannerTest {

    private BackendServer server;
    private Application app;
    private String arpFile;

    @Before
    public void setUp() throws Exception {
        // Fails early unless the interface-address property resolves to a loopback address, so the
        // sweep stays on loopback.
        assertTrue(InetAddress.getByName(System.getProperty("freewificonnect.local.ipv4")).isLoopbackAddress());
        // Port 0 is passed and the URL is read back from the server rather than built here.
        server = BackendServer.start(0);
        CloudConstants.setServerUrl(server.getUrl());
        app = RuntimeEnvironment.getApplication();
        // Kept so tearDown can put back whatever ARP file useArp replaced.
        arpFile = System.getProperty(Pinger.ARP_FILE_PROPERTY);
    }

    @After
    public void tearDown() {
        System.setProperty(Pinger.ARP_FILE_PROPERTY, arpFile);
        // Sticky events left by one test's scanner would otherwise be delivered to the next test's
        // subscribers.
        EventBus.getDefault().removeAllStickyEvents();
        CloudConstants.setServerUrl(null);
        server.stop();
    }

    @Test
    public void scanListsLoopbackDevicesWithVendorsAndStoresThem() throws Exception {
        // No useArp call here, so the rows come from the ARP file the pom properties name.
        connectWifi("HomeNet");
        NetworkScannerActivity activity = openScanner().get();
        RecyclerView list = activity.findViewById(R.id.devices_list);
        View refresh = activity.findViewById(R.id.refresh_btn);
        // A running animation on the refresh button marks the sweep as in progress.
        assertNotNull(refresh.getAnimation());

        // waitFor keeps idling the main looper until the sweep has posted at least one row.
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        View router = row(list, "127.0.0.4");
        assertEquals("Ubiquiti Inc", text(router, R.id.device_vendor));
        assertEquals("f0:9f:c2:0a:0b:04", text(router, R.id.device_mac_address));
        assertEquals("Google, Inc.", text(row(list, "127.0.0.2"), R.id.device_vendor));
        assertEquals(app.getString(R.string.my_phone_text), text(row(list, "127.0.0.1"), R.id.device_name));
        assertEquals(View.GONE, activity.findViewById(R.id.search_progress_bar).getVisibility());
        assertEquals(View.VISIBLE, ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildAt(0).getVisibility());
        // The scan also persists each device by MAC, tagged with the current SSID and the vendor
        // found.
        NetworkDevice stored = NetworkDevice.loadByMacAddress("f0:9f:c2:0a:0b:04");
        assertEquals("HomeNet", stored.getWifiName());
        assertEquals("Ubiquiti Inc", stored.getVendorName());

        // Advancing the main looper 15 s lets the refresh animation end, and the next line expects
        // it cleared.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertNull(refresh.getAnimation());
    }

    @Test
    public void sameDeviceSavedByTwoSweepsAtOnceIsStoredOnce() throws Exception {
        // Two threads play two overlapping sweeps saving the same devices.
        ExecutorService sweeps = Executors.newFixedThreadPool(2);
        for (int device = 0; device < 20; device++) {
            String mac = String.format("b8:27:eb:c3:1f:%02x", device);
            String ip = "127.0.3." + device;
            // The two-party barrier releases both inserts of one MAC together, so they overlap as
            // closely as possible.
            CyclicBarrier together = new CyclicBarrier(2);
            List<Future<?>> saves = new ArrayList<>();
            for (int sweep = 0; sweep < 2; sweep++) {
                saves.add(sweeps.submit(() -> {
                    together.await();
                    new NetworkDevice(null, mac, null, null, ip, null, "Race").insert();
                    return null;
                }));
            }
            for (Future<?> save : saves) {
                // get rethrows any exception from an insert and caps each wait at 10 s.
                save.get(10, TimeUnit.SECONDS);
            }
        }
        sweeps.shutdown();
        // 20 MACs inserted twice each must leave exactly 20 rows for the Race network, so passing
        // requires insert to keep one row per MAC.
        assertEquals(20, NetworkDevice.getDevicesByWifiName("Race").size());
    }

    @Test
    public void reopeningShowsStoredDevicesBeforeTheSweep() throws Exception {
        // One ARP row for the printer; the record stored below gives it the assigned name Printer.
        useArp("127.0.0.6 0x1 0x2 00:50:56:0a:0b:06 * wlan0");
        connectWifi("Office");
        new NetworkDevice(null, "00:50:56:0a:0b:06", null, "Printer", "127.0.0.6", null, "Office").insert();
        List<Integer> shownFromDatabase = new ArrayList<>();
        StoredListRecorder recorder = new StoredListRecorder(shownFromDatabase);
        // Registered before the scanner opens so the recorder sees the stored-devices event the
        // screen receives on start.
        EventBus.getDefault().register(recorder);
        try {
            NetworkScannerActivity activity = openScanner().get();
            RecyclerView list = activity.findViewById(R.id.devices_list);
            // More than one row means something beyond the single stored device has been listed.
            waitFor(() -> list.getAdapter().getItemCount() > 1);

            // Exactly one event holding one device shows the list was seeded from the database
            // once, before the sweep.
            assertEquals(Collections.singletonList(1), shownFromDatabase);
            View printer = row(list, "127.0.0.6");
            assertEquals("Printer", text(printer, R.id.device_name));
            assertEquals("VMware, Inc.", text(printer, R.id.device_vendor));
        } finally {
            EventBus.getDefault().unregister(recorder);
        }
    }

    @Test
    public void renamingInDetailShowsTheNewNameInTheList() throws Exception {
        useArp("127.0.0.7 0x1 0x2 00:1a:11:0a:0b:07 * wlan0");
        connectWifi("Lab");
        NetworkScannerActivity scanner = openScanner().get();
        RecyclerView list = scanner.findViewById(R.id.devices_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        // Clicking a row starts the detail screen; the shadow captures that intent instead of
        // launching it.
        row(list, "127.0.0.7").performClick();
        Intent intent = shadowOf(scanner).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen is built from the captured intent.
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
        assertEquals("127.0.0.7", text(detail.getWindow().getDecorView(), R.id.ip_address));
        assertEquals("00:1a:11:0a:0b:07", text(detail.getWindow().getDecorView(), R.id.mac_address));
        assertEquals("Google, Inc.", text(detail.getWindow().getDecorView(), R.id.vendor));
        assertEquals("Lab", text(detail.getWindow().getDecorView(), R.id.wifi));

        // RoboMenu supplies the menu, and create, prepare and select are then called by hand in
        // the framework's order.
        Menu menu = new RoboMenu(detail);
        detail.onCreateOptionsMenu(menu);
        ((EditText) detail.findViewById(R.id.device_name)).setText("  Camera ");
        // The name was typed with surrounding spaces; the assertions below expect it stored and
        // shown trimmed as Camera.
        detail.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.save_menu).isEnabled());
        detail.onOptionsItemSelected(menu.findItem(R.id.save_menu));
        // Idling lets the saved name reach the scanner's list before its row is rebound.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Camera", NetworkDevice.loadByMacAddress("00:1a:11:0a:0b:07").getDeviceAssignedName());
        assertEquals("Camera", text(row(list, "127.0.0.7"), R.id.device_name));
        // Once saved, the field matches the stored name, so preparing the menu again disables
        // Save.
        detail.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.save_menu).isEnabled());
    }

    @Test
    public void withWifiOffTheScreenOffersToTurnItOnAndStopsListeningWhenStopped() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With Wi-Fi disabled on the shadow WifiManager and no fake connection, the screen shows
        // the turn-on button and no refresh animation.
        ActivityController<NetworkScannerActivity> controller = openScanner();
        NetworkScannerActivity activity = controller.get();

        View turnOn = activity.findViewById(R.id.turn_on_wifi_btn);
        assertEquals(View.VISIBLE, turnOn.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_wifi_img).getVisibility());
        assertNull(activity.findViewById(R.id.refresh_btn).getAnimation());
        turnOn.performClick();
        // The button opens the system internet connectivity panel rather than toggling Wi-Fi
        // itself.
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, shadowOf(activity).getNextStartedActivity().getAction());

        // The screen holds a broadcast receiver while running; pausing and stopping must drop
        // exactly one.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        controller.pause().stop();
        assertEquals(receivers - 1, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void devicesAreStillListedAndStoredWhenTheVendorLookupFails() throws Exception {
        useArp("127.0.0.8 0x1 0x2 3c:5a:b4:0a:0b:08 * wlan0");
        // Stopping the server before the scan makes every vendor lookup fail.
        server.stop();
        connectWifi("Cafe");
        NetworkScannerActivity activity = openScanner().get();
        RecyclerView list = activity.findViewById(R.id.devices_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        // A failed lookup leaves the vendor text empty and the stored vendor null, while the
        // device is still listed and saved with its SSID.
        assertEquals("", text(row(list, "127.0.0.8"), R.id.device_vendor));
        NetworkDevice stored = NetworkDevice.loadByMacAddress("3c:5a:b4:0a:0b:08");
        assertEquals("Cafe", stored.getWifiName());
        assertNull(stored.getVendorName());
        // A new server is started so tearDown has one to stop.
        server = BackendServer.start(0);
    }

    /** Notes the size of each stored-devices list the scanner is sent. */
    public static class StoredListRecorder {
        private final List<Integer> sizes;

        StoredListRecorder(List<Integer> sizes) {
            this.sizes = sizes;
        }

        @Subscribe
        public void onLastDiscoveredDevices(LastDiscoveredDevices event) {
            // EventBus calls this for each LastDiscoveredDevices event posted while the recorder
            // is registered.
            sizes.add(event.getDeviceList().size());
        }
    }

    /**
     * setup takes the activity through create, start, resume and visible before returning the
     * controller.
     */
    private ActivityController<NetworkScannerActivity> openScanner() {
        // The home grid's scanner tile starts the screen with a plain intent.
        return Robolectric.buildActivity(NetworkScannerActivity.class, new Intent(app, NetworkScannerActivity.class)).setup();
    }

    private void connectWifi(String ssid) throws Exception {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifiManager).setConnectionInfo(info);
        ScanResult scanResult = new ScanResult();
        scanResult.SSID = ssid;
        scanResult.BSSID = "0a:00:00:00:00:01";
        scanResult.capabilities = "[WPA2-PSK-CCMP][ESS]";
        scanResult.level = -50;
        shadowOf(wifiManager).setScanResults(Collections.singletonList(scanResult));
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, networkInfo);
        shadowOf(connectivityManager).setActiveNetworkInfo(networkInfo);
        StartTest.nameNetworks();
    }

    /** Points the scan at a loopback ARP file of these rows (the stored devices outlive a test). */
    private void useArp(String... rows) throws Exception {
        // deleteOnExit removes the file only when the JVM ends, so each test's file lasts the
        // whole run.
        File file = File.createTempFile("arp", ".txt");
        file.deleteOnExit();
        List<String> lines = new ArrayList<>();
        // The header line comes first, as in the /proc/net/arp layout; each row gives IP, HW type,
        // flags, MAC, mask and device.
        lines.add("IP address HW type Flags HW address Mask Device");
        Collections.addAll(lines, rows);
        Files.write(file.toPath(), lines);
        System.setProperty(Pinger.ARP_FILE_PROPERTY, file.getPath());
    }

    /** Runs the main looper until done, for at most 20 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline uses the wall clock, since the sweep's results reach the main looper only
        // as real time passes.
        long deadline = System.currentTimeMillis() + 20000;
        // Idling once first lets a condition met by already queued work return without sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            // Fails on the first check past the deadline, so a hung sweep costs about 20 s plus
            // one 20 ms poll.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The row the list's adapter binds for this address. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View row(RecyclerView list, String ipAddress) {
        // Rows are bound into fresh holders rather than read from laid-out children, so rows off
        // screen are found too.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            if (ipAddress.equals(text(holder.itemView, R.id.device_ip_address))) {
                return holder.itemView;
            }
        }
        // No position bound to this address, so the test fails naming it.
        throw new AssertionError("no row for " + ipAddress);
    }

    private static String text(View root, int id) {
        CharSequence text = ((TextView) root.findViewById(id)).getText();
        // A TextView with no text yields null here rather than an exception.
        return text == null ? null : text.toString();
    }
}
