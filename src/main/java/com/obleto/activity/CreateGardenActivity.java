/*
 * Collects a new garden's first and last name, birthday, gender, nickname and optional photo,
 * checks them, and asks the shared GardenHelper to create the garden. Photo picking and cropping
 * start from the image view and return through onActivityResult, with file preparation reported
 * back by a local broadcast. Completion also arrives as a local broadcast, handled by
 * mMessageReceiver, which builds a Garden, stores it, dismisses the progress dialog and relaunches
 * the app in a fresh task. The receiver is registered only between onResume and onPause. The
 * birthday and photo path survive recreation through the saved-state bundle.
 */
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGApplication;
import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.Util;
import com.obleto.data.Garden;
import com.obleto.helpers.GardenHelper;
import com.obleto.intents.IntentHelper;
import com.obleto.utils.MGTime;
import com.soundcloud.android.crop.Crop;

import org.joda.time.LocalDateTime;

public class CreateGardenActivity extends BaseFragmentActivity implements AdapterView.OnItemSelectedListener {
    static final int SEND_DATE = 1;
    /**
     * Bundle keys for the two values that onSaveInstanceState writes and onCreate reads back.
     */
    private static final String SAVE_STATE_BIRTHDATE = "save_birthdate";
    private static final String SAVE_STATE_BITMAP_PATH = "image_bitmap_path";
    private static final String TAG = "CreateGardenActivity";
    private EditText mGardenFirstNameEditText;
    private EditText mGardenLastNameEditText;
    private EditText mGardenBirthdateEditText;
    private RadioGroup mGardenGenderRadioGroup;
    private EditText mGardenNicknameEditText;
    /**
     * Stays null until a date is picked or the picker is first opened; the submit handler refuses
     * to create a garden while it is null.
     */
    private LocalDateTime mCurBirthday;
    private ImageView mGardenImageView;
    /**
     * File path of the cropped photo, set only after a successful crop; it may be null, and it is
     * passed unchanged to createNewGarden.
     */
    private String  mBitmapPath;

    private GardenHelper mGardenHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper comes from the application object, so this screen works on the same garden
        // state as the rest of the app.
        mGardenHelper = ((MGApplication) getApplication()).getGardenObject();

        setContentView(R.layout.activity_create_garden);

        // Restoring before the views are bound lets the saved photo path be shown right away
        // below; each key is written only when its value was non-null.
        if (savedInstanceState != null) {
            mBitmapPath = savedInstanceState.getString(SAVE_STATE_BITMAP_PATH);
            mCurBirthday = (LocalDateTime) savedInstanceState.getSerializable(SAVE_STATE_BIRTHDATE);
        }

        TextView groundText = (TextView) findViewById(R.id.ground_text);
        groundText.setText(R.string.createGardenHelp);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle(getString(R.string.create_garden_title));

        mGardenImageView = (ImageView) findViewById(R.id.form_imageview);
        mGardenImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(IntentHelper.getPhotoIntent(CreateGardenActivity.this), MGConstants.IMAGE_PICKER);
            }
        });
        // Re-shows the photo after recreation, such as on rotation, since the ImageView itself
        // does not hold the picked image.
        if (mBitmapPath != null) {
            setFormImageView(mBitmapPath);
        }

        mGardenFirstNameEditText = (EditText) findViewById(R.id.garden_first_name);
        mGardenLastNameEditText = (EditText) findViewById(R.id.garden_last_name);
        mGardenBirthdateEditText = (EditText) findViewById(R.id.garden_birthdate);
        mGardenBirthdateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });
        mGardenGenderRadioGroup = (RadioGroup) findViewById(R.id.gender_select);
        mGardenNicknameEditText = (EditText) findViewById(R.id.garden_nickname);

        Button button = (Button) findViewById(R.id.btnCreateGarden);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String firstName = mGardenFirstNameEditText.getText().toString();
                String lastName = mGardenLastNameEditText.getText().toString();
                String displayName = mGardenNicknameEditText.getText().toString();

                // Both names are required, but the nickname is optional.
                if (firstName.equals("") || lastName.equals("")) {
                    Util.showAlert(CreateGardenActivity.this, "Name required.", "Please enter a name and try again.", null);
                    return;
                }

                if (mCurBirthday == null) {
                    Util.showAlert(CreateGardenActivity.this, "Birthday required.", "Please set a birthday or due date and try again.", null);
                    return;
                }

                // Gender from the checked radio button: 1 = boy, 2 = girl, null = unknown
                Integer gender = null;
                RadioButton radioMaleButton = (RadioButton) mGardenGenderRadioGroup.findViewById(R.id.radio_boy);
                if (radioMaleButton.isChecked()) {
                    gender = 1;
                } else {
                    RadioButton radioFemaleButton = (RadioButton) mGardenGenderRadioGroup.findViewById(R.id.radio_girl);
                    if (radioFemaleButton.isChecked()) {
                        gender = 2;
                    }
                }

                // An empty nickname falls back to the signed-in user's first name from the
                // application's user object.
                if (displayName == null || displayName.equals("")) {
                    displayName = ((MGApplication)getApplication()).getUserObject().getFirstName(CreateGardenActivity.this);
                }

                // This dialog stays up until mMessageReceiver handles the new-garden broadcast and
                // dismisses it.
                showProgressDialog(CreateGardenActivity.this, "Creating your Garden...");
                mGardenHelper.createNewGarden(CreateGardenActivity.this, firstName, lastName, mCurBirthday, gender, displayName, mBitmapPath);
            }

        });

    }


    public void showDatePickerDialog() {
        // Seeds the picker with the current time when no birthday is set; from then on the field
        // is non-null even if the dialog is cancelled.
        if (mCurBirthday == null) {
            mCurBirthday = LocalDateTime.now();
        }

        DialogFragment newFragment = new DatePickerFragment();
        DatePickerFragment dpf = (DatePickerFragment) newFragment;
        // The fragment calls back through this reference to deliver the picked date.
        dpf.setActivity(CreateGardenActivity.this);
        dpf.setDate(mCurBirthday);
        newFragment.show(getSupportFragmentManager(), "datePicker");

        // Tapping the birthday EditText can focus it and raise the soft keyboard, so it is hidden
        // to keep it from covering the dialog.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =(InputMethodManager)getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void onRadioButtonClicked(View view) {
    }

    /**
     * Called by DatePickerFragment.onDateSet; it stores the date for submit and state saving and
     * shows it formatted by MGTime.
     */
    public void updateBirthday(LocalDateTime dateTime) {
        mCurBirthday = dateTime;
        mGardenBirthdateEditText.setText(MGTime.getDisplayDate(CreateGardenActivity.this, dateTime));
    }

    /**
     * A date picker dialog that starts at the activity's current birthday and writes the chosen
     * day back through updateBirthday.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private LocalDateTime mCurLocalDate;
        private CreateGardenActivity createGardenActivity;

        public void setDate(LocalDateTime dateTime) {
            // A null date starts the picker at the current time.
            if (dateTime == null) {
                mCurLocalDate = LocalDateTime.now();
            } else {
                mCurLocalDate = dateTime;
            }
        }

        /**
         * The cast means this fragment works only with CreateGardenActivity.
         */
        public void setActivity(Activity activity) {
            createGardenActivity = (CreateGardenActivity) activity;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // When the system recreates the fragment, the fields set through setActivity and
            // setDate are empty, so it falls back to the host activity and its mCurBirthday.
            if (createGardenActivity == null) {
                createGardenActivity = (CreateGardenActivity) getActivity();
            }
            if (mCurLocalDate == null) {
                mCurLocalDate = createGardenActivity.mCurBirthday;
            }

            // Joda months run from 1 to 12, so month 3 (March) is passed as 2.
            return new DatePickerDialog(createGardenActivity, this, mCurLocalDate.getYear(),
                    mCurLocalDate.getMonthOfYear()-1, // DatePickerDialog months are zero-based
                    mCurLocalDate.getDayOfMonth());
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Converts back to a 1-based month, so index 2 becomes month 3, and sets the time to
            // midnight.
            LocalDateTime dateTime = new LocalDateTime(year, month+1, day, 0, 0, 0, 0);
            createGardenActivity.updateBirthday(dateTime);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar Up button simply closes the form without saving anything.
                finish();
                return true;
        }
        return false;

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case MGConstants.IMAGE_PICKER: {
                if(RESULT_OK == resultCode){
                    showProgressDialog(this, "Preparing Photo...");
                    // The inherited handler prepares the picked image. The crop result later
                    // returns here under Crop.REQUEST_CROP, and a prepared local file may be
                    // reported through the LOCAL_FILE_CREATED broadcast.
                    super.formHandlePictureActivityResult(data.getData());
                }
            }
            break;
            case Crop.REQUEST_CROP: {
                if(RESULT_OK == resultCode){
                    // mUriCropping is inherited state pointing at the crop output; its path
                    // becomes the photo that will be uploaded.
                    mBitmapPath = mUriCropping.getPath();
                    dismissDialog();
    	            setFormImageView(mBitmapPath);

                    // Remove initial uncropped photo copy from filesystem
                    removeIntialCopy();
                }
            }
        }
    }

    // Storing state data of image upload form
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Save bitmap path and birthdate if it exists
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
        // Pairs with the registrations in onResume; one unregister call removes the receiver for
        // both filters.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    // Register to receive local intent broadcasts
    @Override
    protected void onResume() {
        super.onResume();

        // Register local receiver for garden creation and local file creation
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("com.obleto.INTENT_ACTION_NEW_GARDEN"));
        // The same receiver is registered under two filters, and onReceive tells them apart by
        // action.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("com.obleto.INTENT_ACTION_LOCAL_FILE_CREATED"));
    }

    // Listener for new garden creation and local bitmap creation
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Both branches finish the dialog flow, and any other action is only reported through
        // trackEvent.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Determine which intent was received via intent action
            if(intent.getAction().equals("com.obleto.INTENT_ACTION_NEW_GARDEN")) {
                ///// Set up properties /////////////////////////////////
                Integer serverId = intent.getIntExtra("kid_id", 0);
                // The server id defaults to 0 when the "kid_id" extra is absent, and a missing
                // nickname becomes "You".
                String photoUrl = intent.getStringExtra("pic");
                String kidNickname = ( intent.hasExtra("nickname") ? intent.getStringExtra("nickname") : "You" );

                // Get gender string value from pressed radio button
                String gender = "";
                // The gender is read from the radio buttons when the broadcast arrives, not when
                // the form was submitted. It is stored as a label ("boy", "girl" or "Secret or
                // Unknown") rather than the 1, 2 or null sent to createNewGarden.
                RadioButton radioMaleButton = (RadioButton) mGardenGenderRadioGroup.findViewById(R.id.radio_boy);
                if (radioMaleButton.isChecked()) {
                    gender = "boy";
                } else {
                    RadioButton radioFemaleButton = (RadioButton) mGardenGenderRadioGroup.findViewById(R.id.radio_girl);
                    if (radioFemaleButton.isChecked()) {
                        gender = "girl";
                    } else {
                        gender = "Secret or Unknown";
                    }
                }

                ///// Make garden object ////////////////////////////////
                Garden newGarden = new Garden(
                        serverId,
                        mGardenFirstNameEditText.getText().toString(),
                        mGardenLastNameEditText.getText().toString(),
                        mCurBirthday,
                        gender,
                        photoUrl,
                        kidNickname
                );

                // The names and birthday are read from the form again and combined with the
                // server's id and photo URL.
                mGardenHelper.addLocalGarden(CreateGardenActivity.this, newGarden);

                ///// Dismiss dialog ////////////////////////////////////
                dismissDialog();

                //// Move user to created garden ///////////////////////
                // Start in a fresh task so users are directed to created garden
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The received broadcast intent itself is relaunched, extras included. With
                // NEW_TASK and CLEAR_TASK it replaces the whole back stack, so Back cannot return
                // to this form.
                startActivity(intent);

            } else if (intent.getAction().equals("com.obleto.INTENT_ACTION_LOCAL_FILE_CREATED")) {
                // File created on local storage
                CreateGardenActivity.super.dismissDialog();

                // The "uri" extra carries the prepared local file, and it goes back through the
                // same inherited picture handler used for picker results.
                if (intent.hasExtra("uri")) {
                    Uri fileUri = intent.getParcelableExtra("uri");
                    CreateGardenActivity.super.formHandlePictureActivityResult(fileUri);
                } else {
                    Util.showAlert(CreateGardenActivity.this, "Photo error", "There was an error downloading or processing the file. Please try again, or contact support to report the problem.", null);
                    trackEvent(CreateGardenActivity.this, "cga_error", "local_file_creation", "no_uris");
                }

            } else {
                // Unknown actions are only logged as an analytics event, and no dialog is
                // dismissed.
                trackEvent(CreateGardenActivity.this, "cga_error", "unhandled_action", intent.getAction());
            }
        }
    };
}
