/*
 * Checks RouterConfigurationActivity, which loads the DHCP gateway's page in a WebView when Wi-Fi
 * is connected and otherwise shows an empty state. setUp fakes the gateway address, and
 * setWifiConnected sets or clears the active network on the ConnectivityManager shadow. The
 * connection state is set before the activity is built, because the state at setup decides what
 * first shows. Changes made after that are announced with a NETWORK_STATE_CHANGED_ACTION
 * broadcast, followed by idling the main looper so the screen's receiver runs.
 */
package com.peltenor.freewificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.peltenor.freewificonnect.activity.toolbox.RouterConfigurationActivity;
import com.peltenor.freewificonnect.common.WiFiUtils;
import com.peltenor.freewificonnect.helper.StringUtils;
import com.peltenor.view.ButteryProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * The router's admin page at the DHCP gateway, which here is the loopback address 127.0.0.2.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterConfigurationTest {

    private Application app;

    @Before
    public void setUp() {
        // A fresh application per test, so the DHCP info and network state set here do not leak
        // between tests.
        app = RuntimeEnvironment.getApplication();
        DhcpInfo dhcpInfo = new DhcpInfo();
        // DhcpInfo stores the address as an int with the first octet in the lowest byte. 127 fills
        // bits 0 to 7 and 2 fills bits 24 to 31, which reads back as 127.0.0.2.
        dhcpInfo.gateway = 127 | (2 << 24);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcpInfo);
    }

    private void setWifiConnected(boolean connected) {
        // A null active network means no connection at all. The connected info is of Wi-Fi type,
        // available and in the CONNECTED state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    @Test
    public void connectedLoadsTheGatewayPageAndKeepsLinksInside() {
        setWifiConnected(true);
        RouterConfigurationActivity activity = Robolectric.buildActivity(RouterConfigurationActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.web));
        // The page URL is the scheme followed by the gateway, with no path.
        assertEquals("http://127.0.0.2", webView.getLastLoadedUrl());
        // The toast is shown only when the device has a non-loopback IPv4 address of its own.
        assertEquals(StringUtils.isNonEmpty(WiFiUtils.getLocalIpv4Address()) ? "127.0.0.2" : null, ShadowToast.getTextOfLatestToast());

        // A true return means the client handled the link itself. The next assert shows it loaded
        // the link in the same WebView.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading((WebView) activity.findViewById(R.id.web), "http://127.0.0.2/wifi.html"));
        assertEquals("http://127.0.0.2/wifi.html", webView.getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInTheWebViewThenASecondBackLeaves() {
        setWifiConnected(true);
        RouterConfigurationActivity activity = Robolectric.buildActivity(RouterConfigurationActivity.class).setup().get();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.web));
        // Fakes a WebView history so that the first back press goes to the page.
        webView.setCanGoBack(true);

        activity.onBackPressed();
        // The first press only steps back one page, and the screen stays open.
        assertEquals(1, webView.getGoBackInvocations());
        assertTrue(!activity.isFinishing());
        // canGoBack still reports true at this point, so leaving on this press comes from the
        // activity's handling of a repeated back, not from an empty history.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notConnectedShowsTheEmptyStateThenLoadsAfterWifiConnects() {
        setWifiConnected(false);
        RouterConfigurationActivity activity = Robolectric.buildActivity(RouterConfigurationActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_connected_wifi).getVisibility());
        // The turn-on button stays hidden because Wi-Fi itself is on and only unconnected.
        assertEquals(View.GONE, activity.findViewById(R.id.turn_on_wifi_btn).getVisibility());
        assertFalse("nothing loads", ButteryProgressBar.getInstance(activity).isShown());

        // The active network is updated before the broadcast, so the screen sees a connection
        // whichever source it reads.
        setWifiConnected(true);
        Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        connected.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(connected);
        // Advances the main looper clock by three seconds, so delayed work posted by the receiver
        // runs as well, not only the work due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_view).getVisibility());
        assertEquals("http://127.0.0.2", shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void losingTheConnectionWithWifiOnShowsNotConnected() {
        setWifiConnected(true);
        RouterConfigurationActivity activity = Robolectric.buildActivity(RouterConfigurationActivity.class).setup().get();

        setWifiConnected(false);
        Intent disconnected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        disconnected.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(disconnected);
        shadowOf(Looper.getMainLooper()).idle();

        // Losing the connection hides the page, and because Wi-Fi is still on the screen shows the
        // not-connected message rather than the turn-on button.
        assertEquals(View.GONE, activity.findViewById(R.id.content_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_connected_wifi).getVisibility());
    }

    @Test
    public void wifiOffShowsTurnOnButtonWhichOpensTheConnectivityPanel() {
        // Wi-Fi is switched off as well as disconnected, which is the case that offers the turn-on
        // button instead of the message.
        setWifiConnected(false);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        RouterConfigurationActivity activity = Robolectric.buildActivity(RouterConfigurationActivity.class).setup().get();

        View turnOn = activity.findViewById(R.id.turn_on_wifi_btn);
        assertEquals(View.VISIBLE, turnOn.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_connected_wifi).getVisibility());
        turnOn.performClick();
        // The button opens the system internet connectivity panel rather than changing Wi-Fi state
        // directly.
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, shadowOf(app).getNextStartedActivity().getAction());
    }
}
