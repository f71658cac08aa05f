/*
 * Robolectric tests of the Smart Wi-Fi screen's sleep-window and low-battery switches, and of the
 * receivers that act on them. A test opens the screen and flips a switch. For the sleep window it
 * then answers the time pickers through pickTime and checks what SharedPref stores and which
 * alarms the shadow AlarmManager holds. Other tests fire alarms or broadcasts and read the
 * resulting Wi-Fi state. The before-hook names the networks first, and the three fields hold the
 * application and its services for every step of a test.
 */
package com.peltenor.freewificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.text.format.DateUtils;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.peltenor.freewificonnect.activity.toolbox.SmartWifiActivity;
import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.service.WifiConnectService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SmartWifiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read after alarms and broadcasts fire; Wi-Fi starts enabled here, which
     * batteryLowLeavesWifiOnWithoutLowBatteryMode relies on without turning it on.
     */
    private final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /** Robolectric's networks have no type name; a device names them WIFI and MOBILE. */
    @Before
    public void nameNetworks() {
        StartTest.nameNetworks();
    }

    /**
     * Builds the activity through create, start and resume, then drains the main looper so work
     * posted during start-up has run before any view is read.
     */
    private SmartWifiActivity openSmartWifi() {
        SmartWifiActivity activity = Robolectric.buildActivity(SmartWifiActivity.class,
                new Intent(app, SmartWifiActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Answers the latest shown time picker as if the user chose hourOfDay:00 and pressed OK, then
     * drains the looper so whatever the choice opens, such as the next picker, is already showing.
     */
    private static void pickTime(int hourOfDay) {
        // Only the most recent dialog is reached, so calls must follow the order in which the
        // screen opens its pickers.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hourOfDay, 0);
        // The dialog's own onClick is called with the dialog as the DialogInterface argument,
        // which is what pressing its OK button would do.
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the sleep switch on and picks a window starting in two hours, one hour long. */
    private SmartWifiActivity setValidWindow() {
        SmartWifiActivity activity = openSmartWifi();
        // Hours wrap with % 24: at 22:xx the window picked below becomes 00:00 to 01:00.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        ((SwitchCompat) activity.findViewById(R.id.auto_turn_off_sleeping_switch)).performClick();
        // The first pick is the moment Wi-Fi goes off, the second the moment it comes back on, as
        // sleepAlarmsTurnWifiOffThenOn... fires them in that order.
        pickTime((hour + 2) % 24);
        pickTime((hour + 3) % 24);
        return activity;
    }

    /**
     * Scans every scheduled alarm for an exact trigger time, so it serves both as an assertion
     * that the alarm exists and as the way to reach its PendingIntent.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmAt(long time) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() == time) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm at " + time);
    }

    @Test
    public void validWindowIsStoredAndSetsBothAlarms() {
        SmartWifiActivity activity = setValidWindow();

        assertTrue(SharedPref.isSleepModeEnabled(app));
        long sleepOn = SharedPref.getSleepOnTime(app);
        // One hour apart; the picked times keep the milliseconds of the moment they were picked.
        assertTrue(Math.abs(SharedPref.getSleepOffTime(app) - sleepOn - DateUtils.HOUR_IN_MILLIS) < 1000);
        // Picked two hours ahead, the start must lie in the future without any shift to the next
        // day.
        assertTrue(sleepOn > System.currentTimeMillis());
        // One alarm for the window's start and one for its end; alarmAt then pins the start one to
        // the stored time.
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
        alarmAt(sleepOn);
        assertFalse(((TextView) activity.findViewById(R.id.sleeping_time)).getText().toString().isEmpty());
    }

    @Test
    public void windowWhoseStartHasPassedTodayRunsFromTomorrow() {
        SmartWifiActivity activity = openSmartWifi();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        ((SwitchCompat) activity.findViewById(R.id.auto_turn_off_sleeping_switch)).performClick();
        // (hour + 23) % 24 is one hour ago; at 14:xx the window is 13:00 to 15:00, whose start has
        // passed, yet the stored start must still lie ahead.
        pickTime((hour + 23) % 24);
        pickTime((hour + 1) % 24);

        assertTrue(SharedPref.isSleepModeEnabled(app));
        long sleepOn = SharedPref.getSleepOnTime(app);
        assertTrue(sleepOn > System.currentTimeMillis());
        // Two hours apart, within the same one-second tolerance as the valid window.
        assertTrue(Math.abs(SharedPref.getSleepOffTime(app) - sleepOn - 2 * DateUtils.HOUR_IN_MILLIS) < 1000);
    }

    @Test
    public void windowEndingAtItsStartIsRejected() {
        SmartWifiActivity activity = openSmartWifi();
        // The same hour picked twice gives a window of zero length.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        SwitchCompat sleepingSwitch = activity.findViewById(R.id.auto_turn_off_sleeping_switch);
        sleepingSwitch.performClick();
        pickTime(hour);
        pickTime(hour);

        assertEquals(app.getString(R.string.invalid_sleeping_time), ShadowToast.getTextOfLatestToast());
        // Rejecting the window also turns the switch back off, leaves the mode disabled and sets
        // no alarm.
        assertFalse(sleepingSwitch.isChecked());
        assertFalse(SharedPref.isSleepModeEnabled(app));
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void sleepAlarmsTurnWifiOffThenOnAndMoveTheWindowADayOn() throws Exception {
        setValidWindow();
        long sleepOn = SharedPref.getSleepOnTime(app);
        long sleepOff = SharedPref.getSleepOffTime(app);
        // Sending the alarm's PendingIntent delivers what the alarm would; idling then runs the
        // receiver on the main looper.
        alarmAt(sleepOn).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifiManager.isWifiEnabled());

        alarmAt(sleepOff).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifiManager.isWifiEnabled());
        // After the end alarm both stored times move on by exactly one day, and alarms exist at
        // the moved times.
        assertEquals(sleepOn + DateUtils.DAY_IN_MILLIS, SharedPref.getSleepOnTime(app));
        assertEquals(sleepOff + DateUtils.DAY_IN_MILLIS, SharedPref.getSleepOffTime(app));
        alarmAt(sleepOn + DateUtils.DAY_IN_MILLIS);
        alarmAt(sleepOff + DateUtils.DAY_IN_MILLIS);
    }

    @Test
    public void lowBatteryModeTurnsWifiOffAndBackOn() {
        SmartWifiActivity activity = openSmartWifi();
        ((SwitchCompat) activity.findViewById(R.id.auto_turn_off_battery_switch)).performClick();
        assertTrue(SharedPref.isLowBatteryModeEnabled(app));

        // The broadcast reaches the app's receivers once the looper is drained; the switch above
        // enabled the mode first.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifiManager.isWifiEnabled());

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifiManager.isWifiEnabled());
    }

    @Test
    public void batteryLowLeavesWifiOnWithoutLowBatteryMode() {
        // This test never turns the low-battery switch on, so the same broadcast must leave Wi-Fi
        // alone.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifiManager.isWifiEnabled());
    }

    @Test
    public void bootCompletedSetsAlarmsAgainAndStartsService() {
        // A window stored before the reboot; alarms do not survive it.
        SharedPref.setSleepOnTime(app, System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS);
        SharedPref.setSleepOffTime(app, System.currentTimeMillis() + 2 * DateUtils.HOUR_IN_MILLIS);
        SharedPref.setSleepModeEnabled(app, true);

        // Boot must rebuild the alarms from SharedPref alone, since none were scheduled in this
        // test.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
        // The service started on boot is the first one recorded since the application began.
        assertEquals(WifiConnectService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
