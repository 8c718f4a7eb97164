/*
 * Edits an existing moment. onCreate finds the moment in the cached garden data, first by list
 * index and then by id, and closes the screen if neither finds it. It then fills the form with the
 * moment's media preview, description, date, privacy and the gardens it belongs to. The date and
 * time pickers write back through setLocalDateTime into cur_moment_time, and togglePrivate flips
 * mPrivate. The save item sends only the fields that differ from the moment through EditMoment,
 * and delete goes through DeleteMoment. Their results arrive as local broadcasts, which update the
 * cached data through GardenHelper, set the activity result and finish.
 */
package com.obleto.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGApplication;
import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.adapters.GardensSelectAdapter;
import com.obleto.data.Garden;
import com.obleto.data.Moment;
import com.obleto.helpers.GardenHelper;
import com.obleto.net.DeleteMoment;
import com.obleto.net.EditMoment;
import com.obleto.ui.GardenMultiSpinner;
import com.obleto.utils.ImageHelper;
import com.obleto.utils.MGFileHelper;
import com.obleto.utils.MGTime;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDateTime;

/**
 * Extends BaseFragmentActivity, which supplies the showProgressDialog and dismissDialog calls that
 * bracket both network requests.
 */
public class EditMomentActivity extends BaseFragmentActivity {

    private static final String TAG = "EditMomentActivity";

    /**
     * Survives recreation through the saved state, is read back when a camera result arrives, and
     * is cleared once the picture has been added to the gallery.
     */
    Uri intent_media_path;
    private MGFileHelper mgFileHelper;
    /**
     * The moment being edited, looked up from GardenHelper's cache. It is non-null after onCreate
     * passes its check, and it is the baseline that every field is compared against on save.
     */
    private Moment mMoment;
    private int type;
    private Uri cur_media_uri;
    private String default_story_message;
    private String default_media_message;
    private EditText mDescriptionTextView;
    /**
     * Working copy of the moment's date. resetUI sets it from mMoment.date, the pickers replace
     * it, and save sends it only when it no longer equals mMoment.date.
     */
    private LocalDateTime cur_moment_time;
    /**
     * Working privacy flag. It comes from the saved state after recreation, and from the moment
     * otherwise, so an unsaved toggle survives rotation.
     */
    private boolean mPrivate;
    private ImageView mPrivateCheckmark;
    private ScrollView mScrollView;
    private GardenMultiSpinner mGardenSelector;
    GardensSelectAdapter mGardenSelectAdapter;
    private GardenHelper mGardenHelper;
    /**
     * Set only from the saved state. When it is non-null, it replaces the intent's CSV as the
     * spinner's starting selection.
     */
    private ArrayList<Integer> mSelectedKidIds;
    ArrayList<Garden> mGardens;
    /**
     * An index of -1 means none was passed, and an id of 0 means none was passed. The garden id is
     * read from the "kid_id" extra.
     */
    private int mPassedMomentIndex, mPassedMomentId, mPassedGardenId;
    //what are the kids' id coming in?
    private String mInitialKidCsvs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        // Restored before anything else, so the selection check further down sees the restored
        // list instead of falling back to the intent CSV.
        if(savedInstanceState != null){
            intent_media_path = savedInstanceState.getParcelable("intent_media_path");
            cur_media_uri = savedInstanceState.getParcelable("cur_media_uri");
            mSelectedKidIds = savedInstanceState.getIntegerArrayList("mSelectedKidIds");
        }

        mGardenHelper = ((MGApplication) getApplicationContext()).getGardenObject();

        Intent intent = getIntent();
        mPassedGardenId = intent.getIntExtra("kid_id", 0);
        mPassedMomentIndex = intent.getIntExtra("moment_index", -1);
        mPassedMomentId = intent.getIntExtra("moment_id", 0);
        mInitialKidCsvs = intent.getStringExtra("kid_ids_csv");

        // The index is tried first, and the id is the fallback. Example: index 3 with id 57, where
        // index 3 is not cached, is looked up as id 57. An index of -1 with an id of 0 leaves
        // mMoment null.
        if(mPassedMomentIndex >= 0) {

            mMoment = mGardenHelper.getMomentBasedOnIndex(mPassedMomentIndex);
            if(mMoment == null && mPassedMomentId > 0) {
                mMoment = mGardenHelper.getMomentCachedById(mPassedMomentId);
            }

        } else if(mPassedMomentId > 0) {

            mMoment = mGardenHelper.getMomentCachedById(mPassedMomentId);
        }

        // Finishes before setContentView, so no view code runs against a missing moment.
        if(mMoment == null) {
            this.finish();
            return;
        }

        setContentView(R.layout.activity_edit_moment);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (mgFileHelper == null) {
            mgFileHelper = new MGFileHelper();
        }

        default_story_message = getString(R.string.default_story_message);
        default_media_message = getString(R.string.default_media_message);
        mDescriptionTextView = findViewById(R.id.description);
        mPrivateCheckmark = findViewById(R.id.edit_check_icon);
        mScrollView = findViewById(R.id.EMScrollView);
        mGardenSelector = findViewById(R.id.multi_spinner);

        // The saved flag wins over the moment's stored value, because the user may have toggled
        // privacy before the activity was recreated.
        if(savedInstanceState != null) {
            mPrivate = savedInstanceState.getBoolean("render_private");
        } else {
            mPrivate = mMoment.isPrivate();
        }

        // The adapter lists only the gardens GardenHelper reports as contributable for this user.
        mGardens = mGardenHelper.getContributableGardensArrayList(this);
        mGardenSelectAdapter = new GardensSelectAdapter(this, R.layout.garden_spinner_item, mGardens);
        mGardenSelector.setAdapter(mGardenSelectAdapter);

        if(mSelectedKidIds != null) {
            mGardenSelectAdapter.setSelected(mSelectedKidIds);
        } else {
            //default the spinner to the kids that this moment is apart of.
            String[] selectedKids = mInitialKidCsvs.split(",");
            // Turns the incoming CSV into ids for the default selection. Example: "12,40" becomes
            // [12, 40]. Each entry must parse as an int, or Integer.parseInt throws
            // NumberFormatException.
            ArrayList<Integer> selectedIds = new ArrayList<>();
            final int length = selectedKids.length;
            for(int i = 0; i < length; i++) {
                int aKidId = Integer.parseInt(selectedKids[i]);
                selectedIds.add(aKidId);
            }

            mGardenSelectAdapter.setSelected(selectedIds);

            // Hides the garden chooser when at most one garden can be picked. This runs only on a
            // fresh start, not when a restored selection was applied.
            if(GardenHelper.getInstance().getContributableGardensArrayList(this).size() <= 1) {
                mGardenSelector.setVisibility(View.GONE);
            }
        }

        // Runs after mPrivate and the selection are settled, because resetUI ends by refreshing
        // the privacy and type visuals.
        resetUI();
    }

    /**
     * Turning privacy off is always allowed. Turning it on needs the moment's garden to be
     * premium, otherwise isCurrentGardenStar shows a dialog and mPrivate stays false. Both
     * refreshes are needed because the checkmark and the page background each depend on mPrivate.
     */
    public void togglePrivate(View v){
        if(mPrivate || isCurrentGardenStar()){
            mPrivate = !mPrivate;

            refreshPrivateUI();
            refreshUIBasedOnType();
        }
    }

    private boolean isCurrentGardenStar(){
        // Looks up the moment's own garden by parsing kid_id. It returns true when that garden is
        // premium; otherwise it shows the upgrade dialog as a side effect and returns false.
        Garden trunk = mGardenHelper.getGardenBasedOnId(this, Integer.parseInt(mMoment.kid_id));
        if(trunk.premium) {
            return true;
        }
        showStarMessage();
        return false;
    }

    /**
     * The OK listener is empty, so pressing it only dismisses the dialog.
     */
    private void showStarMessage() {
        new AlertDialog.Builder(this)
                .setTitle("Star Required")
                .setMessage("Please upgrade your garden to enable hidden moments")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(R.drawable.tree_color)
                .show();
    }

    /**
     * Sets the title, description hint and background from the moment type, then overrides the
     * background when mPrivate is set. Example: a private picture ends with the title "Edit Photo"
     * and private_back.
     */
    private void refreshUIBasedOnType(){
        View mainview = mDescriptionTextView.getRootView();

        if(isPictureMoment()){
            getSupportActionBar().setTitle("Edit Photo");
            mDescriptionTextView.setHint(default_media_message);
            mainview.setBackgroundResource(R.drawable.photo_back);
        }else if(isVideoMoment()){
            getSupportActionBar().setTitle("Edit Video");
            mDescriptionTextView.setHint(default_media_message);
            mainview.setBackgroundResource(R.drawable.video_back);
        }else{
            getSupportActionBar().setTitle("Edit Story");
            mDescriptionTextView.setHint(default_story_message);
            mainview.setBackgroundResource(R.drawable.story_back);
        }

        if(mPrivate) {
            mainview.setBackgroundResource(R.drawable.private_back);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        state.putParcelable("intent_media_path", intent_media_path);
        state.putParcelable("cur_media_uri", cur_media_uri);
        state.putBoolean("render_private", mPrivate);
        state.putIntegerArrayList("mSelectedKidIds", mGardenSelectAdapter.getSelectedGardenIds());
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_moment_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.edit_moment_menu:

                // Request parameters for EditMoment. The index and moment id are always included;
                // other fields are added only when they changed.
                Map<String, String> values = new HashMap<>();
                values.put("moment_index", String.valueOf(mPassedMomentIndex));
                values.put("moment", mMoment.id);

                String desc = ((EditText) findViewById(R.id.description)).getText().toString();
                boolean changed = false;
                LocalDateTime newDate = null;

                // A null stored description counts as changed even when the field is empty, so an
                // empty "data" value is sent in that case.
                if(mMoment.data == null || !mMoment.data.equals(desc)) {
                    values.put("data", desc);
                    changed = true;
                }

                // Joda equality compares every field, so picking the same date and time again does
                // not count as a change.
                if(!mMoment.date.equals(cur_moment_time)) {
                    newDate = cur_moment_time;
                    values.put("date", MGTime.formatDateForBackend(cur_moment_time));
                    changed = true;
                }

                // Sent as "1" or "0" only when the toggle differs from the moment's stored
                // privacy.
                if(mPrivate != mMoment.isPrivate()) {
                    values.put("private", mPrivate ? "1" : "0");
                    changed = true;
                }

                // An empty garden selection stops the save with an alert before anything is sent.
                ArrayList<Integer> selectedGardenIds = mGardenSelectAdapter.getSelectedGardenIds();
                if(selectedGardenIds.size() == 0) {
                    showAlert(this, "Please Select a Garden", null, null);
                    return true;
                }

                // The comparison is done on the joined strings, so the same ids in another order
                // count as a change. Example: initial "12,40" against a selection of [40, 12]
                // gives "40,12", and kid_ids_csv is sent.
                String selectedKidIdsCSV = TextUtils.join(",", selectedGardenIds);
                if(!mInitialKidCsvs.equals(selectedKidIdsCSV)) {
                    values.put("kid_ids_csv", selectedKidIdsCSV);
                } else {
                    // The "nothing changed" alert appears only when the gardens match the initial
                    // CSV and no other field was flagged.
                    if(!changed) {
                        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                        alertDialog.setTitle("No data was changed...");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.setIcon(R.drawable.tree_color);
                        alertDialog.show();
                        return true;
                    }
                }

                // type 1 is a story, which needs a description
                if(mMoment.type == Moment.STORY && (desc == null || desc.equals(""))){
                    // A blank story is refused even when other fields changed, because this check
                    // runs after the change detection.
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle("Error, blank story.");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.setIcon(R.drawable.tree_color);
                    alertDialog.show();
                    return true;
                }

                // If the settings have no token, the literal string "null" is sent.
                values.put("token", mGardenHelper.getSettings().getString("token", "null"));

                // The progress dialog stays up until momentUpdated dismisses it, when the update
                // broadcast arrives.
                showProgressDialog(this, "Saving your Moment...");

                // newDate is null unless the date changed, so EditMoment receives the parsed date
                // only for a real change.
                new EditMoment(this, values, newDate).execute();

                return true;
            // Deletion needs confirmation. The YES button is placed in the negative slot and calls
            // removeMoment; Cancel only closes the dialog.
            case R.id.delete_moment:
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Are you sure you want to delete this moment?");
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        removeMoment();
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.setIcon(R.drawable.tree_color);
                alertDialog.show();

                return true;
            // Leaves without saving, so unsaved edits are discarded.
            case android.R.id.home:

                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the same identifying fields as a save. The progress dialog is dismissed later by
     * momentDeleted.
     */
    private void removeMoment() {
        Map<String, String> values = new HashMap<>();
        values.put("moment_index", String.valueOf(mPassedMomentIndex));
        values.put("moment", mMoment.id);
        values.put("token", mGardenHelper.getSettings().getString("token", "null"));

        showProgressDialog(this, "Deleting Moment...");

        new DeleteMoment(this, values).execute();
    }



    /**
     * Fills the form from mMoment: the media preview by type, the description, the time label and
     * the picker listeners, and last the privacy and type visuals.
     */
    protected void resetUI(){
        // type = 1 - story
        // type = 2 - picture moment
        // type = 4 - downloaded video with standard video play

        ImageView imageView = findViewById(R.id.edit_moment_media);
        switch (mMoment.type) {
            case Moment.PICTURE:
                // A local picture is resampled to 600 on the calling thread. A failure only logs,
                // and the preview stays empty. A remote path is loaded by Picasso from a cropped
                // image URL, with a placeholder shown meanwhile.
                if (mMoment.path != null) {
                    if (mMoment.isLocalPath())  {
                        try {
                            Bitmap curImage = ImageHelper.resampleImage(mMoment.path, 600);
                            imageView.setImageBitmap(curImage);
                        } catch (Exception e) {
                            Log.d(TAG, "Not showing image because of exception ...");
                            e.printStackTrace();
                        }
                    } else {
                        //if it's online, load it from Picasso.
                        Picasso.get()
                                .load(ImageHelper.getImageCropped(mMoment.path, 600, 0))
                                .placeholder(R.drawable.loading_image_white)
                                .into(imageView);
                    }
                }
                break;
            case Moment.VIDEO:
                // An empty path, or one starting with '/', is treated as not available online, so
                // only the rendering placeholder is shown. Any other path loads a cropped
                // thumbnail.
                if (mMoment.path.equals("") || mMoment.path.charAt(0) == '/')
                    Picasso.get().load(R.drawable.rendering_video)
                            .into(imageView);
                else
                    Picasso.get()
                            .load(ImageHelper.getImageCropped(mMoment.path, 600, 0))
                            .placeholder(R.drawable.rendering_video)
                            .into(imageView);
                break;
            case Moment.FILE:
                // a file moment is edited as a story, in this same layout
                break;
        }

        // A null description leaves the field empty, so the type-specific hint shows instead.
        if (mMoment.data != null) {
            mDescriptionTextView.setText(mMoment.data);
        }

        // The pickers read this value when they open, so it must be set before either can be
        // shown.
        cur_moment_time = mMoment.date;

        TextView editMomentTime = findViewById(R.id.editMomentTime);
        editMomentTime.setText(MGTime.getDisplayDate(this, cur_moment_time));

        LinearLayout time_holder = findViewById(R.id.time_holder);
        // Tapping the time row opens the date picker, and the clock icon opens the time picker.
        time_holder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });

        ImageView clock = findViewById(R.id.clock_icon);

        clock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });

        refreshPrivateUI();
        refreshUIBasedOnType();
    }

    /**
     * INVISIBLE rather than GONE keeps the checkmark's space in the layout, so the layout does not
     * shift when privacy is toggled.
     */
    public void refreshPrivateUI() {
        if(mPrivate){
            mPrivateCheckmark.setVisibility(View.VISIBLE);

            Drawable draw = ResourcesCompat.getDrawable(getResources(), R.drawable.moment_private_background, null);

            mScrollView.setBackground(draw);
        }else{
            mPrivateCheckmark.setVisibility(View.INVISIBLE);
            mScrollView.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * Hands the picker the current working time and this activity, then hides the keyboard so the
     * description field does not keep input focus behind the dialog.
     */
    public void showTimePickerDialog() {
        DialogFragment newFragment = new TimePickerFragment();

        ((TimePickerFragment) newFragment).setDate(cur_moment_time);
        ((TimePickerFragment) newFragment).setActivity(this);
        newFragment.show(getSupportFragmentManager(), "timePicker");

        //no auto focus on the item we just click
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The setters are called before show. When the framework recreates the fragment, those fields
     * are null, so onCreateDialog falls back to the host activity and its cur_moment_time.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        private EditMomentActivity editMomentActivity;
        private LocalDateTime currentDate;

        public void setDate(LocalDateTime date){
            currentDate = date;
        }

        public void setActivity(EditMomentActivity editMoment){
            editMomentActivity = editMoment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the moment's time as the default values for the picker
            if(editMomentActivity == null){
                editMomentActivity = (EditMomentActivity) getActivity();
            }

            if(currentDate == null) {
                currentDate = editMomentActivity.cur_moment_time;
            }

            // The last argument (false) makes the picker use 12-hour mode.
            return new TimePickerDialog(getActivity(), this, currentDate.getHourOfDay(), currentDate.getMinuteOfHour(), false);
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Do something with the time chosen by the user
            LocalDateTime timePickerDate = new LocalDateTime(currentDate.getYear(), currentDate.getMonthOfYear(), currentDate.getDayOfMonth(), hourOfDay, minute, 0, 0);

            // Keeps the year, month and day, replaces the hour and minute, and zeroes the seconds
            // and millis. Example: 09:15:42 changed to 18:30 becomes 18:30:00.000 on the same day.
            editMomentActivity.setLocalDateTime(timePickerDate);

        }
    }


    public void showDatePickerDialog() {
        DialogFragment newFragment = new DatePickerFragment();

        ((DatePickerFragment) newFragment).setDate(cur_moment_time);
        ((DatePickerFragment) newFragment).setActivity(this);

        newFragment.show(getSupportFragmentManager(), "datePicker");

        //no auto focus on the item we just click
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Works like TimePickerFragment, including the fallback to the host activity after recreation.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        private EditMomentActivity editMomentActivity;
        private LocalDateTime currentDate;

        public void setDate(LocalDateTime date){
            currentDate = date;
        }

        public void setActivity(EditMomentActivity editMoment){
            editMomentActivity = editMoment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the moment's date as the default date in the picker

            if(editMomentActivity == null){
                editMomentActivity = (EditMomentActivity) getActivity();
            }

            if(currentDate == null) {
                currentDate = editMomentActivity.cur_moment_time;
            }

            int year = currentDate.getYear();
            // DatePickerDialog months start at 0 while Joda's start at 1, so this subtracts one
            // and onDateSet adds it back. Example: Joda month 3 becomes picker month 2.
            int month = currentDate.getMonthOfYear() - 1;
            int day = currentDate.getDayOfMonth();

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            LocalDateTime calendarDate = new LocalDateTime(year, month + 1, day, currentDate.getHourOfDay(), currentDate.getMinuteOfHour(), 0, 0);
            // Keeps the hour and minute of the date passed in, and zeroes the seconds and millis.
            editMomentActivity.setLocalDateTime(calendarDate);
        }
    }

    /**
     * Only a successful camera result is acted on. The picture at intent_media_path is added to
     * the gallery and the path is then cleared. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");


        if (requestCode == MGConstants.CAMERA_ACTION){
            if( RESULT_OK == resultCode){
                Log.d(TAG, intent_media_path.toString());
                Log.d(TAG, this.toString());
                mgFileHelper.galleryAddPic(intent_media_path, this);
                intent_media_path =  null;
            }
        }
    }

    /**
     * Shared by both pickers. It updates the working time and its label, and leaves mMoment
     * unchanged until a save succeeds.
     */
    public void setLocalDateTime(LocalDateTime moment_time) {
        cur_moment_time = moment_time;
        TextView editMomentTime = findViewById(R.id.editMomentTime);
        editMomentTime.setText(MGTime.getDisplayDate(this, moment_time));
    }

    protected boolean isPictureMoment(){
        return mMoment.type == Moment.PICTURE;
    }


    protected boolean isVideoMoment(){
        return mMoment.type == Moment.VIDEO;
    }

    protected boolean isStoryMoment(){
        return !has_media();
    }

    private boolean has_media(){
        return (type == Moment.PICTURE || type == Moment.VIDEO);
    }

    /**
     * Dispatches on the broadcast action. The receiver is registered only between onResume and
     * onPause, so it only hears broadcasts sent while the screen is in the foreground.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obleto.INTENT_ACTION_MOMENT_DELETED")) {
                momentDeleted(intent);
            }
            else if (intent.getAction().equals("com.obleto.INTENT_ACTION_MOMENT_UPDATED")) {
                momentUpdated(intent);
            }
        }
    };

    /**
     * Removes the moment from the cached data using the id and index from the broadcast. It then
     * returns all of the broadcast's extras plus a fromMomentDelete flag as the result and closes
     * the screen.
     */
    private void momentDeleted(Intent intent) {
        Bundle extras = intent.getExtras();
        int moment_id = extras.getInt("moment_id");
        int moment_index = extras.getInt("moment_index");

        mGardenHelper.removeMoment(this, moment_id, moment_index);

        dismissDialog();

        //finish out of this activity. go back.
        intent = new Intent();
        intent.putExtras(extras);
        intent.putExtra("fromMomentDelete", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Applies the server's reply to the cached moment and returns the extras plus a fromMomentEdit
     * flag, mirroring momentDeleted.
     */
    private void momentUpdated(Intent intent) {
        Bundle extras = intent.getExtras();
        int moment_id = extras.getInt("moment_id");
        int moment_index = extras.getInt("moment_index");
        String moment_body = extras.getString("description");
        String moment_date_string = extras.getString("date");
        // "private" is absent when the privacy was not changed, so the moment keeps its own. The
        // date stays null when none was sent, and that null is passed on to editMoment.
        Boolean moment_is_private = extras.getBoolean("private", mMoment.isPrivate());

        // Parsed only when the reply carried a date string.
        LocalDateTime moment_date = null;
        if(moment_date_string != null) {
            moment_date = MGTime.getDateFromBackendFormat(moment_date_string);
        }

        mGardenHelper.editMoment(this, moment_id, moment_index, moment_body, moment_date, moment_is_private);

        dismissDialog();

        intent = new Intent();
        intent.putExtras(extras);
        intent.putExtra("fromMomentEdit", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Chooses the spinner's filter from the moment's stored privacy (not the unsaved mPrivate) and
     * from whether it is a montage, then opens the spinner. A private moment uses
     * FILTER_ADMIN_STAR, a montage uses FILTER_STAR, and any other moment uses no filter.
     */
    public void changeGardens(View v) {
        if(mMoment.isPrivate()) {
            mGardenSelectAdapter.setFilter(GardensSelectAdapter.FILTER_ADMIN_STAR);
        } else if(mMoment.isMontageMoment()) {
            mGardenSelectAdapter.setFilter(GardensSelectAdapter.FILTER_STAR);
        } else {
            mGardenSelectAdapter.setFilter(GardensSelectAdapter.FILTER_NONE);
        }

        mGardenSelector.performClick();
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

        Log.d(TAG, "onRestoreInstanceState");
    }

    /**
     * The message body is shown only when messageToDisplay is non-null. With a null listener, OK
     * only closes the dialog.
     */
    protected void showAlert(Context context, String title, String messageToDisplay, DialogInterface.OnClickListener clickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);

        if(messageToDisplay != null) {
            alertDialog.setMessage(messageToDisplay);
        }

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", clickListener);
        alertDialog.setIcon(R.drawable.tree_color);
        alertDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Matches the registration in onResume, so the receiver is never left registered after
        // this activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering the same receiver object with two filters lets it handle both actions
        // through one onReceive.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("com.obleto.INTENT_ACTION_MOMENT_DELETED"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("com.obleto.INTENT_ACTION_MOMENT_UPDATED"));
    }

    public void returnToActivityResult(String result) {

    }
}
