/*
 * Base for fragment activities, with the same resume/pause receiver registration and single
 * progress dialog as BaseActivity. It adds a picture pipeline. formHandlePictureActivityResult
 * sends content-provider Uris to FileFromUriTask and re-encodes other Uris into mInitialCopy,
 * which beginCrop then crops square into a temp file kept in mUriCropping. removeIntialCopy
 * deletes the re-encoded file, and setFormImageView shows a resampled, rounded image in
 * form_imageview. Contacts-permission results trigger requestContactPicker.
 */
package com.obleto.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.asyncTasks.FileFromUriTask;
import com.obleto.broadcastReceivers.BaseBroadcastReceiver;
import com.obleto.utils.FileUtils;
import com.obleto.utils.ImageHelper;
import com.obleto.utils.MGFileHelper;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;

/**
 *
 * Base fragment activity.
 * Takes care of the following:
 * 1. Registering Broadcast receiver for handling
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {
    private BaseBroadcastReceiver mMessageReceiver = new BaseBroadcastReceiver(this);
    private ProgressDialog mDialog;

    // Uri that was directly captured from the camera
    protected Uri mInitialCopy;

    // Uri of the picture in its cropped, but not downsized, form
    protected Uri mUriCropping;

    @Override
    protected void onResume() {
        super.onResume();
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

        mMessageReceiver.setProgressDialog(mDialog);
    }

    protected void dismissDialog() {
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * This version has an empty body, so events passed here are not logged.
     */
    public void trackEvent(Context c, String category, String action, String label) {
    }

    protected void formHandlePictureActivityResult(Uri imageUri) {
        // Content-provider Uris are handed to FileFromUriTask instead of being re-encoded here.
        if(FileUtils.isContentProvider(imageUri)) {
            new FileFromUriTask(imageUri, this).execute();
        } else {
            // Create mInitialCopy first here so we can delete this copy
            // from disk later
            mInitialCopy = null;
            // If re-encoding throws IOException or returns null, mInitialCopy stays null and no
            // crop starts.
            try {
                mInitialCopy = ImageHelper.recodeImage(imageUri, 1024, 1024, 70, this, true);
                if(mInitialCopy != null) {
                    beginCrop(mInitialCopy);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void beginCrop(Uri source) {
        // The temp file is created from the source's extension, so the crop output has a matching
        // type.
        String extension = MGFileHelper.getExtensionFromUriGuaranteed(this, source);

        try {
            // If creating the temp file throws IOException, the exception is dropped and no crop
            // starts. mUriCropping then keeps its previous value. The crop result comes back
            // through this activity's onActivityResult.
            mUriCropping = Uri.fromFile(MGFileHelper.getInstance().createTempFileBasedOnType(this, extension));
            Crop.of(source, mUriCropping).asSquare().start(this);
        } catch (IOException e) {}
    }

    /**
     * Remove initial copy if needed
     */
    protected void removeIntialCopy() {
        if (mInitialCopy != null ) {
            // Delete it
            File f = new File(mInitialCopy.getPath());
            // The boolean from delete is ignored. The field is cleared either way, so the next
            // call does nothing.
            f.delete();
            mInitialCopy = null;
        }
    }

    /**
     * Set the image for the form imageview
     */
    protected void setFormImageView(String path) {
        // Any exception, including a missing form_imageview, is printed and the view is left
        // unchanged.
        try {
            Bitmap source = ImageHelper.resampleImage(path, 300);
            Bitmap rounded = ImageHelper.getCroppedBitmap(source);
            ImageView iv = (ImageView) findViewById(R.id.form_imageview);
            iv.setImageBitmap(rounded);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default only logs an error. Activities that pick contacts override it.
     */
    public void requestContactPicker() {
        Log.e("Invalid call", "Parent frament activity should implement requestContactPicker.");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestContactPicker runs whatever the grant results were. Other request codes are
        // ignored, and no superclass call is made here.
        if (requestCode == MGConstants.CONTACTS_READ_PERMISSION) {
            requestContactPicker();
        }
    }
}
