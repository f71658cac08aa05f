/*
 * Base screen of the app, on top of PermissionActivity. onCreate sets TAG to the runtime class
 * name and starts loading an interstitial ad; the ad arrives later in mInterstitialAd, or the
 * field is set back to null if loading fails. Subclasses call setupToolbar after setContentView to
 * show the Up arrow, and onOptionsItemSelected sends Up to onBackPressed, so the arrow and Back
 * take the same path. The class also holds helpers to render a native ad through AppHelper and to
 * show an alert dialog that cannot be cancelled.
 */
package com.peltenor.freewificonnect.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.application.AppHelper;
import com.peltenor.permissions.activity.PermissionActivity;
import com.peltenor.shared.view.CustomNativeAdvancedAdView;

public class BaseActivity extends PermissionActivity {
    
    protected String TAG = null;

    /**
     * Null until an interstitial has loaded; the screens show it on Back.
     */
    protected InterstitialAd mInterstitialAd = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG stays null until onCreate runs; it takes the runtime class name, so each subclass
        // logs under its own name.
        TAG = getClass().getSimpleName();
        // Loading runs asynchronously and the callback comes after onCreate returns, so anything
        // that reads mInterstitialAd must expect null until then.
        InterstitialAd.load(this, getString(R.string.interstitial_adunit), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * getSupportActionBar returns null when the screen has no action bar, and then nothing is
     * changed.
     */
    protected void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            setDisplayHomeAsUpEnabled(actionBar);
        }
    }

    /**
     * Subclasses can override this hook to change how the Up arrow is set up; it is only called
     * with a non-null bar.
     */
    protected void setDisplayHomeAsUpEnabled(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sending Up to onBackPressed means a subclass override of Back also handles the toolbar
        // arrow, such as FilePickerActivity moving up one folder.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void renderAdView(CustomNativeAdvancedAdView adView) {
        AppHelper.renderAdView(this, adView);
    }
    
    /**
     * Any resource id of zero or less, such as -1, leaves out that title, message or button.
     */
    protected void showAlertDialog(int title, int message, int positiveButtonTitle, DialogInterface.OnClickListener positiveButtonClickListener, int negativeButtonTitle,
            DialogInterface.OnClickListener negativeButtonClickListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        if (title > 0) {
            alert.setTitle(title);
        }
        
        if (message > 0) {
            alert.setMessage(message);
        }
        
        if (positiveButtonTitle > 0) {
            // A button with a null listener still shows, and a click on it just dismisses the
            // dialog.
            alert.setPositiveButton(positiveButtonTitle, positiveButtonClickListener);
        }
        
        if (negativeButtonTitle > 0) {
            alert.setNegativeButton(negativeButtonTitle, negativeButtonClickListener);
        }

        Dialog dialog = alert.create();
        // Neither back nor an outside touch closes the dialog, so the user must press a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // If every id is zero or less, the dialog has no button and, since it cannot be cancelled,
        // the user cannot close it.
        dialog.show();
    }
}
