/*
 * Robolectric tests drive the hotspot screen through its views and check what it stores, shows and
 * schedules. A custom shadow answers getWifiApState from a static field; setUp resets it to
 * disabled, and tests that need the on state set it to enabled before open(). setUp also writes a
 * temporary ARP-style table and points WifiApManager.arpTablePath at it, so the client count comes
 * from rows the test controls, and rewriting the file mid-test changes that count. The click and
 * awaitText helpers idle the main looper so posted work runs before each assertion.
 */
package com.peltenor.freewificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import org.robolectric.RuntimeEnvironment;

import com.peltenor.freewificonnect.activity.toolbox.WifiHotspotActivity;
import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.helper.hotspotutils.WifiApManager;
import com.peltenor.freewificonnect.receiver.HotspotTurnOffReceiver;
import com.skyfishjy.library.RippleBackground;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;

/**
 * The hotspot screen, opened by its intent. The SDK 35 Wi-Fi manager has no setWifiApEnabled, so
 * every switch request fails; whether the hotspot is on comes from a shadow. The client list reads
 * an ARP table file of loopback addresses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiHotspotTest.ShadowHotspotWifiManager.class)
public class WifiHotspotTest {

    /** The hotspot's state as the Wi-Fi manager reports it. */
    @Implements(WifiManager.class)
    public static class ShadowHotspotWifiManager extends ShadowWifiManager {
        /**
         * Static so test code can set it without holding a shadow instance, and every shadow of
         * the manager reports the same value.
         */
        static int apState = WifiManager.WIFI_AP_STATE_DISABLED;

        @Implementation
        protected int getWifiApState() {
            // Any enable or disable request leaves this value alone, so only the test decides what
            // state the screen sees.
            return apState;
        }
    }

    private Application app;
    private File arpTable;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // A static field could otherwise carry an earlier test's enabled state into this one.
        ShadowHotspotWifiManager.apState = WifiManager.WIFI_AP_STATE_DISABLED;
        // The temporary file is removed when the JVM exits.
        arpTable = File.createTempFile("arp", ".txt");
        arpTable.deleteOnExit();
        // Two client rows, which is why the first count expected is "2 clients connected".
        writeArpTable("127.0.0.2", "127.0.0.3");
        WifiApManager.arpTablePath = arpTable.getPath();
    }

    /**
     * Writes a header, one row with flags 0x0, then one row per client with flags 0x2 and a
     * hardware address ending in its index. Two clients give three data rows, yet the count
     * expected is 2, so the 0x0 row is not counted as a client.
     */
    private void writeArpTable(String... clients) throws IOException {
        // FileWriter truncates the file, so each call replaces the whole table, and
        // try-with-resources closes it before the screen reads it.
        try (FileWriter writer = new FileWriter(arpTable)) {
            writer.write("IP address       HW type     Flags       HW address            Mask     Device\n");
            writer.write("127.0.0.9        0x1         0x0         00:00:00:00:00:00     *        wlan0\n");
            for (int i = 0; i < clients.length; i++) {
                writer.write(clients[i] + "        0x1         0x2         02:00:00:00:00:0" + i + "     *        wlan0\n");
            }
        }
    }

    private WifiHotspotActivity open() {
        // setup() takes the activity through create, start and resume, so its views are populated
        // before any test reads them.
        return Robolectric.buildActivity(WifiHotspotActivity.class,
                new Intent(app, WifiHotspotActivity.class)).setup().get();
    }

    private static void click(View view) {
        view.performClick();
        // Runs whatever the click posted to the main looper, such as toasts, dialogs or view
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyNameAndShortSecuredPasswordShowTheirErrors() {
        WifiHotspotActivity activity = open();
        EditText name = activity.findViewById(R.id.hotspot_name);
        EditText password = activity.findViewById(R.id.hotspot_password);
        CheckBox secured = activity.findViewById(R.id.wifi_authentication_status);

        // A name made only of a space is expected to be rejected like an empty one.
        name.setText(" ");
        click(activity.findViewById(R.id.hotspot_btn));
        assertEquals(app.getString(R.string.invalid_hotspot_name), ShadowToast.getTextOfLatestToast());

        // Checking the secured box is what makes the password field visible.
        click(secured);
        assertEquals(View.VISIBLE, password.getVisibility());
        name.setText("Cafe");
        // Seven digits padded by spaces, so a length check on the raw text would see nine
        // characters.
        password.setText(" 1234567 ");
        click(activity.findViewById(R.id.hotspot_btn));
        assertEquals(app.getString(R.string.hotspot_pwd_req_text), password.getError().toString());
        // No dialog means validation stopped the request before any turn-on attempt.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void turnOnStoresTheFieldsAndItsFailureDialogOpensTetherSettings() {
        WifiHotspotActivity activity = open();
        // Checked first so the password is shown and the stored security flag is true.
        click(activity.findViewById(R.id.wifi_authentication_status));
        ((EditText) activity.findViewById(R.id.hotspot_name)).setText("Cafe");
        ((EditText) activity.findViewById(R.id.hotspot_password)).setText("secret123");
        // The switch request fails here, so the button keeps its turn-on text and the failure
        // dialog appears.
        click(activity.findViewById(R.id.hotspot_btn));

        assertEquals("Cafe", SharedPref.getHotspotName(app));
        assertEquals("secret123", SharedPref.getHotspotPassword(app));
        assertTrue(SharedPref.getHotspotSecurity(app));
        assertEquals(app.getString(R.string.hotspot_turn_on_text), ((Button) activity.findViewById(R.id.hotspot_btn)).getText().toString());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.err_message_failed_to_create_hotspot),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog's positive button is expected to launch the tethering settings screen and
        // dismiss itself.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.settings.TetherSettings", settings.getComponent().getClassName());
        assertTrue(!dialog.isShowing());

        // A fresh activity must read the name, password and security flag back from SharedPref.
        WifiHotspotActivity reopened = open();
        assertEquals("Cafe", ((EditText) reopened.findViewById(R.id.hotspot_name)).getText().toString());
        assertEquals("secret123", ((EditText) reopened.findViewById(R.id.hotspot_password)).getText().toString());
        assertTrue(((CheckBox) reopened.findViewById(R.id.wifi_authentication_status)).isChecked());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.hotspot_password).getVisibility());
    }

    @Test
    public void hotspotOnRipplesAndCountsReachableClientsEveryTenSeconds() throws Exception {
        // Set before open() so the screen starts in its on state.
        ShadowHotspotWifiManager.apState = WifiManager.WIFI_AP_STATE_ENABLED;
        WifiHotspotActivity activity = open();
        assertTrue(((RippleBackground) activity.findViewById(R.id.content)).isRippleAnimationRunning());
        assertEquals(app.getString(R.string.hotspot_turn_off_text), ((Button) activity.findViewById(R.id.hotspot_btn)).getText().toString());
        assertTrue(!activity.findViewById(R.id.hotspot_name).isEnabled());

        TextView clients = activity.findViewById(R.id.clients_count);
        // The count may be produced off the main looper, so it is polled rather than read once.
        awaitText(clients, "2 clients connected");
        writeArpTable("127.0.0.2", "127.0.0.3", "127.0.0.4");
        // Advancing the looper clock by ten seconds lets the next periodic refresh read the
        // rewritten three-client table.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        awaitText(clients, "3 clients connected");
    }

    /**
     * Checks up to 50 times, sleeping 100 ms and idling the looper each time, so it waits about
     * five seconds at most; the final assertion reports the actual text on timeout.
     */
    private static void awaitText(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 50 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }

    @Test
    public void autoTurnOffTimeSetsTheAlarmWhoseReceiverClearsTheTime() {
        ShadowHotspotWifiManager.apState = WifiManager.WIFI_AP_STATE_ENABLED;
        WifiHotspotActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_turn_off_container).getVisibility());
        // Turning the switch on opens a time picker, which the next lines take as the latest
        // dialog.
        click(activity.findViewById(R.id.auto_turn_off_switch));
        assertTrue(((SwitchCompat) activity.findViewById(R.id.auto_turn_off_switch)).isChecked());

        // Two minutes ahead, so the chosen time lies in the future and the stored time must exceed
        // the current clock.
        Calendar inTwoMinutes = Calendar.getInstance();
        inTwoMinutes.add(Calendar.MINUTE, 2);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(inTwoMinutes.get(Calendar.HOUR_OF_DAY), inTwoMinutes.get(Calendar.MINUTE));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));

        long stored = SharedPref.getAutoTurnOffTime(app);
        assertTrue(stored > System.currentTimeMillis());
        assertTrue(((TextView) activity.findViewById(R.id.stop_time)).getText().length() > 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm must fire at exactly the stored time.
        assertEquals(stored, alarm.getTriggerAtMs());
        assertEquals(HotspotTurnOffReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // From Android 12 a PendingIntent without a mutability flag throws; Robolectric does not check.
        assertTrue(shadowOf(alarm.operation).isImmutable());

        // With the shadow still reporting enabled, the receiver is expected to turn the hotspot
        // off and reset the stored time to 0.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, SharedPref.getAutoTurnOffTime(app));
    }

    @Test
    public void turnOffReceiverLeavesTheTimeWhenTheHotspotIsAlreadyOff() {
        // With the state left disabled by setUp, the receiver must keep this marker value
        // untouched.
        SharedPref.setAutoTurnOffTime(app, 12345L);
        new HotspotTurnOffReceiver().onReceive(app, new Intent(app, HotspotTurnOffReceiver.class));
        assertEquals(12345L, SharedPref.getAutoTurnOffTime(app));
    }
}
