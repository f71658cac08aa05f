/*
 * Screen that starts or stops a Wi-Fi hotspot through WifiApManager, using a saved name and
 * optional password, and can schedule an automatic stop time. The UI follows the hotspot through
 * refreshUi, which runs on the AP state broadcast, on a ten-second polling handler and in
 * onResume. It compares the live state with isWifiHotspotEnabled so that label, ripple and
 * notification change only on a transition. Scheduling a stop writes the time to SharedPref, sets
 * an AlarmManager broadcast to HotspotTurnOffReceiver and starts a once-a-second countdown, and
 * unchecking the switch undoes all three.
 */
package com.peltenor.freewificonnect.activity.toolbox;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.activity.BaseActivity;
import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.common.WiFiUtils;
import com.peltenor.freewificonnect.common.enums.NotificationEnum;
import com.peltenor.freewificonnect.helper.AnalyticsHelper;
import com.peltenor.freewificonnect.helper.hotspotutils.WifiApManager;
import com.peltenor.freewificonnect.receiver.HotspotTurnOffReceiver;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class WifiHotspotActivity extends BaseActivity {
    /**
     * Interval of the polling loop in refreshHandler, in milliseconds: 10 * 1000 = 10 s.
     */
    private static final int REFRESH_TIME = 10 * 1000;
    /**
     * Message code for timerHandler; onDestroy and applyAutoTurnOff remove messages by this code
     * to stop the countdown.
     */
    private static final int TIMER_ID = 10;
    /**
     * Request code of the turn-off PendingIntent; addAlertForTurnOff and cancelAlert must use the
     * same code and intent so the cancel matches the alarm that was set.
     */
    private static final int BROADCAST_ID = 100;
    WifiApManager wifiApManager = null;
    LinearLayout wifiHotspotStatus = null;
    RippleBackground rippleBackground = null;
    TextView clientsCount;
    LinearLayout hotspotDetails;
    EditText hotspotName;
    CheckBox wifiAuthenticationStatus;
    EditText hotspotPassword;
    Button hotspotButton;
    TextView stopTime;
    SwitchCompat autoTurnOffSwitch;
    LinearLayout autoTurnOffConatiner;
    /**
     * Set by initUi just before it restores the switch to checked, so applyAutoTurnOff skips that
     * one programmatic change instead of opening the time picker.
     */
    boolean ignoreNextSwitchChange = false;
    /**
     * Hotspot state as last seen by refreshUi; it starts false, so the first refresh with the
     * hotspot on counts as a transition.
     */
    boolean isWifiHotspotEnabled = false;
    private TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // The chosen time is always placed on today's date, so a time already past, such as
            // 09:00 when it is 14:30, fails the check below rather than rolling over to tomorrow.
            Date date = new Date();
            date.setHours(hourOfDay);
            date.setMinutes(minute);
            date.setSeconds(0);
            // Only a future time is stored, scheduled with the alarm and shown in the countdown,
            // and only then is the show-notification event posted.
            if (date.getTime() > System.currentTimeMillis()) {
                SharedPref.setAutoTurnOffTime(getApplicationContext(), date.getTime());
                addAlertForTurnOff(date.getTime());
                timerHandler.sendEmptyMessage(TIMER_ID);
                EventBus.getDefault().post(NotificationEnum.SHOW_HOTSPOT_NOTIFICATION);
                AnalyticsHelper.trackEvent("wifi_hotspot", "auto_turn_off", "time_set");
            } else {
                // Unchecking re-enters applyAutoTurnOff with false, which clears the stored time
                // and cancels any alarm.
                autoTurnOffSwitch.setChecked(false);
                Toast.makeText(WifiHotspotActivity.this, R.string.hotspot_invalid_time_text, Toast.LENGTH_SHORT).show();
                AnalyticsHelper.trackEvent("wifi_hotspot", "auto_turn_off", "invalid_time");

            }

        }
    };
    /**
     * Refreshes the screen as soon as the hotspot changes state; registered in onStart and
     * unregistered in onStop.
     */
    BroadcastReceiver wifiAPReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
                refreshUi();
            }
        }
    };
    IntentFilter mIntentFilter = new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED");
    /**
     * Polling loop: each message refreshes the UI and re-posts itself REFRESH_TIME later, so it
     * keeps running until onStop removes message 0.
     */
    private final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshUi();
            sendEmptyMessageDelayed(0, REFRESH_TIME);
        }
    };
    // Updates the remaining time until the hotspot is turned off, once a second
    private final Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loop stops re-posting once the stored time has passed or is 0, or when stopTime
            // is absent.
            if (SharedPref.getAutoTurnOffTime(getApplicationContext()) > System.currentTimeMillis()) {
                if (stopTime != null) {
                    // A minimum resolution of 1 ms lets spans under a minute be reported in
                    // seconds.
                    stopTime.setText(DateUtils.getRelativeTimeSpanString(SharedPref.getAutoTurnOffTime(getApplicationContext()), System.currentTimeMillis(), 1L));
                    sendEmptyMessageDelayed(TIMER_ID, DateUtils.SECOND_IN_MILLIS);
                }
            }

        }
    };

    /**
     * These static entry points only delegate to instance methods. The lambdas in onCreate and
     * CompoundCheckedChangeDispatcher kinds 0 and 1 reach the screen through
     * togglePasswordVisibility and onAutoTurnOffChecked.
     */
    public static void togglePasswordVisibility(WifiHotspotActivity activity, CompoundButton buttonView, boolean isChecked) {
        activity.applyPasswordVisibility(buttonView, isChecked);
    }

    public static void onAutoTurnOffChecked(WifiHotspotActivity activity, CompoundButton buttonView, boolean isChecked) {
        activity.applyAutoTurnOff(buttonView, isChecked);
    }

    public static void dismissFailureDialog(DialogInterface dialog, int which) {
        dismissDialog(dialog, which);
    }

    public static void onHotspotButtonClick(WifiHotspotActivity activity, View view) {
        activity.handleHotspotButton(view);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void openTetherSettings(WifiHotspotActivity activity, DialogInterface dialog, int which) {
        activity.launchTetherSettings(dialog, which);
    }

    /**
     * Called from the client-list callback in refreshUi; devices may be null.
     */
    public static void updateClientsCount(WifiHotspotActivity activity, ArrayList devices) {
        activity.applyClientsCount(devices);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound and listeners attached before initUi, so the states initUi restores go
        // through the same listeners. For example, the saved security flag shows or hides the
        // password field.
        setContentView(R.layout.activity_wifi_hotspot);
        setupToolbar();
        wifiApManager = new WifiApManager(this);
        wifiHotspotStatus = (LinearLayout) findViewById(R.id.wifi_hotspot_status);
        rippleBackground = (RippleBackground) findViewById(R.id.content);
        clientsCount = (TextView) findViewById(R.id.clients_count);
        hotspotDetails = (LinearLayout) findViewById(R.id.hotspot_details);
        hotspotName = (EditText) findViewById(R.id.hotspot_name);
        wifiAuthenticationStatus = (CheckBox) findViewById(R.id.wifi_authentication_status);
        hotspotPassword = (EditText) findViewById(R.id.hotspot_password);
        hotspotButton = (Button) findViewById(R.id.hotspot_btn);
        autoTurnOffConatiner = (LinearLayout) findViewById(R.id.auto_turn_off_container);
        stopTime = (TextView) findViewById(R.id.stop_time);
        autoTurnOffSwitch = (SwitchCompat) findViewById(R.id.auto_turn_off_switch);
        wifiAuthenticationStatus.setOnCheckedChangeListener((buttonView, isChecked) ->
                togglePasswordVisibility(this, buttonView, isChecked));
        autoTurnOffSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                onAutoTurnOffChecked(this, buttonView, isChecked));
        hotspotButton.setOnClickListener(view ->
                onHotspotButtonClick(this, view));
        initUi();
    }

    private void addAlertForTurnOff(long triggerAtMillis) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, HotspotTurnOffReceiver.class);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for this request code, so setting a new time
        // replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, BROADCAST_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP fires at the wall-clock time even if the device is asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }

    private void cancelAlert() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, HotspotTurnOffReceiver.class);
        // Built the same way as in addAlertForTurnOff so it matches the scheduled alarm; both the
        // PendingIntent and the alarm are then cancelled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, BROADCAST_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);
    }

    private void changeWifiStatus(boolean isWifiOn) {
        if (isWifiOn) {
            if (rippleBackground != null) {
                rippleBackground.startRippleAnimation();
            }
        } else {
            // When the hotspot goes off the switch is unchecked, which through applyAutoTurnOff
            // clears any scheduled stop time and alarm.
            autoTurnOffSwitch.setChecked(false);
            if (rippleBackground != null) {
                rippleBackground.stopRippleAnimation();
            }
        }
        if (isWifiOn) {
            EventBus.getDefault().post(NotificationEnum.SHOW_HOTSPOT_NOTIFICATION);
        }
    }

    private void initUi() {

        // Restores the saved name, password and security choice, placing the cursor at the end of
        // each text; the auto-off row is shown only while the hotspot is on.
        if (wifiApManager != null) {
            hotspotName.setText(SharedPref.getHotspotName(getApplicationContext()));
            hotspotName.setSelection(SharedPref.getHotspotName(getApplicationContext()).length());
            hotspotPassword.setText(SharedPref.getHotspotPassword(getApplicationContext()));
            hotspotPassword.setSelection(SharedPref.getHotspotPassword(getApplicationContext()).length());
            wifiAuthenticationStatus.setChecked(SharedPref.getHotspotSecurity(getApplicationContext()));
            if (wifiApManager.isWifiApEnabled()) {
                autoTurnOffConatiner.setVisibility(View.VISIBLE);
                if (SharedPref.getAutoTurnOffTime(getApplicationContext()) > System.currentTimeMillis()) {
                    // The switch is restored here, so its listener must not open the time picker
                    ignoreNextSwitchChange = true;
                    autoTurnOffSwitch.setChecked(true);
                    timerHandler.sendEmptyMessage(TIMER_ID);
                } else {
                    // An expired or unset stop time is reset to 0 so later comparisons with the
                    // current time stay false.
                    autoTurnOffSwitch.setChecked(false);
                    SharedPref.setAutoTurnOffTime(getApplicationContext(), 0);
                }
            } else {
                autoTurnOffConatiner.setVisibility(View.GONE);
            }

        }
    }

    private void applyPasswordVisibility(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            hotspotPassword.setVisibility(View.VISIBLE);
        } else {
            hotspotPassword.setVisibility(View.GONE);
        }
    }

    private void applyAutoTurnOff(CompoundButton buttonView, boolean isChecked) {
        // Consumes the one-shot flag set by initUi and leaves the stored time, alarm and countdown
        // untouched.
        if (ignoreNextSwitchChange) {
            ignoreNextSwitchChange = false;
            return;
        }
        if (isChecked) {
            Date date = Calendar.getInstance().getTime();
            // The picker opens at the current hour and minute and follows the system 12/24-hour
            // setting. Cancelling it unchecks the switch, which re-enters this method on the
            // clearing path.
            TimePickerDialog timePicker = new TimePickerDialog(this, onTimeSetListener, date.getHours(), date.getMinutes(),
                    DateFormat.is24HourFormat(this));
            timePicker.setOnCancelListener(dialog ->
                    autoTurnOffSwitch.setChecked(false));
            timePicker.show();

        } else {
            // Clearing path: empties the countdown text, stops its messages, zeros the stored
            // time, cancels the alarm and posts the show-notification event.
            stopTime.setText("");
            timerHandler.removeMessages(TIMER_ID);
            SharedPref.setAutoTurnOffTime(getApplicationContext(), 0);
            cancelAlert();
            EventBus.getDefault().post(NotificationEnum.SHOW_HOTSPOT_NOTIFICATION);
        }
    }

    /**
     * When the hotspot is on, it is turned off with a configuration built from the current fields
     * and security mode. When it is off, the input is validated, saved to SharedPref and then used
     * to turn it on.
     */
    private void handleHotspotButton(View view) {
        if (wifiApManager.isWifiApEnabled()) {
            boolean enabled;
            if (wifiAuthenticationStatus.isChecked()) {
                // In this branch the call passes false; its boolean result decides the button text
                // and whether the failure dialog is shown.
                enabled = wifiApManager.setWifiApEnabled(WiFiUtils.getProtectedWifiConfiguration(hotspotName.getText().toString(), hotspotPassword.getText().toString()), false);
            } else {
                enabled = wifiApManager.setWifiApEnabled(WiFiUtils.getOpenWifiConfiguration(hotspotName.getText().toString()), false);
            }
            hotspotButton.setText(enabled ? R.string.hotspot_turning_off_text : R.string.hotspot_turn_off_text);
            // On success the button stays disabled with the in-progress text until refreshUi
            // re-enables it and sets the final label after the state change.
            hotspotButton.setEnabled(!enabled);
            if (enabled) {
                // Turning off also unchecks the auto-off switch, which cancels any scheduled stop.
                autoTurnOffSwitch.setChecked(false);
            }
            if (!enabled) {
                showFailureDialog(false);
            }
            AnalyticsHelper.trackEvent("wifi_hotspot", "turn_off", null);
        } else {

            if (wifiAuthenticationStatus.isChecked()) {
                if (hotspotName.getText() == null || hotspotName.getText().toString().trim().isEmpty() || hotspotPassword.getText() == null || hotspotPassword.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.invalid_hotspot_name_password, Toast.LENGTH_SHORT).show();
                } else {
                    // Length is checked after trimming, e.g. "  abc1234 " counts 7 characters and
                    // is rejected with an error on the field. When accepted, the untrimmed text is
                    // what gets saved and used.
                    if (hotspotPassword.getText().toString().trim().length() < 8) {
                        hotspotPassword.setError(getString(R.string.hotspot_pwd_req_text));
                    } else {
                        // Settings are saved before the attempt, so they persist even if enabling
                        // fails.
                        SharedPref.setHotspotName(getApplicationContext(), hotspotName.getText().toString());
                        SharedPref.setHotspotPassword(getApplicationContext(), hotspotPassword.getText().toString());
                        SharedPref.setHotspotSecurity(getApplicationContext(), true);
                        boolean enabled = wifiApManager.setWifiApEnabled(WiFiUtils.getProtectedWifiConfiguration(hotspotName.getText().toString(), hotspotPassword.getText().toString()), true);
                        hotspotButton.setText(enabled ? R.string.hotspot_turning_on_text : R.string.hotspot_turn_on_text);
                        hotspotButton.setEnabled(!enabled);
                        if (!enabled) {
                            showFailureDialog(true);
                        }
                        AnalyticsHelper.trackEvent("wifi_hotspot", "turn_on", null);
                    }

                }
            } else {
                if (hotspotName.getText() == null || hotspotName.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.invalid_hotspot_name, Toast.LENGTH_SHORT).show();

                } else {
                    // Open mode saves only the name and security flag; the stored password is left
                    // unchanged.
                    SharedPref.setHotspotName(getApplicationContext(), hotspotName.getText().toString());
                    SharedPref.setHotspotSecurity(getApplicationContext(), false);
                    boolean enabled = wifiApManager.setWifiApEnabled(WiFiUtils.getOpenWifiConfiguration(hotspotName.getText().toString()), true);
                    hotspotButton.setText(enabled ? R.string.hotspot_turning_on_text : R.string.hotspot_turn_on_text);
                    hotspotButton.setEnabled(!enabled);
                    if (!enabled) {
                        showFailureDialog(true);
                    }
                    AnalyticsHelper.trackEvent("wifi_hotspot", "turn_on", null);
                }
            }
        }
    }

    /**
     * A null list counts as 0 clients. The count is shown only while isWifiHotspotEnabled is true;
     * otherwise the text is cleared.
     */
    private void applyClientsCount(ArrayList devices) {
        int count = 0;
        if (devices != null) {
            count = devices.size();
        }
        if (clientsCount != null) {
            if (isWifiHotspotEnabled) {
                clientsCount.setText(getString(R.string.clients_connected_text, count));
            } else {
                clientsCount.setText("");
            }
        }
    }

    /**
     * Tries the system tether settings screen by explicit component and falls back to the general
     * wireless settings if no such activity exists, then dismisses the dialog.
     */
    private void launchTetherSettings(DialogInterface dialog, int which) {
        try {
            Intent tetherIntent = new Intent(Intent.ACTION_MAIN, null);
            tetherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
            tetherIntent.setComponent(cn);
            tetherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(tetherIntent);
        } catch (ActivityNotFoundException anf) {
            Intent tetherSettings = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            startActivity(tetherSettings);
        }
        dialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the countdown is removed here; the polling handler and receiver are already stopped
        // in onStop.
        timerHandler.removeMessages(TIMER_ID);
    }

    /**
     * Called from onResume, the AP broadcast and the polling loop; returns early if the manager or
     * views are not set up yet.
     */
    private void refreshUi() {
        if (wifiApManager == null || wifiHotspotStatus == null) {
            return;
        }
        // Re-enables the button that handleHotspotButton disabled while a state change was
        // pending.
        hotspotButton.setEnabled(true);
        wifiApManager.getClientList(true, devices ->
                updateClientsCount(this, devices));
        // While the hotspot is on, name and password are locked and the security checkbox hidden
        // so the running configuration is not edited.
        if (wifiApManager.isWifiApEnabled()) {
            hotspotName.setEnabled(false);
            hotspotPassword.setEnabled(false);
            wifiAuthenticationStatus.setVisibility(View.GONE);
            autoTurnOffConatiner.setVisibility(View.VISIBLE);
        } else {
            hotspotName.setEnabled(true);
            hotspotPassword.setEnabled(true);
            wifiAuthenticationStatus.setVisibility(View.VISIBLE);
            autoTurnOffConatiner.setVisibility(View.GONE);
            clientsCount.setText("");
        }
        // Acts only on a change from the last seen state: sets the button label, starts or stops
        // the ripple through changeWifiStatus, then records the new state.
        if (isWifiHotspotEnabled != wifiApManager.isWifiApEnabled()) {
            if (wifiApManager.isWifiApEnabled())
                hotspotButton.setText(R.string.hotspot_turn_off_text);
            else
                hotspotButton.setText(R.string.hotspot_turn_on_text);
            changeWifiStatus(wifiApManager.isWifiApEnabled());
            isWifiHotspotEnabled = wifiApManager.isWifiApEnabled();
        }
    }

    private void showFailureDialog(boolean needOpenSetting) {
        // needOpenSetting picks the create-failure or stop-failure message. The positive button
        // opens tether settings and the negative one only dismisses.
        int title = needOpenSetting ? R.string.err_message_failed_to_create_hotspot : R.string.err_message_failed_to_stop_hotspot;
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(title)
                .setPositiveButton(R.string.setting_title, (dialog, which) ->
                        openTetherSettings(this, dialog, which))
                .setNegativeButton(android.R.string.no, (dialog, which) ->
                        dismissFailureDialog(dialog, which));
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUi();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(wifiAPReceiver, mIntentFilter);
        // Receiver and polling start together here and stop together in onStop; the first poll
        // waits REFRESH_TIME because onResume already refreshes.
        refreshHandler.sendEmptyMessageDelayed(0, REFRESH_TIME);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(wifiAPReceiver);
        refreshHandler.removeMessages(0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The interstitial inherited from BaseActivity is shown on leaving only when the hotspot
        // was last seen on and an ad is loaded.
        if (isWifiHotspotEnabled) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }

    }
}
