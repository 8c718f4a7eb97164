/*
 * Lets the user edit first name, last name, email and profile photo, prefilled from the
 * application's UserHelper. Tapping the image starts a photo picker, and the picked image is
 * handed to the base class. When a crop returns, its path is kept in mBitmapPath, shown, and kept
 * across recreation through the saved state. The save button checks the email, shows a progress
 * dialog and sends the fields and token through EditProfile, attaching the photo only if one was
 * cropped. Results arrive as local broadcasts, heard only between onResume and onPause: a
 * profile-edited broadcast stores the new values and finishes with RESULT_OK, and a local-file
 * broadcast feeds a prepared image back into the photo flow.
 */
package com.obleto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGApplication;
import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.Util;
import com.obleto.helpers.UserHelper;
import com.obleto.intents.IntentHelper;
import com.obleto.net.EditProfile;
import com.obleto.ui.RoundedTransformation;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class EditProfileActivity extends BaseFragmentActivity {

    private static final String TAG = "EditProfileActivity";

    // Data
    private UserHelper mUserHelper;
    /**
     * Bundle key under which the chosen photo's path is kept across recreation.
     */
    private static final String SAVE_STATE_BITMAP_PATH = "image_bitmap_path";
    /**
     * Local path of the cropped photo. It is null until a crop succeeds, and while it is null no
     * file is attached on save and the stored picture is shown instead.
     */
    private String mBitmapPath;
    /**
     * Side length of the displayed profile image in dp, converted to pixels in onCreate.
     */
    private int mImageSizeDP = 60;

    // End Data

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Edit Profile");

        // Extract the user helper
        MGApplication app = (MGApplication) getApplication();
        // Shared user record held by the application; the form is filled from it and updateProfile
        // writes back into it.
        mUserHelper = app.getUserObject();

        if (savedInstanceState != null) {
            // Restores a photo chosen before the activity was recreated, for example after a
            // rotation, so it is not lost.
            mBitmapPath = savedInstanceState.getString(SAVE_STATE_BITMAP_PATH);
        }

        // Load existing data
        ImageView profileImageView = (ImageView) findViewById(R.id.form_imageview);

        profileImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The result comes back in onActivityResult under IMAGE_PICKER.
                startActivityForResult(IntentHelper.getPhotoIntent(EditProfileActivity.this), MGConstants.IMAGE_PICKER);
            }
        });

        // A picked photo takes precedence over the stored profile picture
        if (mBitmapPath != null) {
            super.setFormImageView(mBitmapPath);
        } else {
            String path = mUserHelper.getPic(this);
            if (path != null) {
                // Converts dp to px: with density 2.0, 60 dp becomes 120 px; Math.round handles
                // fractional products, so 1.33 × 60 = 79.8 becomes 80.
                int sizePx = Math.round(mImageSizeDP * getResources().getDisplayMetrics().density);
                Picasso.get()
                        .load(path)
                        .resize(sizePx, sizePx)
                        .centerCrop()
                        .transform(new RoundedTransformation(sizePx/2, 0))
                        .into(profileImageView);

            }
        }
        ((EditText)findViewById(R.id.reg_first_name)).setText(mUserHelper.getFirstName(this));
        ((EditText)findViewById(R.id.reg_last_name)).setText(mUserHelper.getLastName(this));
        ((EditText)findViewById(R.id.reg_email)).setText(mUserHelper.getEmail(this));

        Button btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                String email = ((EditText)findViewById(R.id.reg_email)).getText().toString();

                if (!email.contains("@") || !email.contains(".")) {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(EditProfileActivity.this);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setTitle("Invalid email address");
                    alertDialog.setMessage("Please check your email address");
                    // The OK listener is empty, so pressing it only closes the dialog.
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                    alertDialog.setIcon(R.drawable.tree_color);
                    alertDialog.show();
                    // Stops here so nothing is sent with the rejected address.
                    return;
                }

                String first_name =  ((EditText)findViewById(R.id.reg_first_name)).getText().toString();
                String last_name = ((EditText)findViewById(R.id.reg_last_name)).getText().toString();

                Map<String, String> params = new HashMap<String, String>();
                params.put("first_name", first_name);
                params.put("last_name", last_name);
                params.put("email", email);

                // Falls back to the literal string "null" when no token is stored, so the request
                // still carries a token field.
                String token = mUserHelper.getSettings().getString("token", "null");
                params.put("token", token);
                // Request the url
                showProgressDialog(EditProfileActivity.this, "Saving your Profile...");
                EditProfile req = new EditProfile(EditProfileActivity.this, params);


                if (mBitmapPath != null) {
                    // Only a cropped photo is uploaded, under the form field pic.
                    req.setFile("pic", mBitmapPath.toString(), "image/*");
                }

                req.execute();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Up in the action bar closes the screen with the same slide animation as the back
            // button.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_right_out);
                return true;
            default:
                // Other items are not consumed here.
                return false;

        } // end switch statement
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Log.d(TAG, "onActivityResult");

        switch (requestCode) {
            case MGConstants.IMAGE_PICKER:
                // User picked a photo
                if (Activity.RESULT_OK == resultCode) {
                    showProgressDialog(EditProfileActivity.this,
                            "Preparing Photo...");
                    Uri uri = imageReturnedIntent.getData();
                    // The picked content URI goes to the base class, which carries on preparing
                    // the photo while the dialog shows progress.
                    super.formHandlePictureActivityResult(uri);
                }
                break;
            case Crop.REQUEST_CROP:
                // Cropping finished
                if (Activity.RESULT_OK == resultCode) {
                    // mUriCropping belongs to the base class; its path becomes the photo that is
                    // shown and later uploaded.
                    mBitmapPath = mUriCropping.getPath();
                    super.dismissDialog();
                    super.setFormImageView(mBitmapPath);
                    super.removeIntialCopy();
                }
                break;
        }
    }

    private void updateProfile(Intent intent) {
        Bundle bundle = intent.getExtras();

        // A stored picture is replaced only when a picture URL is returned, so an edit without a
        // photo keeps the old one.
        String pic_url = bundle.getString("picture_url");
        if (pic_url != null) {
            mUserHelper.setPic(this, pic_url);
        }

        String first_name = bundle.getString("first_name");
        String last_name = bundle.getString("last_name");
        // The email is read from the emailDecoded extra rather than an email extra.
        String email = bundle.getString("emailDecoded");
        mUserHelper.updateProfile(this, first_name, last_name, email);


        Intent data = new Intent();
        // RESULT_OK together with the updated flag lets the calling screen detect that the profile
        // changed.
        data.putExtra("updated", true);
        setResult(Activity.RESULT_OK, data);

        dismissDialog();
        finish();

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved only when a photo was chosen; otherwise onCreate reads null and falls back to the
        // stored picture.
        if (mBitmapPath != null) {
            savedInstanceState.putString(SAVE_STATE_BITMAP_PATH, mBitmapPath);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering removes both filters added in onResume, so broadcasts sent while paused,
        // including while the picker or cropper is in front, are not received here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same receiver is registered under two filters, and onReceive tells them apart by
        // action.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("com.obleto.INTENT_ACTION_PROFILE_EDITED"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("com.obleto.INTENT_ACTION_LOCAL_FILE_CREATED"));
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obleto.INTENT_ACTION_PROFILE_EDITED")) {
                updateProfile(intent);
            } else if (intent.getAction().equals("com.obleto.INTENT_ACTION_LOCAL_FILE_CREATED")) {
                // The progress dialog is closed whether or not a file was produced.
                EditProfileActivity.super.dismissDialog();

                // Singular image return
                if (intent.hasExtra("uri")) {
                    Uri uri = intent.getParcelableExtra("uri");
                    EditProfileActivity.super.formHandlePictureActivityResult(uri);
                } else {
                    // Log error
                    Util.showAlert(EditProfileActivity.this,
                            "Photo error",
                            "There was an error downloading or processing the file. Please try again, or contact support to report the problem.",
                            null);
                    trackEvent(EditProfileActivity.this, "ep_error", "local_file_creation", "no_uris");
                }
            } else {
                // Any other action is only recorded as a tracking event.
                trackEvent(EditProfileActivity.this, "ep_error", "unhandled_action", intent.getAction());
            }
        }
    };
}
