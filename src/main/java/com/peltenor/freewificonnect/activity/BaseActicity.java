package com.peltenor.freewificonnect.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActicity extends FragmentActivity {
    
    protected String TAG = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG stays null until onCreate runs; it takes the runtime class name, so each subclass
        // logs under its own name.
        TAG = getClass().getSimpleName();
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
            alert.setPositiveButton(positiveButtonTitle, positiveButtonClickListener);
        }
        
        if (negativeButtonTitle > 0) {
            alert.setNegativeButton(negativeButtonTitle, negativeButtonClickListener);
        }

        Dialog dialog = alert.create();
        // Neither back nor an outside touch closes the dialog, so the user must press a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
