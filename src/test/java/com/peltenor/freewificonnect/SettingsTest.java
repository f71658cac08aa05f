/*
 * Exercises SettingsActivity and BlockedActivity together with the rating prompt counted by
 * LibBaseApplication and the consent statuses held in static ConsentInformation fields. Tests set
 * those statuses before opening a screen, and resetConsentHost puts them back to not required
 * after each test. openSettings builds the screen through its launch intent and idles the looper.
 * Blocked networks are written straight to the database with WifiModel.insert and then read by
 * BlockedActivity. The rating tests count calls to shouldAskForRate, each call being one use.
 */
package com.peltenor.freewificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.ump.ConsentInformation;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltenor.application.LibBaseApplication;
import com.peltenor.freewificonnect.activity.BlockedActivity;
import com.peltenor.freewificonnect.activity.SettingsActivity;
import com.peltenor.freewificonnect.activity.WifiDetailActivity;
import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.dao.DaoHelper;
import com.peltenor.freewificonnect.dao.WifiModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetConsentHost() {
        // These host fields are static, so a value set by one test would otherwise carry into the
        // next.
        ConsentInformation.hostConsentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED;
        ConsentInformation.hostPrivacyOptionsRequirementStatus =
                ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    private SettingsActivity openSettings() {
        // The home grid's Settings tile starts the screen with this intent.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The MAC passed to the constructor is the value the detail screen later receives as its
     * mac_address extra.
     */
    private static WifiModel blockedWifi(String mac, String ssid) {
        WifiModel wifi = new WifiModel(mac);
        wifi.setSSID(ssid);
        wifi.setIsBlocked(true);
        return wifi;
    }

    @Test
    public void settingsShowsRowsAndVersionAndOpensBlockedList() {
        SettingsActivity activity = openSettings();

        // The version row shows "Version 1.0".
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rate_us).getVisibility());
        // Consent says privacy options are not required, so the privacy row stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.privacy_settings).getVisibility());

        activity.findViewById(R.id.blocked_wifi).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlockedActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void blockedListShowsBlockedWifiAndOpensDetail() {
        // The database stays open across tests in this process, so start from an empty table.
        DaoHelper.getInstance().getDaoMaster().newSession().getWifiModelDao().deleteAll();
        BlockedActivity empty = Robolectric.buildActivity(BlockedActivity.class,
                new Intent(app, BlockedActivity.class)).setup().get();
        // With an empty table the empty view shows and the ad slot stays hidden.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.blocked_wifi_ad_view).getVisibility());

        // Two blocked rows and one allowed row are inserted, and only the blocked ones may list.
        blockedWifi("00:11:22:33:44:01", "CafeNet").insert();
        blockedWifi("00:11:22:33:44:02", "LibraryNet").insert();
        WifiModel allowed = new WifiModel("00:11:22:33:44:03");
        allowed.setSSID("HomeNet");
        allowed.insert();
        StartTest.nameNetworks();

        BlockedActivity activity = Robolectric.buildActivity(BlockedActivity.class,
                new Intent(app, BlockedActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.blocked_wifi_list);
        // The count is 2: CafeNet and LibraryNet. HomeNet is left out because it is not blocked.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        // Two rows and a connection show the ad slot, but the ad stand-in never fills it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blocked_wifi_ad_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_content_ad_id).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_install_ad_id).getVisibility());

        // The second laid-out row is expected to be LibraryNet, the second blocked row inserted.
        View row = list.getChildAt(1);
        assertEquals("LibraryNet", ((TextView) row.findViewById(R.id.tv_wifi_name)).getText().toString());
        row.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiDetailActivity.class.getName(), started.getComponent().getClassName());
        // The detail screen is told which network to show only through the mac_address extra.
        assertEquals("00:11:22:33:44:02", started.getStringExtra("mac_address"));
    }

    @Test
    public void rateUsLaterDefersTheRatingPrompt() {
        // The seventh use within a day is the first to ask for a rating.
        for (int use = 1; use <= 6; use++) {
            // Each of the first six calls counts as a use without asking.
            assertFalse(LibBaseApplication.shouldAskForRate());
        }
        assertTrue(LibBaseApplication.shouldAskForRate());

        SettingsActivity activity = openSettings();
        activity.findViewById(R.id.rate_us).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the later choice.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Choosing later stores a positive later_date in the app_exp_pref preferences.
        assertTrue(app.getSharedPreferences("app_exp_pref", Context.MODE_PRIVATE).getLong("later_date", 0) > 0);
        // Seven further uses, one more than it took to ask before, still do not ask, so later
        // pushes the prompt back.
        for (int use = 1; use <= 7; use++) {
            assertFalse(LibBaseApplication.shouldAskForRate());
        }
        // Choosing later opens nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateNowOpensTheStoreAndNeverAsksAgain() {
        SettingsActivity activity = openSettings();
        activity.findViewById(R.id.rate_us).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button rates now.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.peltenor.freewificonnect", started.getDataString());
        // After rating now, seven more uses still never ask.
        for (int use = 1; use <= 7; use++) {
            assertFalse(LibBaseApplication.shouldAskForRate());
        }
    }

    @Test
    public void notificationSwitchIsStoredAndShownOnReopen() {
        SettingsActivity activity = openSettings();
        SwitchCompat toggle = activity.findViewById(R.id.nav_checkbox);
        // Notifications are on by default.
        assertTrue(toggle.isChecked());

        // The click goes to the row, not the switch itself, and still flips the setting.
        activity.findViewById(R.id.show_notification).performClick();

        assertFalse(SharedPref.isShowNotification(app));
        // loggedEvents keeps the events in order, so its last entry is the most recent one.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance();
        android.util.Pair<String, android.os.Bundle> event =
                analytics.loggedEvents.get(analytics.loggedEvents.size() - 1);
        assertEquals("show_notification", event.first);
        assertEquals("disabled", event.second.getString(FirebaseAnalytics.Param.ITEM_NAME));

        // A newly built screen must read the stored setting, not the default.
        SwitchCompat reopened = openSettings().findViewById(R.id.nav_checkbox);
        assertFalse(reopened.isChecked());
    }

    @Test
    public void privacyRowShowsWhenConsentRequiresItAndOpensTheForm() {
        // Set before the screen opens, because the privacy row's visibility is decided when the
        // screen sets up.
        ConsentInformation.hostPrivacyOptionsRequirementStatus =
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        SettingsActivity activity = openSettings();

        View privacyRow = activity.findViewById(R.id.privacy_settings);
        assertEquals(View.VISIBLE, privacyRow.getVisibility());

        privacyRow.performClick();
        // The stand-in cannot show forms, so the form path ends in the error toast.
        assertEquals("Privacy options form cannot be shown", ShadowToast.getTextOfLatestToast());
    }
}
