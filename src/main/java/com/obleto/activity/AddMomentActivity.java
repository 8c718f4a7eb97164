/*
 * Runs the screen for composing a moment (a story, photo or video) and sending it to one or more
 * gardens. onCreate builds the AddMoment from saved state, from the launching intent, or from a
 * fresh set of garden ids. It then fills the garden selector and the media view from that moment.
 * Pickers, the camera and the Star pages return through onActivityResult. Background work reports
 * back through local broadcasts, which onResume registers and onPause removes. Sending goes
 * through validateRequest and then submitAddRequest, which either opens the garden view at once or
 * waits for a story-saved broadcast.
 */
package com.obleto.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGApplication;
import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.Util;
import com.obleto.adapters.GardensSelectAdapter;
import com.obleto.asyncTasks.FileFromUriTask;
import com.obleto.data.AddMoment;
import com.obleto.data.Garden;
import com.obleto.data.MGUploadFile;
import com.obleto.data.Moment;
import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.ImagePickerHelper;
import com.obleto.helpers.MGAnalytics;
import com.obleto.helpers.StarHelper;
import com.obleto.helpers.UserHelper;
import com.obleto.intents.IntentHelper;
import com.obleto.ui.AddMomentMediaView;
import com.obleto.ui.GardenMultiSpinner;
import com.obleto.utils.FileUtils;
import com.obleto.utils.MGFileHelper;
import com.obleto.utils.MGTime;
import com.obleto.utils.Misc;
import com.obleto.widget.listeners.AddMomentActivitySubMenuListener;
import com.obleto.widget.listeners.MultiSpinnerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.Duration;
import org.joda.time.LocalDateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMomentActivity extends BaseActivity implements MultiSpinnerListener {

    /**
     * Date picker dialog that writes the chosen day back into the activity's moment. When the
     * framework recreates this fragment (after a rotation, say) the setters are not called, so
     * onCreateDialog falls back to the hosting activity and that activity's moment date. The time
     * of day is always reset to midnight.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        private LocalDateTime currentDate;
        private AddMomentActivity addMomentActivity;

        public void setDate( LocalDateTime currentDate) {
            this.currentDate = currentDate;
        }

        public void setActivity( AddMomentActivity addMomentActivity) {
            this.addMomentActivity = addMomentActivity;
        }

        /**
         * Joda months run 1 to 12 but DatePickerDialog months run 0 to 11, so one is subtracted.
         * For example, a March date has getMonthOfYear() 3 and opens the picker on month 2.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            if( addMomentActivity == null) {
                addMomentActivity = (AddMomentActivity)getActivity();
            }
            if( currentDate == null) {
                currentDate = addMomentActivity.mMomentToAdd.getMomentDate();
            }

            // Use the current date as the default date in the picker
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this,
                    currentDate.getYear(),
                    currentDate.getMonthOfYear()-1,
                    currentDate.getDayOfMonth());
        }

        /**
         * Reverses the month shift from onCreateDialog: the picker's 2 becomes Joda's 3 (March).
         * The hour, minute, second and millisecond are all zero, so any earlier time of day is
         * dropped.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            LocalDateTime newTime = new LocalDateTime( year,month+1,day,0,0,0,0);
            addMomentActivity.setTime(newTime);
        }
    }

    private static final String TAG = "AddMomentActivity";

    /**
     * Bundle key for the camera output Uri, which must survive the activity being destroyed while
     * the camera app is open.
     */
    private static final String SAVE_INTENT_MEDIA_PATH="intent_media_path"; // photo or video
    private static final String SAVE_STATE_ADD_MOMENT="add_moment";
    private static final String SAVE_STATE_UPGRADE_SOURCE="upgrade_source"; // string of what triggered upgrade

    /**
     * The moment being built. It is public because DatePickerFragment reads its date directly.
     */
    public AddMoment mMomentToAdd;

    /**
     * Set by requestPhotoTakenActivity before the camera starts, read and cleared when
     * CAMERA_ACTION returns.
     */
    private Uri mTempMediaUri; // temporary uri that we will pass to image capture
    private String default_media_message;
    private String default_story_message;
    private MGFileHelper mgFileHelper;
    /**
     * Label sent with the star_upgrade event when the user comes back from the Star pages. It is
     * set to "private", "video" or "montage" depending on which action led to the prompt.
     */
    private String mUpgradingSource; // the source that has triggered the upgrade
    private GardenMultiSpinner mGardenSelector;
    GardensSelectAdapter mGardenSelectAdapter;
    private GardenHelper mGardenHelper;
    private AddMomentMediaView mMediaView;
    private TextView mDescriptionTextView;
    private TextView mTimeTextView;
    private ScrollView mScrollView;
    private ImageView mPrivateButtonCheckmark;
    private Button mPrivateButton;
	/**
	 * The same list object is handed to mGardenSelectAdapter. The gardens-refresh broadcast
	 * therefore clears and refills it in place instead of replacing it.
	 */
	ArrayList<Garden> mGardens ;
	private BroadcastReceiver mUpgradingMessageReceiver;

    /**
     * Size above which a video upload off Wi-Fi asks for confirmation: 10,000,000 bytes.
     */
    private static final int WIFI_WARN_LIMIT_BYTES = 10000000; // 10 megs

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Restoring state here means mMomentToAdd is already non-null below, so the intent's
        // shared files are not added a second time after a rotation.
        if( savedInstanceState != null ) {
            mTempMediaUri = savedInstanceState.getParcelable(SAVE_INTENT_MEDIA_PATH);
            mMomentToAdd = savedInstanceState.getParcelable(SAVE_STATE_ADD_MOMENT);
            mUpgradingSource = savedInstanceState.getString(SAVE_STATE_UPGRADE_SOURCE);
        }

        // The application-wide garden helper is used for lookups, sending and refreshes throughout
        // this screen.
        mGardenHelper = ((MGApplication)this.getApplicationContext()).getGardenObject();

		Intent intent = getIntent();

		setContentView(R.layout.activity_add_moment);

        mScrollView = (ScrollView) findViewById(R.id.AMScrollView);
        mDescriptionTextView = (TextView) findViewById(R.id.add_moment_description);
        mTimeTextView = (TextView) findViewById(R.id.momentTime);
        mMediaView = (AddMomentMediaView) findViewById(R.id.add_moment_media_view);
        mGardenSelector = (GardenMultiSpinner) findViewById(R.id.multi_spinner);
        mPrivateButton = (Button) findViewById(R.id.private_button);
        mPrivateButtonCheckmark = (ImageView) findViewById(R.id.check_icon);

        // When there is no saved state, the moment comes from the intent's "addMoment" extra.
        // Failing that, a new one is built from garden ids found in this order: kid_id, then the
        // "gardenIds" extra, then the last gardens the user chose, then the first garden.
        if( mMomentToAdd==null ) {
            mMomentToAdd = intent.getParcelableExtra("addMoment");
            if( mMomentToAdd == null ) {
                String gardenIds = "";
                int kidId = intent.getIntExtra("kid_id", 0);
                // A kid_id of 0 is the getIntExtra default and means none was passed.
                if( kidId == 0 ) {
                    gardenIds = intent.getStringExtra("gardenIds");
                    if( gardenIds == null ) {
                        gardenIds = mGardenHelper.getLastSelectedGardenIds(this); // look for the last ones they selected
                        // With no garden found at all, gardenIds stays null and only a toast is
                        // shown. The garden-selection check further down still runs.
                        if( gardenIds == null ) {
                            Garden firstGarden = mGardenHelper.getFirstGarden(this);
                            if( firstGarden != null ) {
                                gardenIds = firstGarden.id.toString(); // select first garden automatically
                            } else {
                                CharSequence text = "Error: No garden to send this moment to";
                                Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    }
                } else {
                    gardenIds = Integer.toString(kidId);
                }

                // Media extras are only looked at when a new moment is built here. A moment passed
                // in "addMoment" keeps whatever files it already has.
                mMomentToAdd = new AddMoment(gardenIds);

                // these are added from intent from Image Share
                Uri supliedUri = intent.getParcelableExtra("supliedUri"); // from share
                // A single shared item: its content Uri is first turned into a file Uri by
                // MGFileHelper, then added like any other file.
                if(supliedUri != null) {
                    MGFileHelper mgFileHelper = new MGFileHelper();
                    if( addUriToMoment(mgFileHelper.getFileUriFromContentUri(this,supliedUri))) {
                        resetUI();
                        trackEvent(this, "am_copy_file_inline", "success","success");
                    } else {
                        Util.showAlert(this, "Photo error", "There was an error downloading or processing the file. Please try again, or contact support to report the problem.", null);
                        trackEvent(this, "am_copy_file_inline", "error","error");
                    }
                }
                // this is for multi-image import
                ArrayList<Uri> selectedUris = intent.getParcelableArrayListExtra("selectedUris");
                // Each Uri is tried in turn. A file that hits the limit or is rejected is skipped,
                // and the loop keeps going. The UI is refreshed once if at least one file was
                // added.
                if( selectedUris != null) {
                    boolean anyAdded = false;
                    for(int i = 0; i < selectedUris.size(); i++) {
                        if( addUriToMoment(selectedUris.get(i)) || anyAdded) {
                            anyAdded = true;
                        }
                    }
                    if( anyAdded ) {
                        resetUI();
                    }
                }
            }
        }

        // The media view gets the moment's own upload list. Later removals from that list (see
        // imageClicked) show up in the view after a layout refresh.
        mMediaView.setMediaFiles(mMomentToAdd.getFilesToUpload()); // initialize it with what I"m going to upload - might be multiple

		// text of story
        if (mDescriptionTextView.getText().toString().equals("")) {
            String description = intent.getStringExtra("supliedText");
            if( description != null ) {
                mMomentToAdd.setDescription(description);
            }
        }

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Created only here for this activity. It is needed by the CAMERA_ACTION result to add the
		// captured photo to the gallery.
		if( mgFileHelper == null ) {
			mgFileHelper = new MGFileHelper();
		}

		default_story_message = getString(R.string.default_story_message);
		default_media_message = getString(R.string.default_media_message);


        // Only gardens the user can contribute to are offered. The adapter keeps this list object,
        // which the refresh broadcast updates later.
        mGardens = mGardenHelper.getContributableGardensArrayList(this);
        mGardenSelectAdapter = new GardensSelectAdapter(this, R.layout.garden_spinner_item, mGardens);
        mGardenSelector.setAdapter(mGardenSelectAdapter);

        // A multi-photo moment may only go to Star gardens. The incoming selection is replaced by
        // what getStarGardenIds returns for it. If that comes back empty, the helper's default
        // Star selection is used instead.
        ArrayList<Integer> selectedGardens = (ArrayList<Integer>) Util.convertGardenIds(mMomentToAdd.getGardenIds());
        if( mMomentToAdd.isMultiPhotoMoment() ) {

            selectedGardens = mGardenHelper.getStarGardenIds(this, selectedGardens);
            if( selectedGardens.size() == 0 ) {
                selectedGardens = mGardenHelper.getDefaultSelectedGardensForStar(this); // select a default if everything is free
            }
            mMomentToAdd.setGardenIds(selectedGardens);
        }
        mGardenSelectAdapter.setSelected(selectedGardens); // set the ones coming in

        // If there are gardens but none are selected, the first one is picked so the form always
        // starts with a target. If there are no gardens, the dialog's button closes the screen.
        if( mGardenSelectAdapter.getGardens().size() > 0) {
            if( mGardenSelectAdapter.getSelectedGardens().size() == 0) {
                mGardenSelectAdapter.selectFirstGarden();
            }
        } else {
            showAlert(this,"No Gardens","It doens't look you have any gardens you can contribute to. Try restarting your app if you think this is an error.",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish(); // kill this form
                        }
                    });

        }


		// Only the checkmark and scroll background are set here. The private title and page
		// background come from refreshUIBasedOnType inside resetUI.
		if( mMomentToAdd.isPrivate() ) {
		    // highlight private button
            renderPrivateImage(true);
        }

		resetUI();
	}

	/**
     * load a uri into the current moment.
     * @param myFileUri the uri of the file to add
     * @return true if the file was added
     */
    private boolean addUriToMoment(Uri myFileUri) {
        MGUploadFile uploadFile = new MGUploadFile(this, myFileUri);
        if( !mMomentToAdd.addFile(this,uploadFile ) ) {
            if( mMomentToAdd.getFilesToUpload().size() == Moment.MAX_MULTI_PHOTO) {
                Toast toast = Toast.makeText(this, "Maximum of 4 photos per moment allowed.", Toast.LENGTH_LONG);
                toast.show();

            }
            return false;
        }
        return true;
    }

	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// The current selector choice is copied into the moment before it is saved, so a rotation
		// keeps gardens the user changed on screen. An empty selection leaves the moment's earlier
		// ids in place.
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putParcelable(SAVE_INTENT_MEDIA_PATH, mTempMediaUri);

		ArrayList<Integer> gardenIds = mGardenSelectAdapter.getSelectedGardenIds();

		if(gardenIds.size()>0) {
            mMomentToAdd.setGardenIds(gardenIds);
        }

		if( mMomentToAdd != null ) {
		    savedInstanceState.putParcelable(SAVE_STATE_ADD_MOMENT, mMomentToAdd);
        }

        if( mUpgradingSource != null  ) {
            savedInstanceState.putString(SAVE_STATE_UPGRADE_SOURCE, mUpgradingSource);
        }

	}


	/* (non-Javadoc)
	 * @see com.obleto.activity.BaseActivity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.add_moment_menu, menu);
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.obleto.activity.BaseActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Three cases are handled: home closes the form, the send item validates and submits, and
	    // the options item opens a popup. The popup's menu depends on the moment type: photo
	    // first, then video, otherwise story.
	    switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        case R.id.add_moment_menu:
            // attempt to save moment contents
            if( validateRequest() ) {
                submitAddRequest();
            }
            return true;

        case R.id.add_moment_options:
            View menuItemView = findViewById(R.id.add_moment_options);
            PopupMenu popup = new PopupMenu(this, menuItemView);

            popup.setOnMenuItemClickListener(new AddMomentActivitySubMenuListener(this));
            MenuInflater menuInflater = popup.getMenuInflater();
            if( mMomentToAdd.isPhotoMoment() ) {
                menuInflater.inflate(R.menu.add_moment_overflow_picture, popup.getMenu());
            } else if ( mMomentToAdd.isVideoMoment() ) {
                menuInflater.inflate(R.menu.add_moment_overflow_video, popup.getMenu());
            } else {
                menuInflater.inflate(R.menu.add_moment_overflow_story, popup.getMenu());
            }
            popup.show();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }

	}

    /**
     * Copies the text field and the garden selection into the moment, then checks in order: a
     * story needs text, at least one garden, Star gardens for more than one file, the free video
     * length limit, and the large-file warning off Wi-Fi. It stops at the first check that fails
     * and shows a dialog for it.
     */
    private boolean validateRequest() {
		// make sure we have a story or picture
        mMomentToAdd.setDescription(mDescriptionTextView.getText().toString());
        mMomentToAdd.setGardenIds(mGardenSelectAdapter.getSelectedGardenIds());

		// Only a story moment needs text. A photo or video moment may go with an empty
		// description.
		if( mMomentToAdd.getDescription().equals("") && mMomentToAdd.isStoryMoment()) {
			//prompt for story
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Write a story or attach a picture or video.");
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			alertDialog.setIcon(R.drawable.tree_color);
			alertDialog.show();
            return false;
		}

		// The moment's garden ids compare to the empty string here, so an empty selection shows up
		// as "".
		if( mMomentToAdd.getGardenIds().equals("") ) {
			//prompt for garden
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("Please select a garden.");
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			alertDialog.setIcon(R.drawable.tree_color);
			alertDialog.show();
            return false;

		}

		// validate number of moments vs gardens

        if (mMomentToAdd.getFilesToUpload().size() > 1) {
            if( !checkStarGardens("Montage Moments", true) ) {
                return false;
            }
        }
		if( mMomentToAdd.isVideoMoment() ) {
		    //check if video length is too long
            String videoFilePath = mMomentToAdd.getFirstFilePath();
            long length = 0;
            // The length limit applies only when at least one non-Star garden is selected. If the
            // duration cannot be read, the length counts as 0 so the limit check passes, and an
            // ama_error event is logged with the file path.
            if( mGardenSelectAdapter.getFreeGardensSelected().size() > 0 && videoFilePath != null ) { // only if selected a non-star
                long uploadLimit = UserHelper.getInstance().getVideoLimit();
                try {
                    length = Util.getDurationOfVideo(videoFilePath);
                } catch(IllegalArgumentException iae) {
                    trackEvent(this,"ama_error","video_length",videoFilePath);
                    length = 0;
                }
                if( length > uploadLimit ) {
                    alertVideoExceedsLimit(uploadLimit,length);
                    return false;
                }
            }
            // prompt for large videos
            if( !Misc.isWifiConnected(this) ) {
                File file = new File(videoFilePath);
                long fileSizeBytes = file.length();
                if( fileSizeBytes > WIFI_WARN_LIMIT_BYTES ) {
                    // display dialog
                    alertLargeFileWithSubmit((int)Math.ceil( fileSizeBytes/1000000.0 ));
                    return false;
                }
            }
        }
		return true;
	}

    /**
     * Remembers the chosen gardens for next time, logs the media type and age, and hands the
     * moment to GardenHelper.sendMoment. A return of 0 goes straight to the garden view. Any other
     * value shows a progress dialog, which stays until the story-saved broadcast reaches
     * handleStoryUploaded.
     */
    private void submitAddRequest() {
        // store garden locations selected
        GardenHelper gardenHelper = GardenHelper.getInstance();
        gardenHelper.saveLastSelectedGardens(this,mMomentToAdd.getGardenIds());

        // tracking
        String kind;
        switch( mMomentToAdd.getMomentType() ) {
            case Moment.EVENT:
                kind = "event";
                break;
            case Moment.FILE:
                kind = "file";
                break;
            case Moment.PICTURE:
                kind = "photo";
                break;
            case Moment.STORY:
                kind = "story";
                break;
            case Moment.VIDEO:
                kind = "video";
                break;
            default:
                kind = "none";
        }


        mGardenHelper.getGardenBasedOnId(this,mMomentToAdd.getFirstGardenId());
        // Age of the moment from its date to now, in whole days with the remainder dropped. A
        // moment dated 3 days and 5 hours ago counts as 3.
        Duration duration = new Duration( mMomentToAdd.getMomentDate().toDateTime(), LocalDateTime.now().toDateTime());
        long daysOld = duration.getStandardDays();

        MGAnalytics.Companion.getInstance().trackMediaAdded(
               kind,
               daysOld
        );

        // The first garden id is passed to GardenViewActivity so it opens on a garden this moment
        // was sent to.
        int uploadIdPart = gardenHelper.sendMoment(this, mMomentToAdd );
        if (uploadIdPart == 0) {
               // go to the garden
               Intent gardenViewIntent = new Intent(this,
                       GardenViewActivity.class);
               gardenViewIntent.putExtra("kid_id",mMomentToAdd.getFirstGardenId());
               // finish() comes before startActivity, so going back from the garden view does not
               // return to this form.
               finish();
               startActivity(gardenViewIntent);
           } else {
               // Tell people we are saving your story
               showProgressDialog("Adding your story...");
           }
    }


	
	/**
	 * Brings the screen in line with mMomentToAdd: type styling, date label, date-picker click
	 * handler and description text. It runs again after each file is added, so the listener is set
	 * again each time.
	 */
	protected void resetUI() {
		
		// set title and background
		refreshUIBasedOnType();
		// reset time
		mTimeTextView.setText(MGTime.getDisplayDate(this, mMomentToAdd.getMomentDate()));

		LinearLayout timeHolder = (LinearLayout)findViewById(R.id.time_holder);
		timeHolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });

		// This overwrites what is typed in the field. Callers that leave the screen save the field
		// into the moment first (see capturePicture, pickPicture and pickVideo).
		mDescriptionTextView.setText(mMomentToAdd.getDescription());
	}
	
	/**
	 * The title, hint, background and media view visibility follow the moment type, checked as
	 * photo, then video, otherwise story. Private is checked last so its title and background win
	 * over the type's.
	 */
	private void refreshUIBasedOnType() {
		View parent = mDescriptionTextView.getRootView();
		if( mMomentToAdd.isPhotoMoment()) {

            getSupportActionBar().setTitle("Add Photo");
            mDescriptionTextView.setHint(default_media_message);
            parent.setBackgroundResource(R.drawable.photo_back);
            mMediaView.setVisibility(View.VISIBLE);
            mMediaView.requestLayout();

		} else if(  mMomentToAdd.isVideoMoment() )  {
		    getSupportActionBar().setTitle("Add Video");
		    mDescriptionTextView.setHint(default_media_message);
            parent.setBackgroundResource(R.drawable.video_back);
            mMediaView.setVisibility(View.VISIBLE);
            mMediaView.requestLayout();
        } else {
            getSupportActionBar().setTitle("Add Story");
            mDescriptionTextView.setHint(default_story_message);
            parent.setBackgroundResource(R.drawable.story_back);
            mMediaView.setVisibility(View.GONE);

		}

		if( mMomentToAdd.isPrivate() ) {
		    getSupportActionBar().setTitle("Private Moment");
            parent.setBackgroundResource(R.drawable.private_back);
        }

	}
	
	/**
	 * Shown when a video over WIFI_WARN_LIMIT_BYTES is sent without Wi-Fi. "Yes, upload" submits
	 * without running validation again, and "No" just closes the dialog. megabytes is the
	 * rounded-up size worked out in validateRequest.
	 */
	private void alertLargeFileWithSubmit(int megabytes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This video is " + megabytes + "MBs and you are not connect to wifi.  Are you sure you want to select this video?");
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Large Video Warning");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Yes, upload", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitAddRequest();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.setIcon(R.drawable.tree_color);
        alertDialog.show();
    }

	/**
	 * The fragment gets the moment date and this activity before it is shown. The keyboard is
	 * hidden so it does not cover the dialog.
	 */
	public void showDatePickerDialog() {
		
		DatePickerFragment df = new DatePickerFragment();
        df.setDate(mMomentToAdd.getMomentDate());
        df.setActivity(this);
		df.show(getSupportFragmentManager(), "datePicker");
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
	}

	/**
	 * View click handler. It goes through pickPicture, so the Star rules for multiple photos still
	 * apply.
	 */
	public void addPhoto(View view ) {
        pickPicture();
    }

    /**
     * The view's tag must be a String holding the file's index in the upload list. The file is
     * removed from the moment's list directly, then the type styling is refreshed.
     */
    public void imageClicked(View view ) {
        int imagePosition = Integer.parseInt((String)view.getTag());
        mMomentToAdd.getFilesToUpload().remove(imagePosition); // remove photo from list
        refreshUIBasedOnType();
    }


	/**
	 * Turning private off is always allowed. Turning it on needs every selected garden to be
	 * admin-owned, and then passes the Star check. Because of short-circuiting, the Star check and
	 * its prompt only run when the admin check passes. mUpgradingSource is set first so an upgrade
	 * started from a prompt here is logged as "private".
	 */
	public void togglePrivate(View view) {
        Boolean toShow = mMomentToAdd.isPrivate();
        boolean isAllowed = false;
        mUpgradingSource = "private";
        if( toShow || (allSelectedGardensAdmin("Hidden Moments", true) && checkStarGardens("Hidden Moments", true)) ) {
            mMomentToAdd.togglePrivate();
            isAllowed = true;
        }

        if( isAllowed ) {
            Boolean privateState = mMomentToAdd.isPrivate();
            renderPrivateImage(privateState);
            refreshUIBasedOnType();
            showPrivateMessage(privateState);
        }
	}

	/**
	 * Returns true for an empty selection, since no garden fails. Any non-admin garden makes it
	 * false and shows the admin-required dialog.
	 */
	private boolean allSelectedGardensAdmin(String actionName, boolean showMessage) {
        ArrayList<Garden> gardens = mGardenSelectAdapter.getSelectedGardens();
        boolean allAdmin = true;
        for(int i = 0; i < gardens.size(); i++ ) {
            if(!gardens.get(i).isAdmin()) {
                allAdmin = false;
            }
        }
        if (!allAdmin) {
            showAdminRequiredError(actionName);
        }
        return allAdmin;
    }

	/**
	 * Passes only when StarHelper reports STAR_OK or ALL_STARS for the selected gardens. For any
	 * other status it returns false, and shows an upgrade prompt only when showMessage is true.
	 */
	private boolean checkStarGardens(String type, boolean showMessage) {
        ArrayList<Garden> gardens = mGardenSelectAdapter.getSelectedGardens();
        StarHelper.StarStatus status = StarHelper.getGardenSelectStatus(mGardenHelper, gardens);

        if ( (status == StarHelper.StarStatus.STAR_OK) || (status == StarHelper.StarStatus.ALL_STARS)) {
            return true;
        } else {
            // alert about error
            if (showMessage) {
                showStarUpgradeMessage(gardens, status, type);
            }
            return false;
        }
	}

	/**
	 * Picks the upgrade dialog from the status. NO_STARS offers to upgrade the user's only admin
	 * garden, or a general prompt otherwise. NO_STARS_SELECTED and SOME_STARS_SELECTED look at the
	 * selected free gardens: one admin garden gets a direct upgrade offer, any other single garden
	 * gets the general prompt, and several are listed by name. Other statuses show nothing.
	 */
	private void showStarUpgradeMessage( ArrayList<Garden> mGardens, StarHelper.StarStatus status, String starName) {
        if( status == StarHelper.StarStatus.NO_STARS) {
            // no stars. Which page to go to?
            ArrayList<Garden> ownedGardens = mGardenHelper.getAdminGardens(this);
            if( ownedGardens.size() == 1 && ownedGardens.get(0).isAdmin() ) {
                alertUpgrade(ownedGardens.get(0), starName);
            } else {
                alertUpgrade(null, starName); // null makes it generic
            }
        } else if( status == StarHelper.StarStatus.NO_STARS_SELECTED
                || status == StarHelper.StarStatus.SOME_STARS_SELECTED) {
            ArrayList<Garden> freeGardens = mGardenSelectAdapter.getFreeGardensSelected();
            if(freeGardens.size() == 1) {
                if( freeGardens.get(0).isAdmin()) {
                    alertUpgrade(freeGardens.get(0), starName);
                } else {
                    alertUpgrade(null, starName);
                }
            } else {
                alertUpgradeMultiple(freeGardens, starName);
            }
        }
    }

    private void showAdminRequiredError(String actionText) {
        String message = actionText+" can only be added to Gardens you are the admin of.";

        new AlertDialog.Builder(this)
                .setTitle("Admin Required")
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(R.drawable.tree_color)
                .show();

    }

    /**
     * "Learn More" opens the Star promo page with request code 700. onActivityResult then
     * refreshes the gardens if that page returns RESULT_OK.
     */
    private void alertUpgradeMultiple(ArrayList<Garden> gardens, final String starFeatureName) {
        String message = "Garden(s): " + Util.getGardenNameList(gardens)+" are not Star gardens. You will need to upgrade these gardens before you can add "+starFeatureName+" to them.";

        new AlertDialog.Builder(this)
                .setTitle("Star Required")
                .setMessage(message)
                .setPositiveButton("Learn More", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // user wants to upgrade
                        Intent upgradeIntent = StarHelper.getEditStarIntent(AddMomentActivity.this, StarHelper.StarLandingPages.PAGE_PROMO);
                        startActivityForResult(upgradeIntent,700);
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

                        trackEvent(AddMomentActivity.this, "star_prompt", "Learn More", starFeatureName+"(multiple)");
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        trackEvent(AddMomentActivity.this, "star_prompt", "Cancel", starFeatureName+"(multiple)");
                    }
                })
                .setIcon(R.drawable.tree_color)
                .show();

    }

    /**
     * A null garden gives the general "Learn More" prompt, which opens the promo page. A given
     * garden gives "Upgrade Now", which opens the upgrade page. Both use request code 700, and the
     * button text is logged as the event action.
     */
    private void alertUpgrade(Garden garden, final String starFeatureName) {
        String message;
        final boolean learnMore = (garden == null) ? true : false; // says learn more or upgrade now?
        String buttonText;

        if( garden == null ) {
            message = starFeatureName+" require a Star garden.";
            buttonText = "Learn More";

        } else {
            message = starFeatureName+" require a Star garden. Would you like to upgrade "+garden.first_name+"'s Garden?";
            buttonText = "Upgrade Now";
        }

        final String positiveButtonText = buttonText;

        new AlertDialog.Builder(this)
                .setTitle("Star Required")
                .setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent upgradeIntent;

                        if( learnMore ) {
                            upgradeIntent = StarHelper.getEditStarIntent(AddMomentActivity.this, StarHelper.StarLandingPages.PAGE_PROMO);
                        } else {
                            upgradeIntent = StarHelper.getEditStarIntent(AddMomentActivity.this, StarHelper.StarLandingPages.PAGE_UPGRADE);
                        }
                        startActivityForResult(upgradeIntent,700);
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        trackEvent(AddMomentActivity.this, "star_prompt",positiveButtonText, starFeatureName);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        trackEvent(AddMomentActivity.this, "star_prompt","Cancel", starFeatureName);
                    }
                })
                .setIcon(R.drawable.tree_color)
                .show();

    }

    /**
     * The limit and length are shown as seconds. "Upgrade Now" opens the upgrade page with request
     * code 701, which onActivityResult treats the same as 700.
     */
    private void alertVideoExceedsLimit(long limit, long length) {
        String message = "Your free version of Moment Garden is limited to "+Long.toString(limit)+" seconds. This video is "+Long.toString(length)+" seconds long. To upload longer videos, and enjoy other exclusive features, please upgrade to Moment Garden Star.";
        mUpgradingSource = "video";

        new AlertDialog.Builder(this)
                .setTitle("Video Length Limit")
                .setMessage(message)
                .setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // user wants to upgrade
                        Intent upgradeIntent = StarHelper.getEditStarIntent(AddMomentActivity.this, StarHelper.StarLandingPages.PAGE_UPGRADE);
                        startActivityForResult(upgradeIntent,701);
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        trackEvent(AddMomentActivity.this, "star_prompt", "Upgrade Now", "Video Length");
                    }
                })
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        trackEvent(AddMomentActivity.this, "star_prompt","Ok", "Video Length");
                    }
                })
                .setIcon(R.drawable.tree_color)
                .show();
    }

    /**
     * Tells the user what the new private state means after togglePrivate has changed it.
     */
    private void showPrivateMessage(Boolean isPrivate) {
        String title;
        String msg;
        if( !isPrivate ) {
            title = "Share with Members";
            msg = "This moment will be shared with the members of the garden.";
        } else {
            title = "Moment is Hidden";
            msg = "Only you and admins of your garden will be able to view this moment.";
        }

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(R.drawable.tree_color)
                .show();

    }

	/**
	 * Configure the private image button appropriately.
	 */
	public void renderPrivateImage(Boolean isPrivate) {
	    if( isPrivate ) {
	        mPrivateButtonCheckmark.setVisibility(View.VISIBLE);
            Drawable img = ResourcesCompat.getDrawable(getResources(),R.drawable.moment_private_background, null);
            mScrollView.setBackground(img);
        } else {
            mPrivateButtonCheckmark.setVisibility(View.INVISIBLE);
            mScrollView.setBackgroundResource(R.color.transparent);
        }
	}

	@Override
	public void onItemsSelected(boolean[] selected) {
		
	}

    /**
     * Open spinner to change gardens.
     * @param view the clicked view
     */
	public void changeGardens( View view ) {
        if( mMomentToAdd.isPrivate() ) {
            mGardenSelectAdapter.setFilter(GardensSelectAdapter.FILTER_ADMIN_STAR); // if private only select to ones they are admin of
        } else if ( mMomentToAdd.getFilesToUpload().size() > 1 ) {
            mGardenSelectAdapter.setFilter(GardensSelectAdapter.FILTER_STAR);
        } else {
            mGardenSelectAdapter.setFilter(GardensSelectAdapter.FILTER_NONE);
        }
		mGardenSelector.performClick();
	}

	/* INTENTS */

	/* (non-Javadoc)
	 * @see androidx.fragment.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		// Three kinds of result are handled: a camera capture, a gallery pick, and a return from
		// the Star pages. Results that are not RESULT_OK are ignored.
		super.onActivityResult(requestCode, resultCode, resultData);
		switch( requestCode ) {
		case MGConstants.CAMERA_ACTION:
			if (RESULT_OK == resultCode) {
			    // The capture Uri is used and then cleared, so a second result cannot add the same
			    // file again.
			    mgFileHelper.galleryAddPic(mTempMediaUri, this );
				handlePictureActivityResult(mTempMediaUri);
				mTempMediaUri = null;
                refreshUIBasedOnType();
			}  
			break;
            case MGConstants.IMAGE_PICKER:
            case MGConstants.VIDEO_PICKER: // choose either photo or video
                if (RESULT_OK == resultCode) {
                    ArrayList<Uri> uris = IntentHelper.getUrisFromResultData(resultData);
                    if (uris.size() > 0) {
                        // Content-provider Uris are copied on a background task. The result comes
                        // back as INTENT_ACTION_LOCAL_FILE_CREATED to mMessageReceiver, which
                        // closes the "Preparing Media..." dialog and adds the files.
                        if( FileUtils.hasContentProvider(uris)) {
                            //use an async task here to avoid blocking the UI thread with file copying
                            showProgressDialog(this,"Preparing Media...");
                            FileFromUriTask fileFromUriTask = new FileFromUriTask(uris, this);
                            fileFromUriTask.execute();
                        } else {
                            for(int i = 0; i<uris.size(); i++ ) {
                                if( addUriToMoment(uris.get(i)) ) {
                                    resetUI();
                                }
                            }
                        }
                    }
                }
                break;
            // Request codes used by the Star prompts in this class. After a successful upgrade the
            // gardens are refreshed quietly, and the progress dialog stays until either
            // INTENT_ACTION_REFRESH_GARDENS_VIEWS (handled by mMessageReceiver) or
            // INTENT_ACTION_GARDENS_NO_CHANGE (handled by the receiver below) arrives.
            case 700:
            case 701: // returning from the Star pages
                if (RESULT_OK == resultCode ) {
                    // This extra receiver listens only for the no-change action. It is created and
                    // registered once, then removed and set back to null in onPause.
                    if( mUpgradingMessageReceiver == null ) {
                        mUpgradingMessageReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                if (intent.getAction().equals("com.obleto.INTENT_ACTION_GARDENS_NO_CHANGE")) {
                                    dismissDialog();
                                    showAlert(AddMomentActivity.this, "Error upgrading to Star", "We're sorry, but there was an error when upgrating your garden to star. Please contact support and we'll get this resolved right away.");
                                    trackEvent(AddMomentActivity.this, "am_error","star_error","gardens_no_change");
                                } else {
                                    trackEvent(AddMomentActivity.this, "am_error","unhandled_action2",intent.getAction());
                                }
                            }
                        };

                        LocalBroadcastManager.getInstance(this).registerReceiver(mUpgradingMessageReceiver, new IntentFilter("com.obleto.INTENT_ACTION_GARDENS_NO_CHANGE"));
                    }

                    showProgressDialog("Updating your garden...");
                    mGardenHelper.refreshGardensSilently(this);
                    trackEvent(this,"star_upgrade","add_moment", mUpgradingSource);
                }
                break;

		}
	}
	
	/**
	 * The UI is reset only when the file was really added to the moment.
	 */
	private void handlePictureActivityResult(Uri myFileUri) {

        if( addUriToMoment( myFileUri) ) {
            resetUI();
        }

	}
	private void handleVideoActivityResult(Uri myFileUri) {

        if( addUriToMoment( myFileUri) ) {
            resetUI();
        }
        
    }

    /**
     * Called by DatePickerFragment. The label is looked up by id each time rather than read from
     * mTimeTextView. Both point at R.id.momentTime.
     */
    public void setTime(LocalDateTime newTime) {
        mMomentToAdd.setMomentDate(newTime);
		
		TextView time = (TextView) findViewById(R.id.momentTime);
        time.setText(MGTime.getDisplayDate(this, newTime));

    }

	/**
	 * Removes the last media item. It then redraws the date label and the type styling, since
	 * removing the only media can turn the moment back into a story.
	 */
	public void removeMedia() {
        mMomentToAdd.removeLastMedia(this);
		TextView time = (TextView) findViewById(R.id.momentTime);
		time.setText(MGTime.getDisplayDate(this, mMomentToAdd.getMomentDate()));
        refreshUIBasedOnType();
	}

	/**
	 * Saves the typed text before the camera flow leaves the screen, so resetUI does not erase it
	 * when the result comes back.
	 */
	public void capturePicture() {
        mMomentToAdd.setDescription(mDescriptionTextView.getText().toString()); // before leaving screen, save text
        ImagePickerHelper.requestPicture(this);
	}

    /**
     * The capture Uri is kept in a field, and saved in onSaveInstanceState, because the camera
     * result does not pass it back.
     */
    @Override
    public void requestPhotoTakenActivity() {

        // set the uri here rather than in picture taken activity
        mTempMediaUri = ImagePickerHelper.getUriAndCapturePhoto(this);
    }

    /**
     * A story moment (no media yet) opens the multi-photo picker if the Star check passes, or the
     * single picker if it does not, without any prompt. A moment that already has media requires
     * Star gardens, with a prompt, before more can be added. It opens the single picker when 3
     * files are already attached.
     */
    public void pickPicture() {
        mMomentToAdd.setDescription(mDescriptionTextView.getText().toString()); // before leaving screen, save text
        if( mMomentToAdd.isStoryMoment()) {
            if( checkStarGardens("Montage Moments", false) ) { // no message here - without Star gardens only a single photo is picked
                startActivityForResult(IntentHelper.getMultiplePhotoIntent(this),MGConstants.IMAGE_PICKER);
            } else {
                startActivityForResult(IntentHelper.getPhotoIntent(this),MGConstants.IMAGE_PICKER);
            }
        } else {
            mUpgradingSource = "montage"; // if they try upgrading from here, they are upgrading from montage
            if( checkStarGardens("Montage Moments", true) ) {
                // yes, allow multi images
                int imageCount = mMomentToAdd.getFilesToUpload().size();
                if (imageCount == 3) { // only one more photo fits, use the single picker
                    startActivityForResult(IntentHelper.getPhotoIntent(this),MGConstants.IMAGE_PICKER);
                } else {
                    startActivityForResult(IntentHelper.getMultiplePhotoIntent(this), MGConstants.IMAGE_PICKER);
                }
            }
        }

    }

    /**
     * Opens the video picker without any Star check. Its result goes through the same VIDEO_PICKER
     * branch as photos.
     */
    public void pickVideo() {
        mMomentToAdd.setDescription(mDescriptionTextView.getText().toString()); // before leaving screen, save text

        startActivityForResult(IntentHelper.getVideoIntent(this),MGConstants.VIDEO_PICKER);
    }

    /* BROADCAST RECEIVER FOR INTENT MESSAGES */

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obleto.INTENT_ACTION_STORY_SAVED")) {
                handleStoryUploaded(intent);
            } else if (intent.getAction().equals("com.obleto.INTENT_ACTION_REFRESH_GARDENS_VIEWS")) {
                // The refresh made new Garden objects: the adapter's list (mGardens) takes them.
                mGardens.clear();
                mGardens.addAll(mGardenHelper.getContributableGardensArrayList(AddMomentActivity.this));
                mGardenSelectAdapter.notifyDataSetChanged();
                dismissDialog();
            } else if (intent.getAction().equals("com.obleto.INTENT_ACTION_GARDENS_NO_CHANGE")) {
                dismissDialog();
                showAlert(AddMomentActivity.this,"Error upgrading to Star", "We're sorry, but there was an error when upgrating your garden to star. Please contact support and we'll get this resolved right away.");
                trackEvent(AddMomentActivity.this, "am_error","star_error","gardens_no_change");
            } else if (intent.getAction().equals("com.obleto.INTENT_ACTION_LOCAL_FILE_CREATED")) {
                // The dialog is dismissed before checking the result, so "Preparing Media..."
                // closes whether the copy worked or not. Files are read from "uris", and the
                // single "uri" extra only supplies the authority logged with the success event.
                dismissDialog();
                if (intent.hasExtra("uri")) {
                    ArrayList<Uri> resultUris = intent.getParcelableArrayListExtra("uris");
                    for(int i = 0; i < resultUris.size(); i++) {
                        if( addUriToMoment( resultUris.get(i)) ) {
                            resetUI();
                        }
                    }
                    Uri resultUri = intent.getParcelableExtra("uri");
                    String authority = resultUri.getAuthority().toString();
                    trackEvent(AddMomentActivity.this,"am_copy_file","success", authority);
                } else {
                    Util.showAlert(AddMomentActivity.this, "Photo error", "There was an error downloading or processing the file. Please try again, or contact support to report the problem.", null);
                    trackEvent(AddMomentActivity.this,"am_copy_file","error", "error");
                }


            } else {
                trackEvent(AddMomentActivity.this, "am_error","unhandled_action", intent.getAction());
            }
        }
    };


	/**
	 * Reads the "moment_ids" JSON object, which maps garden ids to server moment ids, into a
	 * SparseArray keyed by int garden id. Empty keys are skipped. It then records the moment
	 * locally, marks it saved on the backend for those ids, and opens the garden view. If the JSON
	 * fails to parse, only the trace is printed and the pairs read so far are used.
	 */
	private void handleStoryUploaded(Intent intent) {
		Bundle extras = intent.getExtras();
        AddMoment am = intent.getParcelableExtra("addMoment");

		String json = extras.getString("moment_ids");
        // JSON object mapping garden ids to moment ids
        JSONObject momentIdDict;
        SparseArray<String> savedMoments = new SparseArray<String>();

        try {
            momentIdDict = new JSONObject(json);
            @SuppressWarnings("unchecked") // no warnings when accessing keys
            Iterator<String> it = momentIdDict.keys();
            while (it.hasNext()) {
                String gardenIdString =   it.next();
                if( !gardenIdString.equals("") ) {
                    String momentId = (String) momentIdDict.get(gardenIdString);
                    int gardenId = Integer.parseInt(gardenIdString);
                    savedMoments.append(gardenId, momentId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // addLocalMoments runs before markSavedOnBackend, so the local moments already exist when
        // they are marked with their server ids.
        mGardenHelper.addLocalMoments(am);
        mGardenHelper.markSavedOnBackend(am, savedMoments);

		this.dismissDialog();

        finish();
		// The received broadcast intent is reused for the garden view, so its extras, including
		// "addMoment" and "moment_ids", go to GardenViewActivity along with kid_id.
		Intent gardenViewIntent = intent;
        gardenViewIntent.putExtra("kid_id", am.getFirstGardenId());

        gardenViewIntent.setClass(this,  GardenViewActivity.class);

        this.startActivity(gardenViewIntent);		
	}

    /* (non-Javadoc)
	 * @see com.obleto.activity.BaseActivity#showProgressDialog(java.lang.String)
	 */
	public void showProgressDialog(String message) {
		showProgressDialog(this,message);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// unregisterReceiver removes every filter registered for the receiver, which covers all
		// three filters added in onResume.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if( mUpgradingMessageReceiver != null ) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpgradingMessageReceiver);
            mUpgradingMessageReceiver = null;
        }
	}

	@Override
	protected void onResume() {
		// One receiver is registered under three separate filters. Broadcasts sent while the
		// activity is paused are not received.
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("com.obleto.INTENT_ACTION_STORY_SAVED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("com.obleto.INTENT_ACTION_REFRESH_GARDENS_VIEWS"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("com.obleto.INTENT_ACTION_LOCAL_FILE_CREATED"));
	}

}
