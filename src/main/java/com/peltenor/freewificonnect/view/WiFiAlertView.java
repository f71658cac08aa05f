/*
 * Holds the password form for joining a Wi-Fi network. It shows the network's signal level and
 * capability text and lets the user toggle password visibility. It enables the dialog's positive
 * button only while the typed password has at least 8 characters. The dialog hands over its button
 * through setPosititveAlertButton and reads the entry with getPassword.
 */
package com.peltenor.freewificonnect.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.dao.WifiModel;

// Custom view for the Wi-Fi password alert
public class WiFiAlertView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    private TextView mTvSignalStrength = null;
    private TextView mTvSecurity = null;
    private EditText mEtPassword = null;
    /**
     * Set by the dialog after construction; until then the watcher ignores edits, so the button
     * keeps whatever enabled state the dialog gave it.
     */
    private Button mPositiveButton = null;

    public WiFiAlertView(Context context) {
        super(context);
        inflate(context, R.layout.wifi_alert_view, this);
        mTvSignalStrength = findViewById(R.id.tv_signal_strength);
        mTvSecurity = findViewById(R.id.tv_security);
        mEtPassword = findViewById(R.id.et_password);
        // This view is the listener, so checking the box shows the password as plain text and
        // unchecking it masks it again.
        CheckBox mCheckOpenWifi = findViewById(R.id.check_show_password);
        mCheckOpenWifi.setOnCheckedChangeListener(this);
        mEtPassword.addTextChangedListener(mTextWatcher);
    }

    public void setPosititveAlertButton(Button button) {
        mPositiveButton = button;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mPositiveButton != null) {
                // Example: 7 characters disable the button and 8 enable it; the check runs on
                // every edit, deletions included.
                mPositiveButton.setEnabled(s.length() >= 8);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public String getPassword() {
        return mEtPassword.getText().toString();
    }

    public void setData(WifiModel wifiModel) {
        // The level is shown as its raw number, turned into a string by joining it with an empty
        // string.
        mTvSignalStrength.setText(wifiModel.getLevel() + "");
        mTvSecurity.setText(wifiModel.getCapability());
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // Each setting combines a variation with TYPE_CLASS_TEXT, since a variation alone does
            // not set the text class.
            mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // Keeps the cursor at the end after the input type is switched, so further typing appends.
        mEtPassword.setSelection(getPassword().length());
    }
}
