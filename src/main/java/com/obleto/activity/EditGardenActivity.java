package com.obleto.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGApplication;
import com.obleto.MGConstants;
import com.obleto.Util;
import com.obleto.data.Garden;
import com.obleto.databinding.ActivityEditGardenBinding;
import com.obleto.helpers.GardenHelper;
import com.obleto.intents.IntentHelper;
import com.obleto.net.EditGarden;
import com.obleto.ui.RoundedTransformation;
import com.obleto.utils.MGFileHelper;
import com.obleto.utils.MGTime;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDateTime;

/**
 * Edits one garden's name, birthday, gender and photo. The garden comes from the "kid_id" extra.
 * The save is sent as an EditGarden request, and completion arrives as the local broadcast
 * INTENT_ACTION_GARDEN_EDITED, which updates the garden in memory and finishes.
 */
public class EditGardenActivity extends BaseFragmentActivity {
    private static final String SAVE_STATE_BIRTHDATE = "save_birthdate";
    private static final String SAVE_STATE_BITMAP_PATH = "image_bitmap_path";

    private ActivityEditGardenBinding mBinding;
    private GardenHelper mGardenHelper;
    private int mGardenId;
    private LocalDateTime mCurBirthday;
    /**
     * Path of the cropped photo waiting to be uploaded. Null means the garden keeps its current
     * picture, so no "pic" file is attached on save.
     */
    private String mBitmapPath;
    /**
     * Side of the preview of the current picture in dp, as in EditProfileActivity.
     */
    private int mImageSizeDP = 60;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGardenHelper = ((MGApplication) getApplication()).getGardenObject();

        mBinding = ActivityEditGardenBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle("Edit Garden");

        // A missing extra gives id 0, which matches no garden.
        mGardenId = getIntent().getIntExtra("kid_id", 0);
        Garden garden = mGardenHelper.getGardenBasedOnId(this, mGardenId);

        // Restored values are read before the views are filled so a picked photo and a changed
        // birthday survive rotation.
        if (savedInstanceState != null) {
            mBitmapPath = savedInstanceState.getString(SAVE_STATE_BITMAP_PATH);
            mCurBirthday = (LocalDateTime) savedInstanceState.getSerializable(SAVE_STATE_BIRTHDATE);
        } else {
            mCurBirthday = garden.birthday;
        }

        mBinding.formImageHolder.formImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(IntentHelper.getPhotoIntent(EditGardenActivity.this), MGConstants.IMAGE_PICKER);
            }
        });
        // A picked photo takes precedence over the garden's stored picture.
        if (mBitmapPath != null) {
            setFormImageView(mBitmapPath);
        } else if (garden.hasPic()) {
            int sizePx = Math.round(mImageSizeDP * getResources().getDisplayMetrics().density);
            Picasso.get()
                    .load(garden.pic)
                    .resize(sizePx, sizePx)
                    .centerCrop()
                    .transform(new RoundedTransformation(sizePx/2, 0))
                    .into(mBinding.formImageHolder.formImageview);
        }

        // After recreation the views restore their own text and checked state once onCreate
        // returns, so filling them here is harmless.
        mBinding.gardenFirstName.setText(garden.first_name);
        mBinding.gardenLastName.setText(garden.last_name);
        if (mCurBirthday != null) {
            mBinding.gardenBirthdate.setText(MGTime.getDisplayDate(this, mCurBirthday));
        }
        mBinding.gardenBirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });

        // Gardens from the server hold "1" or "2", while a garden created on this device holds
        // "boy", "girl" or "Secret or Unknown", so both encodings select the same button.
        if ("1".equals(garden.gender) || "boy".equals(garden.gender)) {
            mBinding.radioBoy.setChecked(true);
        } else if ("2".equals(garden.gender) || "girl".equals(garden.gender)) {
            mBinding.radioGirl.setChecked(true);
        } else {
            mBinding.radioSecret.setChecked(true);
        }

        mBinding.btnEditGarden.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String firstName = mBinding.gardenFirstName.getText().toString();
                String lastName = mBinding.gardenLastName.getText().toString();

                // Only empty names are rejected, as on the create screen.
                if (firstName.equals("") || lastName.equals("")) {
                    Util.showAlert(EditGardenActivity.this, "Name required.", "Please enter a name and try again.", null);
                    return;
                }

                if (mCurBirthday == null) {
                    Util.showAlert(EditGardenActivity.this, "Birthday required.", "Please set a birthday or due date and try again.", null);
                    return;
                }

                Map<String, String> params = new HashMap<String, String>();
                params.put("garden", String.valueOf(mGardenId));
                params.put("first_name", firstName);
                params.put("last_name", lastName);
                params.put("birthday", MGTime.formatDayForBackend(mCurBirthday));
                // Gender is sent as createNewGarden sends it: 1 = boy, 2 = girl, left out when
                // unknown. EditGarden echoes this value, so it is also what the garden keeps in
                // memory.
                if (mBinding.radioBoy.isChecked()) {
                    params.put("gender", "1");
                } else if (mBinding.radioGirl.isChecked()) {
                    params.put("gender", "2");
                }
                params.put("token", mGardenHelper.getToken());

                // The progress dialog stays up until the edited broadcast dismisses it in
                // mMessageReceiver.
                showProgressDialog(EditGardenActivity.this, "Saving your Garden...");
                EditGarden req = new EditGarden(EditGardenActivity.this, params, mCurBirthday);

                // The picture is attached only when a cropped photo is pending.
                if (mBitmapPath != null) {
                    req.setFile("pic", mBitmapPath, MGFileHelper.getMimeTypeFromUriOrPathGuaranteed(null, null, mBitmapPath));
                }

                req.execute();
            }

        });
    }

    public void showDatePickerDialog() {
        // A garden read without a birthday opens the picker on today.
        if (mCurBirthday == null) {
            mCurBirthday = LocalDateTime.now();
        }

        DatePickerFragment dpf = new DatePickerFragment();
        dpf.setActivity(EditGardenActivity.this);
        dpf.setDate(mCurBirthday);
        dpf.show(getSupportFragmentManager(), "datePicker");

        // Hide the keyboard so it does not cover the dialog.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =(InputMethodManager)getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void updateBirthday(LocalDateTime dateTime) {
        mCurBirthday = dateTime;
        mBinding.gardenBirthdate.setText(MGTime.getDisplayDate(EditGardenActivity.this, dateTime));
    }

    /**
     * The same picker as CreateGardenActivity.DatePickerFragment, reporting to this screen.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private LocalDateTime mCurLocalDate;
        private EditGardenActivity editGardenActivity;

        public void setDate(LocalDateTime dateTime) {
            mCurLocalDate = dateTime;
        }

        public void setActivity(Activity activity) {
            editGardenActivity = (EditGardenActivity) activity;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A fragment restored after recreation loses what the setters stored, so it falls
            // back to the host activity and its current birthday.
            if (editGardenActivity == null) {
                editGardenActivity = (EditGardenActivity) getActivity();
            }
            if (mCurLocalDate == null) {
                mCurLocalDate = editGardenActivity.mCurBirthday;
            }

            return new DatePickerDialog(editGardenActivity, this, mCurLocalDate.getYear(),
                    mCurLocalDate.getMonthOfYear()-1, // DatePickerDialog months are zero-based
                    mCurLocalDate.getDayOfMonth());
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            LocalDateTime dateTime = new LocalDateTime(year, month+1, day, 0, 0, 0, 0);
            editGardenActivity.updateBirthday(dateTime);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return false;

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            // Photo picked; the dialog is dismissed by the local-file broadcast or by the crop
            // result.
            case MGConstants.IMAGE_PICKER: {
                if(RESULT_OK == resultCode){
                    showProgressDialog(this, "Preparing Photo...");
                    super.formHandlePictureActivityResult(data.getData());
                }
            }
            break;
            case Crop.REQUEST_CROP: {
                if(RESULT_OK == resultCode){
                    // A cancelled crop keeps the previous image.
                    mBitmapPath = mUriCropping.getPath();
                    dismissDialog();
                    setFormImageView(mBitmapPath);

                    // Remove initial uncropped photo copy from filesystem
                    removeIntialCopy();
                }
            }
        }
    }

    // Storing state data of the form
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (mBitmapPath != null) {
            savedInstanceState.putString(SAVE_STATE_BITMAP_PATH, mBitmapPath);
        }

        if (mCurBirthday != null) {
            savedInstanceState.putSerializable(SAVE_STATE_BIRTHDATE, mCurBirthday);
        }
    }

    // Unregister the local broadcast receiver
    @Override
    protected void onPause() {
        super.onPause();
        // Removes both registrations made in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    // Register to receive local intent broadcasts
    @Override
    protected void onResume() {
        super.onResume();

        // Register local receiver for garden edits and local file creation
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("com.obleto.INTENT_ACTION_GARDEN_EDITED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("com.obleto.INTENT_ACTION_LOCAL_FILE_CREATED"));
    }

    // Listener for the garden edit and local bitmap creation
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.obleto.INTENT_ACTION_GARDEN_EDITED")) {
                // "picture_url" is only present when the server stored a new picture, and
                // updateLocalGarden keeps the old one on null.
                mGardenHelper.updateLocalGarden(
                        intent.getIntExtra("gardenId", mGardenId),
                        intent.getStringExtra("first_name"),
                        intent.getStringExtra("last_name"),
                        intent.getStringExtra("picture_url"),
                        intent.getStringExtra("gender"),
                        MGTime.getDateFromBackendFormat(intent.getStringExtra("date"))
                );

                // The change above is in memory only; a silent refresh stores the server's
                // gardens and redraws the dashboard.
                mGardenHelper.refreshGardensSilently(EditGardenActivity.this);

                dismissDialog();
                finish();

            } else if (intent.getAction().equals("com.obleto.INTENT_ACTION_LOCAL_FILE_CREATED")) {
                // File created on local storage
                EditGardenActivity.super.dismissDialog();

                if (intent.hasExtra("uri")) {
                    Uri fileUri = intent.getParcelableExtra("uri");
                    EditGardenActivity.super.formHandlePictureActivityResult(fileUri);
                } else {
                    Util.showAlert(EditGardenActivity.this, "Photo error", "There was an error downloading or processing the file. Please try again, or contact support to report the problem.", null);
                    trackEvent(EditGardenActivity.this, "ega_error", "local_file_creation", "no_uris");
                }

            } else {
                trackEvent(EditGardenActivity.this, "ega_error", "unhandled_action", intent.getAction());
            }
        }
    };
}
