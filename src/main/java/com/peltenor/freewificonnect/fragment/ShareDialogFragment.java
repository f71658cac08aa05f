/*
 * Asks for a wifi password, then stores it with the network and may send the network to the
 * server. setWifiModel supplies the model before the dialog is shown; onCreateDialog restores it
 * after recreation, builds an alert holding only a password field, and wires the share button to a
 * listener that validates the field, stores the model and uploads it.
 */
package com.peltenor.freewificonnect.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.communication.FreeWifiManager;
import com.peltenor.freewificonnect.dao.WifiModel;

import java.util.Collections;

public class ShareDialogFragment extends DialogFragment {

    private static final String STATE_WIFI_MODEL = "wifi_model";

    /**
     * Set through setWifiModel before the dialog is built, and kept in the saved state when the
     * dialog is recreated. The password field is prefilled from it only in onCreateDialog.
     */
    private EditText mEtPassword = null;
    private WifiModel mWifiModel = null;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // A recreated instance has no model until this restores the one written in
        // onSaveInstanceState.
        if (savedInstanceState != null)
            mWifiModel = (WifiModel) savedInstanceState.getSerializable(STATE_WIFI_MODEL);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.share_alert_title);
        mEtPassword = new EditText(getActivity());
        mEtPassword.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.setView(mEtPassword);
        if (mWifiModel != null && mWifiModel.getPassword() != null)
            mEtPassword.setText(mWifiModel.getPassword());
        // The listener field is assigned when the fragment is constructed, so it is already set
        // here.
        builder.setPositiveButton(R.string.btn_title_share_wifi, mOnShareClickListener);
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    private DialogInterface.OnClickListener mOnShareClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mEtPassword.getText().toString().isEmpty())
            {
                Toast.makeText(getActivity(), R.string.err_password_empty, Toast.LENGTH_LONG).show();
                return;
            }

            // With a null model the entered password is discarded.
            if (mWifiModel != null)
            {
                mWifiModel.setPassword(mEtPassword.getText().toString());
                // The flag is cleared before insert, so the stored row is marked not uploaded
                // whether or not the upload below starts.
                mWifiModel.setUploadedOnServer(false);
                mWifiModel.insert();

                // The upload is sent only when both coordinates are present, as a one-element
                // list.
                if (mWifiModel.getLongitude() != null && mWifiModel.getLatitude()!=null)
                    FreeWifiManager.uploadWifiDetailsToServer(Collections.singletonList(mWifiModel));
            }
        }
    };

    public void setWifiModel(WifiModel model){
        mWifiModel = model;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null model is saved as null, so a recreated dialog starts with an empty field.
        outState.putSerializable(STATE_WIFI_MODEL, mWifiModel);
    }
}
