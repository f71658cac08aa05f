/*
 * Sets up the automatic Wi-Fi sleep window and the low-battery option, storing both in SharedPref.
 * Turning the sleep switch on opens a time picker for the start time; its answer is stored and a
 * second picker asks for the end time, with the shared fromTimeSet flag telling the single
 * listener which step it is handling. A valid end time enables sleep mode and schedules alerts
 * through WifiHelper, while turning the switch off clears the stored times and flags and cancels
 * those alerts. Cancelling either picker unchecks the switch, which runs that clearing path.
 */
package com.peltenor.freewificonnect.activity.toolbox;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.activity.BaseActivity;
import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.helper.AnalyticsHelper;
import com.peltenor.freewificonnect.helper.WifiHelper;
import com.peltenor.shared.view.CustomNativeAdvancedAdView;

import java.util.Calendar;
import java.util.Date;

public class SmartWifiActivity extends BaseActivity {

    private TextView sleepingTime;
    private SwitchCompat sleepingSwitch, lowBatterySwitch;

    /**
     * False while the next picker answer is the start time, true while it is the end time; set
     * after the first answer and reset after the second or on cancel.
     */
    private boolean fromTimeSet = false;

    private TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (!fromTimeSet) {


                Date time = new Date();
                time.setHours(hourOfDay);
                time.setMinutes(minute);
                time.setSeconds(0);
                // A start time already past today moves to tomorrow: at 22:00, picking 21:30
                // stores tomorrow 21:30.
                if (time.getTime() < System.currentTimeMillis()) {
                    // sleeping time is not required to be today
                    Calendar c = Calendar.getInstance();
                    c.setTime(time);
                    c.add(Calendar.DATE, 1);
                    time = c.getTime();
                }
                SharedPref.setSleepOnTime(SmartWifiActivity.this, time.getTime());
                fromTimeSet = true;
                // The end picker opens at the current clock time, not at the chosen start time.
                time = Calendar.getInstance().getTime();

                TimePickerDialog timePickerDialog = new TimePickerDialog(SmartWifiActivity.this,
                        onTimeSetListener, time.getHours(), time.getMinutes(), DateFormat.is24HourFormat(SmartWifiActivity.this));
                timePickerDialog.setTitle(R.string.sleeping_time_to);
                timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Resetting the flag here keeps the next first answer from being treated
                        // as an end time.
                        fromTimeSet = false;
                        sleepingSwitch.setChecked(false);
                    }
                });
                timePickerDialog.show();
                AnalyticsHelper.trackEvent("smart_wifi", "auto_sleep", "turn_off_from");

            } else {

                Date time = new Date();
                time.setHours(hourOfDay);
                time.setMinutes(minute);
                time.setSeconds(0);
                Calendar c = Calendar.getInstance();
                c.setTime(time);
                if (time.getTime() < System.currentTimeMillis()) {
                    // sleeping time is not required to be today
                    c.add(Calendar.DATE, 1);
                }
                // add one more day if the off time is still before the sleep-on time
                if (c.getTime().getTime() < SharedPref.getSleepOnTime(SmartWifiActivity.this)) {
                    c.add(Calendar.DATE, 1);
                }
                // Example: start is tomorrow 21:30 and 06:00 is picked at 22:00; today 06:00 is
                // past, so it becomes tomorrow 06:00, which is still before the start, so it
                // becomes the day after at 06:00, eight and a half hours after the start.
                time = c.getTime();
                Date sleepOnTime = new Date(SharedPref.getSleepOnTime(SmartWifiActivity.this));
                // Rejected when the end has the same hour and minute as the start, lies a full day
                // or more after it, or is not after it.
                if ((time.getHours() == sleepOnTime.getHours() && time.getMinutes() == sleepOnTime.getMinutes()) ||
                        time.getTime() >= SharedPref.getSleepOnTime(SmartWifiActivity.this) + DateUtils.DAY_IN_MILLIS
                        || time.getTime() <= SharedPref.getSleepOnTime(SmartWifiActivity.this)) {
                    Toast.makeText(SmartWifiActivity.this, R.string.invalid_sleeping_time, Toast.LENGTH_SHORT).show();
                    // Unchecking runs the switch listener's off branch, which zeroes the stored
                    // times and cancels the alerts.
                    sleepingSwitch.setChecked(false);
                } else {
                    SharedPref.setSleepOffTime(SmartWifiActivity.this, time.getTime());
                    SharedPref.setSleepModeEnabled(SmartWifiActivity.this, true);
                    WifiHelper.addAlertsForSleepMode(SmartWifiActivity.this);
                    AnalyticsHelper.trackEvent("smart_wifi", "auto_sleep", "turn_off_to");
                }
                refreshTime();
                // Reset after either outcome, so the next switch-on starts again with the start
                // time.
                fromTimeSet = false;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_smart_wifi);
        this.setupToolbar();
        this.sleepingSwitch = (SwitchCompat) this.findViewById(R.id.auto_turn_off_sleeping_switch);
        this.lowBatterySwitch = (SwitchCompat) this.findViewById(R.id.auto_turn_off_battery_switch);
        this.sleepingTime = (TextView) this.findViewById(R.id.sleeping_time);

        // Runs before the listeners are attached, so restoring the saved checked state neither
        // opens a picker nor clears the stored times.
        this.renderView();

        this.sleepingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Date time = Calendar.getInstance().getTime();
                    TimePickerDialog timePickerDialog = new TimePickerDialog(SmartWifiActivity.this,
                            onTimeSetListener, time.getHours(), time.getMinutes(), DateFormat.is24HourFormat(SmartWifiActivity.this));
                    timePickerDialog.setTitle(R.string.sleeping_time_from);
                    timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            sleepingSwitch.setChecked(false);
                        }
                    });
                    timePickerDialog.show();

                } else {
                    // Zeroes both stored times and clears both sleep flags before the scheduled
                    // alerts are cancelled.
                    SharedPref.setSleepOnTime(SmartWifiActivity.this, 0);
                    SharedPref.setSleepOffTime(SmartWifiActivity.this, 0);
                    SharedPref.setSleepModeActivated(SmartWifiActivity.this, false);
                    SharedPref.setSleepModeEnabled(SmartWifiActivity.this, false);
                    WifiHelper.cancelAlertsForSleepMode(SmartWifiActivity.this);

                }
                // Runs in both branches, so the time text follows the stored enabled flag.
                refreshTime();
            }
        });

        this.lowBatterySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored immediately on every toggle; unlike the sleep switch, no dialog or alert
                // scheduling is involved.
                SharedPref.setLowBatteryModeEnabled(SmartWifiActivity.this, isChecked);
                AnalyticsHelper.trackEvent("smart_wifi", "low_battery", (isChecked ? "turn_on" : "turn_off"));
            }
        });
        final CustomNativeAdvancedAdView adView = (CustomNativeAdvancedAdView) findViewById(R.id.ad_view);
        this.renderAdView(adView);
    }

    private void renderView() {
        this.sleepingSwitch.setChecked(SharedPref.isSleepModeEnabled(SmartWifiActivity.this));
        this.lowBatterySwitch.setChecked(SharedPref.isLowBatteryModeEnabled(SmartWifiActivity.this));
        this.refreshTime();
    }

    /**
     * Shows start and end as times of day joined by " - " while sleep mode is enabled, otherwise
     * empty text.
     */
    private void refreshTime() {
        if (SharedPref.isSleepModeEnabled(SmartWifiActivity.this)) {
            this.sleepingTime.setText(DateUtils.formatDateTime(getApplicationContext(), SharedPref.getSleepOnTime(SmartWifiActivity.this), DateUtils.FORMAT_SHOW_TIME)
                    + " - " + DateUtils.formatDateTime(getApplicationContext(), SharedPref.getSleepOffTime(SmartWifiActivity.this), DateUtils.FORMAT_SHOW_TIME));
        } else {
            this.sleepingTime.setText("");
        }
    }
}
