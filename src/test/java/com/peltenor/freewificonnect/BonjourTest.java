package com.peltenor.freewificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.peltenor.freewificonnect.activity.toolbox.BonjourActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * The Bonjour browser against mDNS services this test publishes on loopback, where the app's own
 * JmDNS binds too (the Wi-Fi connection's address is 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class BonjourTest {

    private Application app;
    private JmDNS publisher;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivityManager).setActiveNetworkInfo(wifi);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        StartTest.nameNetworks();
    }

    @After
    public void tearDown() throws Exception {
        if (publisher != null) {
            publisher.close();
        }
    }

    private void sendNetworkState(NetworkInfo.DetailedState state) {
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (((TextView) ((LinearLayout) child).getChildAt(0)).getText().toString().equals(text)) {
                return child;
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTypesWithCountsAndShowsAServiceDetailThenBackWalksUp() throws Exception {
        publisher = JmDNS.create(InetAddress.getByName("127.0.0.1"), "testhost");
        Map<String, String> txt = new HashMap<>();
        txt.put("path", "/admin");
        publisher.registerService(ServiceInfo.create("_http._tcp.local.", "Router page", 8080, 0, 0, txt));
        publisher.registerService(ServiceInfo.create("_http._tcp.local.", "Printer page", 8081, ""));
        publisher.registerService(ServiceInfo.create("_ipp._tcp.local.", "Office printer", 631, ""));

        BonjourActivity activity = Robolectric.buildActivity(BonjourActivity.class).setup().get();
        sendNetworkState(NetworkInfo.DetailedState.CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        RecyclerView types = activity.findViewById(R.id.services_list);
        View http = null;
        View ipp = null;
        for (int i = 0; i < 100 && (http == null || ipp == null || !text(http, R.id.sub_service_count).equals("2 services")); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            http = row(types, "_http._tcp.local.");
            ipp = row(types, "_ipp._tcp.local.");
        }
        assertNotNull(http);
        assertNotNull(ipp);
        assertEquals(2, types.getAdapter().getItemCount());
        assertEquals("2 services", text(http, R.id.sub_service_count));
        assertEquals("1 services", text(ipp, R.id.sub_service_count));
        assertEquals(View.GONE, activity.findViewById(R.id.search_progress_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bonjour_ad_view).getVisibility());

        http.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView services = activity.findViewById(R.id.sub_service_list);
        assertEquals(2, services.getAdapter().getItemCount());
        View router = row(services, "Router page");
        assertEquals("127.0.0.1", text(router, R.id.sub_service_ip));

        router.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View detail = activity.findViewById(R.id.service_properties).getRootView();
        assertEquals("Router page", text(detail, R.id.sub_service_name));
        assertEquals("local", text(detail, R.id.domain_name));
        LinearLayout properties = activity.findViewById(R.id.service_properties);
        String shown = "";
        for (int i = 0; i < properties.getChildCount(); i++) {
            shown += text(properties.getChildAt(i), R.id.property_name) + "=" + text(properties.getChildAt(i), R.id.property_value) + ";";
        }
        assertTrue(shown, shown.startsWith("IPv4 address=127.0.0.1:8080;"));
        assertTrue(shown, shown.contains("path=/admin;"));
        assertTrue(!activity.getSupportActionBar().isShowing());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertNotNull(activity.findViewById(R.id.sub_service_list));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.findViewById(R.id.sub_service_list));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void wifiOffShowsTurnOnButtonWhichOpensTheConnectivityPanel() {
        BonjourActivity activity = Robolectric.buildActivity(BonjourActivity.class).setup().get();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();

        View turnOn = activity.findViewById(R.id.turn_on_wifi_btn);
        assertEquals(View.VISIBLE, turnOn.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_progress_bar).getVisibility());
        turnOn.performClick();
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void disconnectEmptiesTheListAndShowsNotConnected() {
        BonjourActivity activity = Robolectric.buildActivity(BonjourActivity.class).setup().get();
        sendNetworkState(NetworkInfo.DetailedState.CONNECTED);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_progress_bar).getVisibility());
        sendNetworkState(NetworkInfo.DetailedState.DISCONNECTED);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_service).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_progress_bar).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.services_list)).getAdapter().getItemCount());
    }

    @Test
    public void aSecondConnectRestartsTheBrowseAndLeavingReleasesIt() throws Exception {
        ActivityController<BonjourActivity> controller = Robolectric.buildActivity(BonjourActivity.class).setup();
        ShadowWifiManager wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
        sendNetworkState(NetworkInfo.DetailedState.CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        NetworkScannerTest.waitFor(() -> wifi.getActiveLockCount() == 1);

        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        sendNetworkState(NetworkInfo.DetailedState.CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        NetworkScannerTest.waitFor(() -> wifi.getActiveLockCount() >= 1);
        controller.stop();
        assertEquals(0, wifi.getActiveLockCount());
    }

    @Test
    public void leavingTheScreenClosesItsBrowse() throws Exception {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<BonjourActivity> controller = Robolectric.buildActivity(BonjourActivity.class).setup();
        sendNetworkState(NetworkInfo.DetailedState.CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        NetworkScannerTest.waitFor(() -> socketListeners(before) == 1);
        Thread.sleep(300);

        controller.stop();
        NetworkScannerTest.waitFor(() -> socketListeners(before) == 0);
    }

    /** JmDNS socket threads started since before. */
    private static int socketListeners(Set<Thread> before) {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("SocketListener(") && !before.contains(thread)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void rotatingOnAServiceListOrDetailGoesBackToTheTypes() throws Exception {
        publisher = JmDNS.create(InetAddress.getByName("127.0.0.1"), "testhost");
        publisher.registerService(ServiceInfo.create("_http._tcp.local.", "Router page", 8080, ""));
        ActivityController<BonjourActivity> controller = Robolectric.buildActivity(BonjourActivity.class).setup();
        for (int rotation = 0; rotation < 2; rotation++) {
            sendNetworkState(NetworkInfo.DetailedState.CONNECTED);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            RecyclerView types = controller.get().findViewById(R.id.services_list);
            NetworkScannerTest.waitFor(() -> row(types, "_http._tcp.local.") != null);
            row(types, "_http._tcp.local.").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (rotation == 1) {
                row(controller.get().findViewById(R.id.sub_service_list), "Router page").performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }

            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(controller.get().findViewById(R.id.sub_service_list));
            assertNull(controller.get().findViewById(R.id.service_properties));
            assertTrue(controller.get().getSupportActionBar().isShowing());
        }
    }
}
