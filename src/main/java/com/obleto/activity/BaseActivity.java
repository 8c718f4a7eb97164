/*
 * Shared base for activities. While resumed, one BaseBroadcastReceiver is registered with
 * LocalBroadcastManager for each action in MGConstants.BASE_INTENTS, and it is unregistered in
 * onPause. It keeps at most one progress dialog at a time and hands each new one to the receiver.
 * It also offers OK-button alerts, event logging through MGAnalytics, and handling of permission
 * results for request code 100. Subclasses complete that handling by overriding
 * requestPhotoTakenActivity and the permission checks.
 */
package com.obleto.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.broadcastReceivers.BaseBroadcastReceiver;
import com.obleto.helpers.MGAnalytics;

public abstract class BaseActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * The receiver is built with this activity. One instance serves every registered action, so
     * the single unregisterReceiver call in onPause removes all of its filters.
     */
    private BaseBroadcastReceiver mMessageReceiver = new BaseBroadcastReceiver(this);
    private ProgressDialog mDialog;
    
    // Camera Permission
    public static final int REQUEST_CAMERA_PERMISSION = 101;
    public static final int REQUEST_EXTERNAL_STORAGE_PERMISSION = 102;

    @Override
    protected void onResume() {
        super.onResume();
        // Each action gets its own IntentFilter on the same receiver. Registration only lasts from
        // onResume to onPause, so broadcasts sent while the activity is paused are not received.
        for(int i = 0; i < MGConstants.BASE_INTENTS.length; i++) {
            LocalBroadcastManager.getInstance(this).registerReceiver((mMessageReceiver),
                    new IntentFilter(MGConstants.BASE_INTENTS[i]));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    protected void showProgressDialog(Context context, String message) {
        // a dialog still showing would lose its only reference here
        dismissDialog();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(message);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(true);
        mDialog.show();

        // The receiver gets a reference to each newly shown dialog, so broadcast handling can
        // reach it.
        mMessageReceiver.setProgressDialog(mDialog);
    }

    protected void dismissDialog() {
        // The field is cleared after dismissing, so repeated calls do nothing.
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * The OK button's listener does nothing, so tapping OK just closes the dialog.
     */
    public void showAlert(Context context, String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);

        if(message != null) {
            alertDialog.setMessage(message);
        }

        alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                }
        );

        alertDialog.setIcon(R.drawable.tree_color);
        alertDialog.show();
    }

    /**
     * The caller's listener is passed on unchanged. Unlike Util.showAlert, no default listener
     * replaces a null one.
     */
    protected void showAlert(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);

        if(message != null) {
            alertDialog.setMessage(message);
        }

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", listener);

        alertDialog.setIcon(R.drawable.tree_color);
        alertDialog.show();
    }

    /**
     * Null parts become the text "null". Example: category "photo", action "upload", label null
     * gives "photo__upload__null".
     */
    public void trackEvent(Context context, String category, String action, String label) {
        // Prepare event name.
        String eventName = String.format("%s__%s__%s", "" + category, "" + action, "" + label);

        MGAnalytics.Companion.getInstance().logEvent(eventName, null, false);
    }

    /**
     * The default only logs an error. Subclasses that take photos override it, and
     * onRequestPermissionsResult calls it once camera permission is held.
     */
    public void requestPhotoTakenActivity() {
        Log.e("Invalid call", "Parent activity should implement requestPhotoTakenActivity.");
    }

    public void requestDownload(String url) {
        Log.e("Invalid call", "Parent activity should implement requestDownload.");
    }

    /**
     * Reports storage permission as held without checking it. The storage toast below therefore
     * appears only when a subclass overrides this to return false.
     */
    public boolean hasStoragePermission() {
        return true;
    }

    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 100 is a literal here, distinct from the 101 and 102 constants above. The checks
        // re-read the current permission state instead of using grantResults.
        if (requestCode == 100) {
            // Ok, let's check and see which ones were and were not granted.

            if (!hasStoragePermission()) {
                Toast.makeText(BaseActivity.this, "Permission to write files is needed to take a picture.", Toast.LENGTH_LONG).show();
            }

            if (!hasCameraPermission()) {
                Toast.makeText(BaseActivity.this, "Permission to use camera is needed to take a picture.", Toast.LENGTH_LONG).show();
            } else {
                requestPhotoTakenActivity();
            }
        }

        // Every request code, 100 included, is also passed to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
