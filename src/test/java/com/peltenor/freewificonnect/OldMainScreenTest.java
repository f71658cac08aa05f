/*
 * Drives MainActivity under Robolectric against a shadowed WifiManager that is seeded before every
 * test with two scan results, one open ([ESS]) and one secured with WPA2. openMainScreen keeps its
 * ActivityController so tearDown can take the screen down. switchOn clicks the first Switch in the
 * view tree, checks that the click started WifiConnectService, and then runs that service by hand
 * so its results reach the lists. The lists are read per tab through the fragment manager: page 0
 * is the free list and page 1 holds every network. The main looper is idled after each action so
 * that posted work runs before the asserts.
 */
package com.peltenor.freewificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.peltenor.activity.AboutActivity;
import com.peltenor.freewificonnect.activity.MainActivity;
import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.model.WiFiModel;
import com.peltenor.freewificonnect.service.WifiConnectService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;

@RunWith(RobolectricTestRunner.class)
public class OldMainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken from the same application whose shadow feeds the scan results and records which
     * network was last enabled.
     */
    private final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Set only by openMainScreen, and service only by switchOn, so a test that never calls them
     * leaves both null and tearDown skips them.
     */
    private ActivityController<MainActivity> controller;
    private ServiceController<WifiConnectService> service;

    @Before
    public void setUpScan() {
        // HomeNet's level of -40 is stronger than CafeFree's -50, which is why HomeNet sorts first
        // on the all tab.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                scanResult("CafeFree", "[ESS]", -50),
                scanResult("HomeNet", "[WPA2-PSK-CCMP][ESS]", -40)));
    }

    @After
    public void tearDown() {
        // The old bus and the service outlive a test unless the screen and the service stop.
        if (controller != null) {
            // Takes the activity back down through its lifecycle in order, so the screen's own
            // pause and stop steps run before destroy.
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * The BSSID's last group is the SSID length, which keeps the two seeded networks apart:
     * "CafeFree" gives 02:00:00:00:00:08 and "HomeNet" gives 02:00:00:00:00:07.
     */
    private static ScanResult scanResult(String ssid, String capabilities, int level) {
        ScanResult scanResult = new ScanResult();
        scanResult.SSID = ssid;
        scanResult.BSSID = "02:00:00:00:00:0" + ssid.length();
        scanResult.capabilities = capabilities;
        scanResult.level = level;
        return scanResult;
    }

    private MainActivity openMainScreen() {
        // setup() carries the activity through create, start and resume, and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Depth-first search that returns the first Switch in child order, or null if there is none.
     * Callers use the result directly, so a layout with no Switch fails the test with a
     * NullPointerException.
     */
    private static Switch findSwitch(View view) {
        if (view instanceof Switch) {
            return (Switch) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Switch found = findSwitch(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns the free Wi-Fi switch on and runs the service it starts. */
    private void switchOn(MainActivity activity) {
        findSwitch(activity.getWindow().getDecorView()).performClick();
        // getNextStartedService removes and returns the oldest recorded start. The same intent
        // then builds the service, so the service receives the extras the screen sent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WifiConnectService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, which matches a first start.
        service = Robolectric.buildService(WifiConnectService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page index is the position in the fragment manager's list, so this relies on the tab
     * fragments being listed in tab order.
     */
    private static ListView list(MainActivity activity, int page) {
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(page);
        return fragment.getView().findViewById(R.id.wifi_list_view);
    }

    /**
     * Reads the SSIDs from the adapter rather than from the laid-out rows, so rows that are off
     * screen still count. Every adapter item must be a WiFiModel or the cast throws.
     */
    private static List<String> names(ListView listView) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            names.add(((WiFiModel) listView.getAdapter().getItem(i)).getSSID());
        }
        return names;
    }

    @Test
    public void switchOnShowsOpenNetworksOnFreeTabAndAllOnAllTab() {
        MainActivity activity = openMainScreen();
        assertEquals(2, activity.getSupportActionBar().getTabCount());
        assertEquals(app.getString(R.string.tab_title_free_wifi), activity.getSupportActionBar().getTabAt(0).getText());

        switchOn(activity);

        assertTrue(SharedPref.getFreeWiFiState(app));
        // Only CafeFree lists here, because its capabilities carry no security flag.
        assertEquals(Arrays.asList("CafeFree"), names(list(activity, 0)));
        // Stronger signal first.
        assertEquals(Arrays.asList("HomeNet", "CafeFree"), names(list(activity, 1)));
        assertEquals(View.GONE, activity.findViewById(R.id.scanning_progress_view).getVisibility());

        // Scan starts the service again and shows the progress until the lists are cached.
        shadowOf(activity).clickMenuItem(R.id.scan_menu);
        // The start made by switchOn was already taken off the queue, so this one comes from the
        // scan menu.
        assertEquals(WifiConnectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The service started by the scan is never run in this test, so the lists are never cached
        // and the progress view stays up.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scanning_progress_view).getVisibility());
    }

    @Test
    public void weakerNetworksShowWeakerSignalIcons() {
        MainActivity activity = openMainScreen();
        switchOn(activity);
        ListView allList = list(activity, 1);
        // Builds a fresh view for the given row and reads the drawable resource id its icon was
        // created from.
        IntFunction<Integer> icon = row -> shadowOf(((ImageView) allList.getAdapter().getView(row, null, allList)
                .findViewById(R.id.img_wifi_icon)).getDrawable()).getCreatedFromResId();

        // Robolectric reports every network at the signal level set here.
        try {
            ShadowWifiManager.setSignalLevelInPercent(0.5f);
            // At 50 percent, row 0 (HomeNet, secured) gets the lock icon with two bars, and row 1
            // (CafeFree, open) gets the plain icon with two bars.
            assertEquals(R.drawable.ic_wifi_lock_signal_2_light, (int) icon.apply(0));
            assertEquals(R.drawable.ic_wifi_signal_2_light, (int) icon.apply(1));
            ShadowWifiManager.setSignalLevelInPercent(0f);
            // At 0 percent the open network drops to one bar.
            assertEquals(R.drawable.ic_wifi_signal_1_light, (int) icon.apply(1));
        } finally {
            // The signal level is static and would carry into later tests, so it is put back at
            // full.
            ShadowWifiManager.setSignalLevelInPercent(1f);
        }
    }

    @Test
    public void tappingOpenNetworkConnectsAndSecuredOneOpensSettings() {
        MainActivity activity = openMainScreen();
        switchOn(activity);
        ListView allList = list(activity, 1);

        // Row 1 of the all list is CafeFree, the open network, because HomeNet sorts first by
        // signal.
        allList.performItemClick(allList.getAdapter().getView(1, null, allList), 1, 1);
        int netId = SharedPref.getsavedWiFiNetId(app);
        // The id the screen saved for the network it added must be the id the shadow last enabled.
        assertEquals(netId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
        // Configured SSIDs are stored inside double quotes. Index 0 works because this is the only
        // network the test configured.
        assertEquals("\"CafeFree\"", wifiManager.getConfiguredNetworks().get(0).SSID);

        // Row 0 is HomeNet, which is secured, so tapping it opens the system Wi-Fi settings
        // instead of connecting.
        allList.performItemClick(allList.getAdapter().getView(0, null, allList), 0, 0);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void switchOffClearsListsAndOffersToTurnWifiOff() {
        MainActivity activity = openMainScreen();
        switchOn(activity);

        // A second click on the same switch turns it off.
        findSwitch(activity.getWindow().getDecorView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SharedPref.getFreeWiFiState(app));
        assertEquals(0, list(activity, 0).getAdapter().getCount());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button of the dialog shown on switch off is the one that turns Wi-Fi off.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifiManager.isWifiEnabled());
    }

    @Test
    public void wifiTurnedOffElsewhereTurnsSwitchOffWithoutAsking() {
        MainActivity activity = openMainScreen();
        switchOn(activity);

        // Sends the broadcast the system sends when Wi-Fi is disabled from outside the app.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(findSwitch(activity.getWindow().getDecorView()).isChecked());
        assertFalse(SharedPref.getFreeWiFiState(app));
        // No dialog was shown at all, because the switch was turned off by the broadcast and not
        // by the user.
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void aboutOpensAppListWhoseRowsOpenTheStore() {
        MainActivity activity = openMainScreen();
        shadowOf(activity).clickMenuItem(R.id.about_me_menu);
        Intent aboutIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), aboutIntent.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView appList = about.findViewById(R.id.app_list);
        // The about list holds exactly five entries.
        assertEquals(5, appList.getAdapter().getItemCount());
        // The row at position 1 must already be laid out, or findViewHolderForAdapterPosition
        // returns null.
        appList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("market://details?id=com.peltenor.freewificonnect",
                shadowOf(app).getNextStartedActivity().getData().toString());
    }
}
