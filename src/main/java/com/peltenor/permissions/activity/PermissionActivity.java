package com.peltenor.permissions.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.peltenor.permissions.R;
import com.peltenor.permissions.listener.PermissionListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that routes permission and settings results back to one Permission object, the last one
 * constructed with this activity.
 */
public class PermissionActivity extends AppCompatActivity {

    /**
     * Codes given to setRequestCode should differ from this one, because a code in the registered
     * list is handled before this check and never reaches it.
     */
    private static final int REQUEST_CODE_SETTINGS = 10000;

    /**
     * Static, so registered codes outlive any one activity instance and are never removed.
     * Repeated codes are stored again.
     */
    private static final List<Integer> sRequestCodeList = new ArrayList<>();

    /**
     * The permission object
     */
    private Permission mPermission = new Permission(this);


    /**
     * This method is called when the activity has a result
     *
     * @param requestCode Code of the request
     * @param resultCode  Result code
     * @param data        Result data Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Registered codes come back here from the WRITE_SETTINGS screen started in check(). The
        // outcome is read from canWrite, not from resultCode.
        if (sRequestCodeList.contains(requestCode)) {
            if (Settings.System.canWrite(this)) {
                mPermission.mPermissionListener.onPermissionGranted(requestCode);
            } else {
                mPermission.handlePermissionDenial(requestCode);
            }
        }
        else if (REQUEST_CODE_SETTINGS == requestCode) {
            // Returning from app settings re-runs the whole check, so a permission granted there
            // is reported as granted.
            mPermission.check();
        }
    }

    /**
     * This method is called with the results of a permission request;
     * if the permission was not granted, the denial is handled
     *
     * @param requestCode  Request code sent earlier to request permission
     * @param permissions  Permissions requested
     * @param grantResults Results of permissions that have been granted
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Results of requests made by fragments go back to them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (sRequestCodeList.contains(requestCode)) {
            // Every result must be granted. An empty array, as from an interrupted request,
            // counts as a denial.
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                mPermission.mPermissionListener.onPermissionGranted(requestCode);
            } else {
                mPermission.handlePermissionDenial(requestCode);
            }
        }
    }

    /**
     * Set the permission object
     *
     * @param permission The permission
     */
    public void setPermission(Permission permission) {
        // Called from the Permission constructor, so the newest Permission built for this activity
        // receives all results.
        mPermission = permission;
    }


    /**
     * Permission class for when requesting permissions
     */
    public static class Permission {

        private final PermissionActivity mActivity;

        /**
         * Request code for for permissions
         */
        private int mRequestCode;

        /**
         * Permission string
         */
        private String[] mPermissions;

        /**
         * Permission listener to trigger requests
         */
        private PermissionListener mPermissionListener = null;

        /**
         * Rationale message if your app needs to explain to the user why this
         * permission is needed
         */
        private String mRationaleMessage;

        /**
         * Permission denied message in cause of a denial of a permission
         */
        private String mPermissionDeniedMessage;

        /**
         * Constructor
         *
         * @param activity The activity calling this object
         */
        public Permission(PermissionActivity activity) {
            mActivity = activity;
            activity.setPermission(this);
        }

        /**
         * Set permission
         *
         * @param permissions The permission to request
         * @return Permission
         */
        public Permission setPermission(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        /**
         * Add a request code for the permission
         *
         * @param code Code
         * @return Permission
         */
        public Permission setRequestCode(int code) {
            mRequestCode = code;
            // Every code is added to the shared list, which is how both result callbacks recognise
            // it.
            sRequestCodeList.add(code);
            return this;
        }

        /**
         * Add permission listener
         *
         * @param listener The permission listener
         * @return Permission
         */
        public Permission setPermissionListener(PermissionListener listener) {
            mPermissionListener = listener;
            return this;
        }

        /**
         * Set the rationale message. This is used if the user denied a permission
         * before so you can let them know why the app needs the permission
         *
         * @param message The rationale message
         * @return Permission
         */
        public Permission setRationaleMessage(String message) {
            mRationaleMessage = message;
            return this;
        }

        /**
         * Set the permission denied message. This is shown when a permission is denied,
         * with a button that leads to the app settings
         *
         * @param message The permission denied message
         * @return Permission
         */
        public Permission setPermissionDeniedMessage(String message) {
            mPermissionDeniedMessage = message;
            return this;
        }


        /**
         * Check if the permission has been granted
         * If the permission is not granted, it requests the permission
         */
        public void check() {
            // Without a listener nothing is checked or requested.
            if (mPermissionListener == null) {
                return;
            }

            String permission;
            boolean granted = true;
            // setPermission must have been called first, because a null array fails here.
            for (int i = 0, size = mPermissions.length; i < size; i++) {
                permission = mPermissions[i];
                // WRITE_SETTINGS is not granted through a runtime request. It goes through the
                // system manage-write-settings screen, whose result arrives in onActivityResult
                // under mRequestCode.
                if (permission.equals(Manifest.permission.WRITE_SETTINGS)) {
                    // special case for WRITE_SETTINGS
                    if (!Settings.System.canWrite(mActivity)) {
                        granted = false;

                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                        mActivity.startActivityForResult(intent, mRequestCode);
                    } else {
                        // Writable settings need no request; the permissions listed after
                        // WRITE_SETTINGS are checked next.
                        granted = true;
                        continue;
                    }
                } else if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;

                    // When a rationale should be shown, the rationale is shown first, and the request is made
                    // only from its OK button.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                        if (mRationaleMessage != null && !mRationaleMessage.isEmpty()) {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mActivity);
                            builder.setMessage(mRationaleMessage);
                            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Requests the whole array under the same code, not just the
                                    // permission that failed.
                                    ActivityCompat.requestPermissions(mActivity, mPermissions, mRequestCode);
                                }
                            });
                            builder.create().show();
                        } else {
                            // If no rationale message, directly handle permission denial.
                            // Which means that there is no explanation of the reason why
                            // the permission is needed.
                            handlePermissionDenial(mRequestCode);
                        }
                    } else {
                        // No rationale step, so the request is made immediately.
                        ActivityCompat.requestPermissions(mActivity, mPermissions, mRequestCode);
                    }

                    // We only request one permission at a time.
                    break;
                }
            }
            // If all the permission are already granted, just run the onPermissionGranted
            if (granted) {
                // Reached only if no permission needed a request, or WRITE_SETTINGS was already
                // writable.
                mPermissionListener.onPermissionGranted(mRequestCode);
            }
        }

        /**
         * Show the settings dialog for a denied permission, or notify the listener
         *
         * @param requestCode Request code of the denied permission
         */
        private void handlePermissionDenial(final int requestCode) {
            // If there were no permission denial message defined, then no need to show the 
            // settings redirection dialog
            if (mPermissionDeniedMessage != null && !mPermissionDeniedMessage.isEmpty()) {
                // Dialog that leads to the app settings. The return is handled by check(), not by
                // a listener callback.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mActivity);
                builder.setMessage(mPermissionDeniedMessage);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        final Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                        intent.setData(uri);
                        // REQUEST_CODE_SETTINGS makes onActivityResult re-run check() on return.
                        mActivity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                    }
                });
                // Cancel reports the denial with the code of the original request.
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mPermissionListener.onPermissionDenied(requestCode);
                    }
                });
                builder.create().show();
            } else {
                // With no denied message, the listener is told at once.
                mPermissionListener.onPermissionDenied(requestCode);
            }
        }

        /**
         * Check if permission has been granted
         *
         * @param context    Context
         * @param permission Permission to check for
         */
        public static boolean isPermissionGranted(Context context, String permission) {
            // Same special case as check(): WRITE_SETTINGS is read from canWrite rather than from
            // the runtime grant state.
            if (permission.equals(Manifest.permission.WRITE_SETTINGS)) {
                return Settings.System.canWrite(context);
            } else {
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
    }
}
