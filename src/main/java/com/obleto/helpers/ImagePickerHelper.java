/*
 * Starts the camera and download flows for a BaseActivity after checking runtime permissions.
 * requestPicture and requestWritePermissions call the activity's action method at once when the
 * permissions are held; otherwise they ask for them and return, which leaves the retry to the
 * activity's permission result handling. getUriAndCapturePhoto creates the target file, launches
 * the camera for a result and returns the file's URI, so the caller can find the photo when the
 * result arrives.
 */
package com.obleto.helpers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.obleto.MGConstants;
import com.obleto.activity.BaseActivity;
import com.obleto.utils.MGFileHelper;

import java.io.File;
import java.io.IOException;

public class ImagePickerHelper {

    public static void requestPicture(BaseActivity activity) {
        // A device without a camera gets only a short toast, and no permission is asked for.
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

            // Check for storage and camera permissions
            if (activity.hasStoragePermission() && activity.hasCameraPermission()) {
                // Permission has already been granted
                activity.requestPhotoTakenActivity();
            } else {
                // Both permissions are asked for together under CAMERA_ACTION.
                // getUriAndCapturePhoto uses the same code for the camera result, which arrives in
                // onActivityResult rather than in the permission callback.
                ActivityCompat.requestPermissions(activity, new String[]{
                                Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MGConstants.CAMERA_ACTION);
            }

        } else {
            Toast.makeText(activity, "A camera is needed to take a picture.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void requestWritePermissions(BaseActivity act, String contentUrl) {
        // Request/check Android M style permission
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            act.requestDownload(contentUrl);
        } else {
            // contentUrl is not kept here, so after a grant the download must be started again
            // with a URL held elsewhere.
            ActivityCompat.requestPermissions(act, new String[]
                    {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MGConstants.STORAGE_WRITE_PERMISSION);
        }
    }

    public static Uri getUriAndCapturePhoto(BaseActivity act) {
        Uri imageFileUri = null;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            MGFileHelper fileHelper = new MGFileHelper();
            photoFile = fileHelper.createExternalStoragePublicPicture();
            // Before API 24 a file URI is passed. From API 24 a FileProvider content URI is used,
            // whose authority, packageName plus ".provider", must match the provider declared in
            // the manifest; the grant flags let the camera app write to it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imageFileUri = Uri.fromFile(photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
            } else {
                String packageName = act.getApplicationContext().getPackageName();
                imageFileUri = FileProvider.getUriForFile(
                        act, packageName + ".provider", photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } catch (IOException e) {
            // If the file cannot be created, the URI stays null and the camera still starts
            // without EXTRA_OUTPUT, so the caller receives null.
            e.printStackTrace();
        }

        act.startActivityForResult(cameraIntent, MGConstants.CAMERA_ACTION);

        return imageFileUri;
    }

}
