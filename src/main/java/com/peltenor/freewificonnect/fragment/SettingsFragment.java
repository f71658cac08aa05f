/*
 * Builds the settings screen, whose rows each trigger one action: a notification switch, a rating
 * prompt and a screen of blocked networks. onCreateView inflates the layout, seeds the switch from
 * SharedPref, fills in the app version and makes the fragment the click listener of each row.
 * onClick then picks the action by the clicked row's id, and each action also sends an analytics
 * event. The stored notification flag is shared state between the two methods: it is read when the
 * view is built and written on each toggle.
 */
package com.peltenor.freewificonnect.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.activity.BlockedActivity;
import com.peltenor.freewificonnect.application.AppHelper;
import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.helper.AnalyticsHelper;

public class SettingsFragment extends Fragment implements View.OnClickListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_settings_layout, container, false);
        LinearLayout settingsOptions = rootView.findViewById(R.id.settings_options);

        TextView appVersionText = rootView.findViewById(R.id.app_version);
        // The switch starts from the stored setting, so it matches it when the screen reopens.
        ((SwitchCompat) rootView.findViewById(R.id.nav_checkbox)).setChecked(SharedPref.isShowNotification(requireContext()));
        // The version comes from the app's own PackageInfo; if the lookup fails, the exception is
        // only printed and the version text keeps what the layout gives it.
        try {
            PackageInfo pInfo = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0);
            String version = pInfo.versionName;
            appVersionText.setText(getResources().getString(R.string.app_version_text, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only direct children of settings_options get the listener, so each clickable row must be
        // a direct child and its id must match a case in onClick.
        for (int i = 0; i < settingsOptions.getChildCount(); i++) {
            settingsOptions.getChildAt(i).setOnClickListener(this);
        }

        return rootView;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_notification:
                // The switch is looked up inside the clicked row, so it must be a descendant of
                // the show_notification row; toggling first means the value saved and tracked
                // below is the new state.
                SwitchCompat checkBox = view.findViewById(R.id.nav_checkbox);
                checkBox.toggle();

                SharedPref.setShowNotification(requireContext(), checkBox.isChecked());
                AnalyticsHelper.trackEvent("drawer_menu", "show_notification",
                        checkBox.isChecked() ? "enabled" : "disabled");
                break;

            case R.id.rate_us:
                AppHelper.showRatingPopup(requireContext());
                AnalyticsHelper.trackEvent("drawer_menu", "rate_us", "clicked");
                break;

            case R.id.blocked_wifi:
                Intent intent = new Intent(getActivity(), BlockedActivity.class);
                startActivity(intent);
                AnalyticsHelper.trackEvent("drawer_menu", "block", "clicked");
                break;

            default:
                break;
        }
    }

}
