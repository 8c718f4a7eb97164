/*
 * Shows one moment full screen (a picture, video, story, file or event) with its description,
 * loves and comments, and lets the user love it, comment, delete comments, download its media and
 * open the editor. The moment comes from GardenHelper's cache by index, or from the backend
 * through GetMoment. A fetched moment arrives as a local broadcast that mMessageReceiver turns
 * into a call to createMomentView. mMessageReceiver is registered only between onResume and
 * onPause. createMomentView builds the layout, wires the buttons and starts the love and comment
 * fetches, whose data the public methods renderLoves, renderComments and addComment draw into the
 * view.
 */
package com.obleto.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.obleto.MGApplication;
import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.data.Comment;
import com.obleto.data.Garden;
import com.obleto.data.Moment;
import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.UserHelper;
import com.obleto.net.DeleteComment;
import com.obleto.net.GetComments;
import com.obleto.net.GetDownloadLink;
import com.obleto.net.GetLoves;
import com.obleto.net.GetMoment;
import com.obleto.net.LoveMoment;
import com.obleto.net.SendComment;
import com.obleto.ui.ScaleMaxWidthTransformation;
import com.obleto.utils.ImageHelper;
import com.obleto.utils.MGFileHelper;
import com.obleto.utils.MGTime;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MomentViewActivity extends BaseActivity {

	/**
	 * Pinch-zoom helper on m_picture. It is created only in the Picasso success callback, so only
	 * a remote picture that loaded can be zoomed.
	 */
	private PhotoViewAttacher mAttacher;

	private Moment mMoment;
	/**
	 * Love count parsed from love_cnt in createMomentView. addLove reads it to choose the wording
	 * of the optimistic label, and an auto-like adds one to it.
	 */
	private int mLoves;

	/**
	 * When true, setupSingleMomentView shows the action bar with an up arrow and a title.
	 */
	private boolean mSingleMomentView = false;

    /**
     * Garden id from the "kid_id" extra; 0 means none, which disables the garden title, the garden
     * counter updates and comment-admin checks.
     */
    private int mPassedGardenId;
    /**
     * Index into GardenHelper's moment cache; -1 means no index was passed, so only the id can be
     * used.
     */
    private int mPassedMomentIndex;
    /**
     * Backend id of the moment; 0 means none. It is also forwarded to EditMomentActivity.
     */
    private int mPassedMomentId;
	/**
	 * Admin flag from the intent. Together with being the contributor it enables editing, and it
	 * is passed on to PlayVideoActivity.
	 */
	private boolean mAdmin = false;
	/**
	 * Set before a multi-kid moment is refetched, so the next MOMENT_RECEIVED broadcast opens the
	 * editor instead of redrawing the view.
	 */
	private boolean mEditRequest = false;
	/**
	 * Launch action; the singleton action makes back a plain finish instead of returning a result
	 * to GardenViewActivity.
	 */
	private String mAction;

	/**
	 * Becomes true once EditMomentActivity reports an edit, survives recreation, and is returned
	 * as the "edited" extra on back.
	 */
	private boolean mEdited = false;
	private boolean mGardensChanged = false;

	/**
	 * Last love list handed to renderLoves.
	 */
	private JSONArray mLoveJson;

	private ArrayList<Comment> mComments;

	private TextView mLovesTextView;
	private TextView mDescriptionTextView;

	/**
	 * One-shot action requested by the "auto_like" or "comment" extras. It is carried out by the
	 * first createMomentView and then reset to 0. It is not saved in the instance state, so
	 * recreation never repeats it.
	 */
	private int mPostAction = 0;
	private static final int POST_ACTION_LOVE = 1;
	private static final int POST_ACTION_COMMENT = 2;

	private static final int EDIT_MOMENT_ACTIVITY = 101;

	private static final String TAG = "MomentViewActivity";
	/**
	 * Bundle keys for onSaveInstanceState. Only ids and flags are stored, never the Moment object,
	 * so it is looked up again after recreation.
	 */
	private static final String SAVE_VIEW_TYPE = "SAVE_MOMENT";
	private static final String SAVE_GARDEN_ID = "SAVE_GARDEN_ID";
	private static final String SAVE_MOMENT_INDEX = "SAVE_MOMENT_INDEX";
	private static final String SAVE_MOMENT_ID = "SAVE_MOMENT_ID";
	private static final String SAVE_MOMENT_ADMIN = "SAVE_MOMENT_ADMIN";
	private static final String SAVE_INTENT_ACTION = "SAVE_INTENT_ACTION";
	private static final String SAVE_INTENT_EDITED = "SAVE_INTENT_EDITED";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        GardenHelper gardenHelper = GardenHelper.getInstance();

        // Hidden by default; only setupSingleMomentView shows it again.
        ActionBar actionBar = getSupportActionBar();
		if(actionBar != null){
			actionBar.hide();
		}

		// Restored values take priority over the intent, and the one-shot post action is
		// deliberately left unset on this path.
		if(savedInstanceState != null){
            mSingleMomentView = savedInstanceState.getBoolean(SAVE_VIEW_TYPE);
		    mPassedGardenId = savedInstanceState.getInt(SAVE_GARDEN_ID, 0);
		    mPassedMomentIndex = savedInstanceState.getInt(SAVE_MOMENT_INDEX, -1);
		    mPassedMomentId = savedInstanceState.getInt(SAVE_MOMENT_ID, 0);
		    mAdmin = savedInstanceState.getBoolean(SAVE_MOMENT_ADMIN, false);
		    mAction = savedInstanceState.getString(SAVE_INTENT_ACTION, null);
		    mEdited = savedInstanceState.getBoolean(SAVE_INTENT_EDITED, false);
		}
		else {
			Intent i = getIntent();

			// cameFromActivityFeed relies on getCallingActivity, which is non-null only for a
			// startActivityForResult launch; other launches always get the from_center animation.
			if(!cameFromActivityFeed()){
				overridePendingTransition(R.anim.from_center, R.anim.slide_right_out);
			}

			// Opened from a notification: that notification is cancelled so it does not stay in
			// the tray after the moment is viewed.
			if(getIntent().getExtras().containsKey("notification_id")){
				int notificationId = getIntent().getIntExtra("notification_id", 0);
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(notificationId);
			}

		    mPassedGardenId = i.getIntExtra("kid_id", 0);
            mPassedMomentIndex = i.getIntExtra("moment_index", -1);
            mPassedMomentId = i.getIntExtra("moment_id", 0);
		    mAdmin = i.getBooleanExtra("admin", false);
	    	mAction = i.getAction();
	    	mSingleMomentView = i.getBooleanExtra("single_view", false);	    	

	    	// Auto-like wins over comment when both are set. The extra is removed from the launch
	    	// intent so a later read of it does not trigger the action again.
	    	if(i.getBooleanExtra("auto_like", false)){
		    	mPostAction = POST_ACTION_LOVE;
	    		i.removeExtra("auto_like");
		    }
	    	else if(i.getBooleanExtra("comment", false)){
		    	mPostAction = POST_ACTION_COMMENT;
	    		i.removeExtra("comment");
		    }

		}

		// Lookup order: cache by index, then a backend fetch by id if the cache misses, then a
		// fetch by id alone. For example, with index 3 missing from the cache and id 512,
		// GetMoment(512) runs and the view is built when its broadcast arrives. With neither value
		// only an error event is tracked, mMoment stays null and no view is built here.
		if(mPassedMomentIndex >= 0){
            mMoment = gardenHelper.getMomentBasedOnIndex(mPassedMomentIndex);
            if(mMoment == null){
                if(mPassedMomentId > 0){
                    getMomentFromBackendById(mPassedMomentId);
                }
            }
        }
        else if(mPassedMomentId > 0){
            getMomentFromBackendById(mPassedMomentId);
        }
        else {
        	trackEvent(this, "mva_error", "missing_moment_info", "no_index_id");
		}

		if(mSingleMomentView){
			setupSingleMomentView();
		}

		if(mMoment != null){
            // A cached moment that still points at a local file but is already saved on the
            // backend is drawn now from the local copy. It is also refetched, so the server
            // version replaces it when MOMENT_RECEIVED arrives.
            if(mMoment.hasPath() && mMoment.isLocalPath() && mMoment.isBackend_saved()) {
                getMomentFromBackendById(Integer.parseInt(mMoment.id));
            }

            createMomentView(mMoment);
        }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean(SAVE_VIEW_TYPE, mSingleMomentView);
		outState.putInt(SAVE_GARDEN_ID, mPassedGardenId);
		outState.putInt(SAVE_MOMENT_INDEX, mPassedMomentIndex);
        outState.putInt(SAVE_MOMENT_ID, mPassedMomentId);
		outState.putBoolean(SAVE_MOMENT_ADMIN, mAdmin);
		outState.putString(SAVE_INTENT_ACTION, mAction);
		outState.putBoolean(SAVE_INTENT_EDITED, mEdited);
	}

	private void setupSingleMomentView() {
		ActionBar actionBar = getSupportActionBar();

		if(actionBar != null){
			actionBar.show();
			actionBar.setDisplayHomeAsUpEnabled(true);
            // The title is the garden's first name when a garden id is known and found. With no
            // garden id the title is "Activity"; an unknown garden id leaves the title as it is.
            if(mPassedGardenId > 0){
                Garden garden = GardenHelper.getInstance().getGardenBasedOnId(MomentViewActivity.this, mPassedGardenId);
                if (garden != null) {
                    actionBar.setTitle(garden.first_name);
                }
            }
            else {
                actionBar.setTitle("Activity");
            }
		}
	}

	private void getMomentFromBackendById(final int momentId){
		// The dialog is dismissed by mMessageReceiver on MOMENT_RECEIVED or REQUEST_ERROR.
		showProgressDialog(this, "Fetching Moment...");

		Map<String, String> extras = new HashMap<String, String>();
		extras.put("token", UserHelper.getInstance().getToken());

		GetMoment gm = new GetMoment(this, extras, String.valueOf(momentId));
		gm.execute();
	}

	private void setupPicZoomPinch(){
		ImageView picView = (ImageView) findViewById(R.id.m_picture);
		mAttacher = new PhotoViewAttacher(picView);	//Pinch/Zoom PhotoView Library
	}

	/**
	 * Rebuilds the whole screen and may run many times (after each refetch). Every call sets a
	 * fresh content view, rewires all listeners and starts GetLoves and GetComments again. It
	 * mostly reads mMoment; the moment argument supplies the data text, the comment permission and
	 * the video id, and every caller here passes mMoment.
	 */
	private void createMomentView(final Moment moment){
		UserHelper userHelper = UserHelper.getInstance();

		if(mMoment == null){
			finish();
			return;
		}

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The shorter screen side keeps the requested image width the same in either orientation.
		// For example, 1080x1920 at density 3 gives 1080 - 72 = 1008 px.
		int deviceWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		int fullContainerWidth = (int) (deviceWidth - Math.floor(24 * metrics.density));
		
		// A placeholder only; every case below picks the layout and sets it itself.
		int layoutID = R.layout.activity_moment_view_photo;
		switch(mMoment.type){
			case Moment.STORY:
			case Moment.FILE:
				layoutID = R.layout.activity_moment_view_story;
				setContentView(layoutID);
				break;
			case Moment.PICTURE:
				layoutID = R.layout.activity_moment_view_photo;
				setContentView(layoutID);

				final ImageView picture = (ImageView) findViewById(R.id.m_picture);
				// The picture fills the screen height minus 100 dp, for example 1920 - 300 = 1620
				// px at density 3.
				picture.getLayoutParams().height = (int) (metrics.heightPixels - (100 * metrics.density));

				if(mMoment.path != null){
					// A path starting with '/' is a file on the device: it is resampled to the
					// container width, and a failure leaves the picture empty. Any other path is
					// turned into a cropped image URL for that width.
					if(mMoment.path.charAt(0) == '/'){
                        disableLoveAndCommenting();
						try {
							Bitmap bitmap = ImageHelper.resampleImage(mMoment.path, fullContainerWidth);
							picture.setImageBitmap(bitmap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else {
                        String path = ImageHelper.getImageCropped(mMoment.path, fullContainerWidth, 0);
						Picasso.get()
								.load(path)
								.placeholder(R.drawable.loading_image)
								.into(picture, new Callback() {
							@Override
							public void onSuccess() {
							    setupPicZoomPinch();
							}

							@Override
							public void onError(Exception ex) {}
						});
					}
				}
				else if(mMoment.uri != null){
					Picasso.get()
							.load(mMoment.uri)
							.transform(new ScaleMaxWidthTransformation(600))
							.into(picture);
				}
				break;
			case Moment.VIDEO:
				layoutID = R.layout.activity_moment_view_video;
				setContentView(layoutID);

				ImageView pictureImage = (ImageView) findViewById(R.id.m_picture);

				// A rendered video shows its thumbnail, and tapping it starts playback. Otherwise
				// a placeholder is shown, the play icon is hidden and a poll request carrying the
				// moment id is broadcast. A later MOMENT_REFRESH for this moment leads to a
				// refetch and a redraw.
				if(mMoment.isVideoRendered()) {
					pictureImage.getLayoutParams().height = (int) (metrics.heightPixels - (100 * metrics.density));
					Picasso.get().load(ImageHelper.getImageCropped(mMoment.path, fullContainerWidth, 0)).placeholder(R.drawable.rendering_video).into(pictureImage);
					pictureImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							playVideo();
						}
					});
				}
				else {
					Picasso.get().load(R.drawable.rendering_video).into(pictureImage);
					findViewById(R.id.playButtonIcon).setVisibility(View.GONE);
					Intent checkIntent = new Intent("com.obleto.INTENT_ACTION_POLL_VIDEO");
					checkIntent.putExtra("moment_id", Integer.parseInt(moment.id));
					LocalBroadcastManager.getInstance(this).sendBroadcast(checkIntent);
				}
				break;
			case Moment.EVENT:
				layoutID = R.layout.activity_moment_view_story;
				setContentView(layoutID);
				break;
			default:
				layoutID = R.layout.activity_moment_view_story;
				setContentView(layoutID);
				break;
		}

		mLovesTextView = (TextView) findViewById(R.id.m_loves);
		mDescriptionTextView = (TextView) findViewById(R.id.m_text);

		if(mMoment.data != null){
		    // The text shown is Moment.screenData's output, but the centering threshold is
		    // measured on the raw data. A 40-character caption is centered, while a 200-character
		    // one is left-aligned.
		    String text = Moment.screenData(moment.data);

			mDescriptionTextView.setText(text);
			mDescriptionTextView.setVisibility(View.VISIBLE);

			if(moment.data.length() < 60){
				mDescriptionTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			}
			else {
				mDescriptionTextView.setGravity(Gravity.LEFT);
			}

		}
		else {
			mDescriptionTextView.setVisibility(View.GONE);

            // With no description, photo and video moments show the shadow line in place of the
            // text.
            if(mMoment.isPhotoOrVideoMoment()){
                LinearLayout line = (LinearLayout) findViewById(R.id.m_picture_shadow);
                line.setVisibility(View.VISIBLE);
            }
		}

		Map<String, String> extras = new HashMap<String, String>();
		extras.put("token", userHelper.getToken());

		boolean canEditMoment = false;
		boolean isContributor = mMoment.contributor_id.equals(userHelper.getUserId());
		// The intent's admin flag or being the moment's contributor grants editing.
		boolean isAdminMaybe = mAdmin || isContributor;
		if(isAdminMaybe){
			canEditMoment = true;
		}

		// The options button appears for editors and, on photo or video moments, for everyone. Its
		// dialog therefore always has at least one button: Edit for editors, Download for media.
		if(isAdminMaybe || (mMoment.isPhotoOrVideoMoment())){
            LinearLayout optionsButton = (LinearLayout) findViewById(R.id.moment_options_button);
            optionsButton.setVisibility(View.VISIBLE);
            final boolean momentEditable = canEditMoment;
            optionsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// backendReady blocks every action on a moment not yet saved on the backend
                	// and explains why in an alert.
                	if(backendReady()){
			            showMomentOptions(userHelper, momentEditable);
					}
                }
            });
        }

		LinearLayout lovesButton = (LinearLayout) findViewById(R.id.love_button);
		lovesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// mLovedRequested is also set by markLoved and never reset, so each activity
				// instance sends at most one love, and none for a moment shown as loved. The count
				// text is updated locally before the server answers.
				if(backendReady() && !mLovedRequested){
					mLovedRequested = true;
					addLove(mMoment);
					sendLoveRequest();
				}
			}
		});

		LinearLayout commentsButton = (LinearLayout) findViewById(R.id.comment_button);
		commentsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(backendReady()){
					showCommentInput();
				}
			}
		});

		// When commenting is not allowed, the comment button is hidden and the love button is
		// stretched to full width with 50 dp side margins and a longer label.
		if(!moment.canComment()){
			commentsButton.setVisibility(View.GONE);

			TextView loveText = (TextView) lovesButton.findViewById(R.id.love_button_text);
			if(loveText != null){
				loveText.setText(" Love Moment");

				LinearLayout.LayoutParams lpLove =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int margin = Math.round(50 * metrics.density);
			    lpLove.setMargins(margin, 0, margin, 0);
				lovesButton.setLayoutParams(lpLove);
			}

		}

		Button commentSend = (Button) findViewById(R.id.comment_send_btn);
		commentSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendComment();
			}
		});

		// The count is taken from the moment; addLove later builds its label from this number and
		// the current text.
		mLoves = Integer.parseInt(mMoment.love_cnt);

		// For an auto-like the count goes up and the button is marked loved, which also blocks a
		// second send from the button. addLove is not called here, so the label text is left to
		// the love list fetched just below.
		if(mPostAction == POST_ACTION_LOVE){
			mLoves++;
			markLoved();
			sendLoveRequest();
			mPostAction = 0;
		}
		else if(mPostAction == POST_ACTION_COMMENT){
			showCommentInput();
			mPostAction = 0;
		}

		// The label stays blank until the love list arrives. Both fetches are keyed by this
		// moment, so their callbacks ignore data for any other moment.
		mLovesTextView.setText("");
		GetLoves gl = new GetLoves(this, extras, Integer.parseInt(mMoment.id));
		gl.execute();

		GetComments gc = new GetComments(this, extras, mMoment);
		gc.execute();

	}

	/**
	 * Returns false for a moment not yet saved on the backend. The alert's OK button only
	 * dismisses it, so the user simply retries later.
	 */
	private boolean backendReady(){
		boolean ready = true;

		if(!mMoment.isBackend_saved()){
			ready = false;
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle("Just a second...");
			alert.setMessage("We are uploading your moment.  Please wait a few seconds and try again.");
    		alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
    		    public void onClick(DialogInterface dialog, int which) {

    		    }
    		});
            alert.setIcon(R.drawable.ic_launcher);
            alert.show();
		}

		return ready;
	}

	private void playVideo(){
		Intent playIntent = new Intent(this, PlayVideoActivity.class);
		try {
			// A missing "video_path" throws JSONException, so nothing is started; the HD path is
			// added only when present and not JSON null.
			playIntent.putExtra("mp4_vid", mMoment.meta.getString("video_path"));
			playIntent.putExtra("isAdmin", mAdmin);
			if (mMoment.meta.has("video_path_hd") && !mMoment.meta.isNull("video_path_hd")) {
				playIntent.putExtra("mp4_vid_hd", mMoment.meta.getString("video_path_hd"));
			}
			startActivity(playIntent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void disableLoveAndCommenting(){
	}

	/**
	 * userHelper is not read here; editable comes from createMomentView's admin-or-contributor
	 * check.
	 */
	private void showMomentOptions(final UserHelper userHelper, final boolean editable){
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Moment Options");

		if(editable){
			alert.setButton(DialogInterface.BUTTON_POSITIVE, "Edit Moment", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	requestEditMoment();
			    }
			});
		}

		if(mMoment.isPhotoOrVideoMoment()) {
			alert.setButton(DialogInterface.BUTTON_NEUTRAL, "Download", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
										// The link comes back as a DOWNLOAD_LINK broadcast, which
										// mMessageReceiver passes to requestDownload after
										// dismissing this dialog.
										showProgressDialog(MomentViewActivity.this, "Downloading Moment..");

                    Map<String, String> extras = new HashMap<String, String>();
                    extras.put("token", UserHelper.getInstance().getToken());
                    extras.put("moment", mMoment.id);

                    GetDownloadLink gdl = new GetDownloadLink(MomentViewActivity.this, extras);
                    gdl.execute();
                }
            });
		}

        alert.setIcon(R.drawable.tree_color);
        alert.show();
	}

	private void requestEditMoment(){
		// A multi-kid moment is refetched first so the editor gets kid_ids_csv from the fresh
		// broadcast; mEditRequest routes that broadcast to editMoment. A single-kid moment uses
		// the cached kid_id directly.
		if(mMoment.multiKid){
			mEditRequest = true;
			getMomentFromBackendById(Integer.parseInt(mMoment.id));
		}
		else {
			editMoment(mMoment.kid_id);
		}
	}

	private void editMoment(String kid_ids){
		Intent editMomentActivity = new Intent(this, EditMomentActivity.class);
		// The original index and id are forwarded unchanged; onActivityResult handles the edited
		// or deleted outcome.
		editMomentActivity.putExtra("moment_index", mPassedMomentIndex);
		editMomentActivity.putExtra("moment_id", mPassedMomentId);
		editMomentActivity.putExtra("kid_ids_csv", kid_ids);
		startActivityForResult(editMomentActivity, EDIT_MOMENT_ACTIVITY);
	}
	
	/**
	 * Only ever set to true, even when createMomentView rebuilds the layout. After a redraw the
	 * new button looks unloved yet stays blocked, until renderLoves finds the user's love and
	 * marks it again.
	 */
	private boolean mLovedRequested = false;

	private void sendComment(){
		EditText comment = (EditText) findViewById(R.id.comment_text);
		String message = comment.getText().toString();

		// The input is hidden and the keyboard closed before sending; the text field itself is
		// cleared only in addComment.
		comment.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(comment.getWindowToken(), 0);

		LinearLayout inputLayout = (LinearLayout) findViewById(R.id.moment_comment_input_holder);
		inputLayout.setVisibility(View.GONE);

		UserHelper userHelper = UserHelper.getInstance();
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("token", userHelper.getToken());

		SendComment sc = new SendComment(this, extras, mMoment, message);
		sc.execute();
	}

	/**
	 * Appends a local "You:" entry dated "Just now" instead of reloading the list. The entry can
	 * be deleted only when a comment id is given. It also clears the input and bumps the garden's
	 * comment counter for this moment.
	 */
	public void addComment(String message, String commentId){
		LinearLayout comments = (LinearLayout) findViewById(R.id.moment_view_comments);
		LayoutInflater inflater = LayoutInflater.from(this);
		
		View userView = inflater.inflate(R.layout.moment_view_comment, null);
		TextView commentField = (TextView) userView.findViewById(R.id.m_comment);
		commentField.setText(Html.fromHtml("<b>You: </b>" + message));

		TextView dateField = (TextView) userView.findViewById(R.id.m_comment_author);
		dateField.setText("Just now");

        if(commentId != null){
            userView.setTag(commentId);
            attachDeleteListener(userView, commentId);
        }

		comments.addView(userView);
		EditText editText = (EditText) findViewById(R.id.comment_text);
		editText.setText("");
		
		GardenHelper.getInstance().addCommentMoment(mPassedGardenId, Integer.parseInt(mMoment.id));
	}

	private void showCommentInput(){
		LinearLayout inputLayout = (LinearLayout) findViewById(R.id.moment_comment_input_holder);
		inputLayout.setVisibility(View.VISIBLE);
		EditText editText = (EditText) findViewById(R.id.comment_text);
		editText.requestFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    // SHOW_IMPLICIT asks for the keyboard without forcing it; the input holder is revealed
	    // first so the field can take focus.
	    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public void renderLoves(Integer momentId, JSONArray loves){
		// A list for any other moment, for example a late reply from before a refetch, is ignored.
		if(momentId == Integer.parseInt(mMoment.id)){
			UserHelper userHelper = UserHelper.getInstance();
			String uIdString = userHelper.getUserId();

			mLoveJson = loves;
			int numLoves = mLoveJson.length();

			if(numLoves == 0){
				mLovesTextView.setText("Be the first to love this...");
			}
			else {
				ImageView loveIcon = (ImageView) findViewById(R.id.loveIcon);
				loveIcon.setImageResource(R.drawable.heart);

				String loveString = "";
				// Names are joined with ", " and a final " and ", and a nickname is preferred over
				// the alias. For example, loves by A, B and the user give "A, B and You love
				// this"; a single other lover gives "A loves this". Finding the user's own id also
				// marks the button loved.
				for(int i = 0; i < numLoves; i++){
					try {
						JSONObject objLove = mLoveJson.getJSONObject(i);
						String name;
						if(objLove.getString("user_id").equals(uIdString)){
							name = "You";
							markLoved();
						}
						else {
							if(!objLove.isNull("nickname")){
								name = objLove.getString("nickname");
							}
							else {
								name = objLove.getString("alias");
							}
						}

						if(i == numLoves - 2){
							loveString += name + " and ";
						}
						else if(i < numLoves - 1){
							loveString += name + ", ";
						}
						else {
							loveString += name + " ";
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				
				// Plural "love" is used for two or more names, or when the only lover is the user
				// ("You love this").
				if(numLoves > 1 || loveString.equals("You ")){
					loveString += "love this";
				}
				else {
					loveString += "loves this";
				}
				
				mLovesTextView.setText(loveString);
			}
		}
	}

	/**
	 * Greys the button, swaps the icon and label, and sets mLovedRequested, so both the button and
	 * any later render treat the moment as loved.
	 */
	private void markLoved(){
		mLovedRequested = true;
		LinearLayout loveButton = (LinearLayout) findViewById(R.id.love_button);
		loveButton.setBackgroundResource(R.drawable.button_back_disabled);
		ImageView loveIcon = (ImageView) findViewById(R.id.LoveButtonIcon);
		loveIcon.setImageResource(R.drawable.heart_gray_inset);
		TextView loveText = (TextView) findViewById(R.id.love_button_text);
		loveText.setTextColor(this.getResources().getColor(R.color.text_light));
		loveText.setText("Loved");
	}

	/**
	 * Only sends the request; every UI change is done by addLove or markLoved.
	 */
	public void sendLoveRequest(){
		UserHelper userHelper = UserHelper.getInstance();
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("token", userHelper.getToken());

		LoveMoment lm = new LoveMoment(this, extras, mMoment);
		lm.execute();
	}
	
	/**
	 * Builds the label optimistically from mLoves and the current text, before the server answers.
	 * With mLoves 1, "Ann loves this" becomes "You and Ann love this"; with 3, "A, B and C love
	 * this" becomes "You, A, B and C love this"; with 0 it is "You love this" and the heart icon
	 * fills. mLoves itself is not changed. The cached garden counters are updated through
	 * GardenHelper.loveMoment.
	 */
	public void addLove(Moment moment){
		String loveString = "";

		markLoved();

		if(mLoves == 0){
			ImageView loveIcon = (ImageView) findViewById(R.id.loveIcon);
			loveIcon.setImageResource(R.drawable.heart);
			loveString = "You love this";
		}
		else if(mLoves == 1){
			loveString = "You and " + mLovesTextView.getText().toString().replace(" loves this", " love this");
		}
		else {
			loveString = "You, " + mLovesTextView.getText();
		}
		
		mLovesTextView.setText(loveString);

		GardenHelper.getInstance().loveMoment(mPassedGardenId, Integer.parseInt(moment.id));
	}
	
	public void renderComments(Moment moment, JSONArray comments){
		// Ids are compared after parsing, so comments for any other moment are dropped. Views are
		// appended to the container, which each createMomentView replaces with a fresh one.
		if(Integer.parseInt(moment.id) == Integer.parseInt(mMoment.id)){
			LinearLayout acl = (LinearLayout) findViewById(R.id.moment_view_comments);
			LayoutInflater inflater = LayoutInflater.from(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 10);
			
			String userId = ((MGApplication)getApplication()).getUserObject().getUserId();
			Garden garden = null;
			
			if(mPassedGardenId > 0){
				GardenHelper gardenHelper = GardenHelper.getInstance();
				garden = gardenHelper.getGardenBasedOnId(this, mPassedGardenId);
			}

			for(int i = 0; i < comments.length(); i++){
				View userView = inflater.inflate(R.layout.moment_view_comment, null);
				userView.setLayoutParams(lp);
				
				try {
					JSONObject objComment = comments.getJSONObject(i);
					
					TextView textField = (TextView) userView.findViewById(R.id.m_comment);
					textField.setText(objComment.getString("comment"));

					TextView dateField = (TextView) userView.findViewById(R.id.m_comment_author);
					String dateString;
					// With both local_time and unix_timestamp present, a comment under a day old
					// shows relative time at minute resolution (posted three hours ago gives "3
					// hours ago"), and older ones show the formatted local_time. Without them, the
					// "created" field is formatted.
					if(!objComment.isNull("local_time") && !objComment.isNull("unix_timestamp")){
						Long dateTaken = Long.parseLong(objComment.getString("unix_timestamp")) * 1000;
						Long currentTime = System.currentTimeMillis();

						if(currentTime < (dateTaken + DateUtils.DAY_IN_MILLIS)){
							dateString = DateUtils.getRelativeTimeSpanString(dateTaken, currentTime, DateUtils.MINUTE_IN_MILLIS).toString();
						}
						else {
							dateString = MGTime.getCommentDisplayDate(this, MGTime.getCommentFormatLocalDateFromBackend(objComment.getString("local_time")));
						}
					}
					else {
						dateString = MGTime.getCommentDisplayDate(this, MGTime.getCommentFormatDateFromBackend(objComment.getString("created")));
					}

					dateField.setText(dateString);

					if(!objComment.isNull("nickname")){
						textField.setText(Html.fromHtml("<b>" + objComment.getString("nickname") + ": </b>" + objComment.getString("comment")));
					}
					else {
						textField.setText(Html.fromHtml("<b>" + objComment.getString("alias") + ": </b>" + objComment.getString("comment")));
					}

					// Garden admins may delete any comment and other users only their own. The
					// admin check needs a garden found through mPassedGardenId.
					if((garden != null && garden.isAdmin()) || userId.equals(objComment.getString("user_id"))){
						attachDeleteListener(userView, objComment.getString("id"));
					}

					acl.addView(userView);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * The comment id is kept as the view's tag; removeCommentViewById later finds the view by that
	 * same tag.
	 */
	public void attachDeleteListener(View view, String id){
        view.setTag(id);
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View view) {
                // The id is read from the tag at click time, so it is whatever tag the view
                // carries at that moment.
                final String comment_id = (String) view.getTag();
				AlertDialog alert = new AlertDialog.Builder(MomentViewActivity.this).create();
				alert.setTitle("Are you sure you want to delete this comment?");
				// The confirm action sits on the negative slot; the view is removed only when the
				// COMMENT_DELETED broadcast comes back.
				alert.setButton(AlertDialog.BUTTON_NEGATIVE, "YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog(MomentViewActivity.this, "Deleting your Comment...");
						requestDeleteComment(comment_id);
					}
				});

				alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

				alert.setIcon(R.drawable.tree_color);
				alert.show();
				return true;
			}
		});
	}

	public void requestDeleteComment(String comment_id){
		GardenHelper gardenHelper = GardenHelper.getInstance();

		Map<String, String> extras = new HashMap<String, String>();
		extras.put("comment_id", comment_id);
		extras.put("token", UserHelper.getInstance().getToken());

		DeleteComment dc = new DeleteComment(this, extras);
		dc.execute();
	}
	
	private void updateArrayList(JSONArray comments) {
		if(mComments == null){
			mComments = new ArrayList<Comment>();
		}
		else {
			mComments.clear();
		}
		
		for(int i = 0; i < comments.length(); i++){
			try {
				JSONObject objComment = comments.getJSONObject(i);
				mComments.add(new Comment(objComment.getString("alias"), objComment.getString("profile_pic"), objComment.getString("comment")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
			// The up arrow goes through onBackPressed so it returns the same result extras as the
			// back key.
			case android.R.id.home:
				onBackPressed();
				return true;
	
			default:
				return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	public void requestDownload(String downloadUrl){
		// The filename is the text after the last "/", e.g. "a/b/IMG_1.jpg" gives "IMG_1.jpg".
		// split drops trailing empty strings, so "a/b/" gives "b". A URL with no "/" is not
		// downloaded. The file is saved under Pictures/<album>/<filename>, with a notification on
		// completion.
		if(downloadUrl != null && !"".equals(downloadUrl)){
			String filename = null;
			if(downloadUrl.contains("/")){
				String[] parts = downloadUrl.split("\\/");
				if(parts.length > 0){
					filename = parts[parts.length - 1];
				}
			}

			if(filename != null){
				MGFileHelper fileHelper = new MGFileHelper();
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
				request.setDescription("Downloading your moment...");
				request.setTitle("Moment Garden");
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileHelper.getAlbumName() + File.separator + filename);

				DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				manager.enqueue(request);

				Toast.makeText(this, "Downloading to your Moment Garden Album...", Toast.LENGTH_SHORT).show();
			}

		}
	}

	protected boolean removeCommentViewById(String commentId){
		boolean idMatch = false;
		LinearLayout acl = (LinearLayout) findViewById(R.id.moment_view_comments);

		// Scans every child; views without a String tag compare as null and never match. Returns
		// true if any view was removed.
		for(int i=0; i < acl.getChildCount(); i++) {
			View v = acl.getChildAt(i);
			String checkId = (String) v.getTag();

			if(commentId.equals(checkId)){
				idMatch = true;
				acl.removeView(v);
			}
		}

		return idMatch;
	}

	/**
	 * Last download link received, kept so the download can run again once storage permission is
	 * granted.
	 */
	private String mDownloadUrl;

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case MGConstants.STORAGE_WRITE_PERMISSION:{
				// Only the first grant result is checked; a denial leaves the link unused.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					requestDownload(mDownloadUrl);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// An edit marks mEdited and refetches the moment so the view redraws; a delete closes the
		// screen. A null result does nothing, and edited wins over deleted.
		if(requestCode == EDIT_MOMENT_ACTIVITY){
			if(data != null){
				boolean edited = data.getBooleanExtra("fromMomentEdit", false);
				boolean deleted = data.getBooleanExtra("fromMomentDelete", false);

				if(edited){
					mEdited = true;
					getMomentFromBackendById(Integer.parseInt(mMoment.id));
				}
				else if(deleted) {
					finish();
				}
			}
		}
	}

	public void onBackPressed(){
		// The singleton action returns without a result. Every other launch hands
		// GardenViewActivity-directed extras back as the result: "edited", "refresh" only for
		// video moments, and the garden id when known.
		if("com.obleto.INTENT_ACTION_MOMENT_SINGLETON".equals(mAction)){
			super.onBackPressed();
			finish();
		}
		else {
			Intent gardenViewActivity = new Intent(this, GardenViewActivity.class);
			gardenViewActivity.putExtra("edited", mEdited);

			if(mMoment != null){
				boolean gardenRefresh = mMoment.type == Moment.VIDEO;	//Refresh only if video
				gardenViewActivity.putExtra("refresh", gardenRefresh);
			}

			if(mPassedGardenId > 0){
				gardenViewActivity.putExtra("kid_id", mPassedGardenId);
			}

			setResult(RESULT_OK, gardenViewActivity);
			// The feed check runs before finish, and the slide animation is applied only for feed
			// launches.
			boolean _cameFromActivityFeed = cameFromActivityFeed();
			finish();

			if(_cameFromActivityFeed){
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		}
	}

	protected void onPause() {
		super.onPause();

		// Unregistering removes all five filter registrations made in onResume, so broadcasts sent
		// while paused are not seen.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}

	protected void onResume() {
		super.onResume();

		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("com.obleto.INTENT_ACTION_MOMENT_RECEIVED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("com.obleto.INTENT_ACTION_MOMENT_REFRESH"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("com.obleto.INTENT_ACTION_REQUEST_ERROR"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("com.obleto.INTENT_ACTION_COMMENT_DELETED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("com.obleto.INTENT_ACTION_DOWNLOAD_LINK"));
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Reads the fetched moment from GardenHelper's cache by the broadcast's id; that
			// moment replaces mMoment whatever its id. A null result only dismisses the dialog.
			if (intent.getAction().equals("com.obleto.INTENT_ACTION_MOMENT_RECEIVED")){
				int momentId = intent.getIntExtra("moment_id", 0);
				mMoment = GardenHelper.getInstance().getMomentCachedById(momentId);

				dismissDialog();
				if(mMoment != null){
					if(mEditRequest){
						mEditRequest = false;
						String kid_ids = intent.getStringExtra("kid_ids_csv");
						editMoment(kid_ids);
					}
					else {
						createMomentView(mMoment);
					}
				}
			}
			else if (intent.getAction().equals("com.obleto.INTENT_ACTION_MOMENT_REFRESH")){
				// A matching moment id triggers a refetch. Otherwise the momentIdsByGardenIds map
				// is checked for this garden's entry. For example, {12: "512"} with garden 12
				// showing moment 512 refetches 512.
				int momentId = intent.getIntExtra("moment_id", 0);
				int checkMomentId = 0;
				if(mMoment == null){
					return;
				}
				if(mMoment != null){
					checkMomentId = Integer.parseInt(mMoment.id);
				}
				if(momentId > 0 && checkMomentId == momentId){
					getMomentFromBackendById(momentId);
				}
				else {
					String momentsJsonSA = intent.getStringExtra("momentIdsByGardenIds");
					if(momentsJsonSA != null){
						Gson gson = new Gson();
						SparseArray<String> momentIds = gson.fromJson(momentsJsonSA, SparseArray.class);

						int numKeys = momentIds.size();
						for(int i=0; i < numKeys; i++){
							int gardenId = momentIds.keyAt(i);

							if(gardenId == mPassedGardenId){
								String momentString = momentIds.get(gardenId);

								if(momentString != null){
									momentId = Integer.parseInt(momentString);

									if(checkMomentId == momentId){
										getMomentFromBackendById(momentId);
									}
								}

							}
						}
					}
				}
			}
			else if (intent.getAction().equals("com.obleto.INTENT_ACTION_REQUEST_ERROR")){
				// Any request error only closes the progress dialog; the view keeps its current
				// state.
				dismissDialog();
			}
			else if (intent.getAction().equals("com.obleto.INTENT_ACTION_COMMENT_DELETED")){
				dismissDialog();
                String commentId = intent.getStringExtra("comment_id");
                // The garden's comment counter drops only when a view was actually removed; the
                // success alert shows either way.
                boolean removedComment = removeCommentViewById(commentId);

                if(removedComment){
					//Update Garden Activity Counters
					if(mPassedGardenId > 0){
						GardenHelper.getInstance().removeMomentComment(mPassedGardenId, Integer.parseInt(mMoment.id));
					}
                }

				showAlert(MomentViewActivity.this, "Success!", "Your comment has been deleted");
			}
			else if (intent.getAction().equals("com.obleto.INTENT_ACTION_DOWNLOAD_LINK")){
				dismissDialog();
				intent.getStringExtra("moment_id");
				String downloadUrl = intent.getStringExtra("url");
				if(downloadUrl != null && !"".equals(downloadUrl)){
					// Kept so onRequestPermissionsResult can retry the same link.
					mDownloadUrl = downloadUrl;
					requestDownload(downloadUrl);
				}
			}
		}
	};

	/**
	 * getCallingActivity is null unless this activity was started for a result, so any other
	 * launch counts as not from the feed.
	 */
	private boolean cameFromActivityFeed(){
		boolean cff = false;

		if(getCallingActivity() != null && getCallingActivity().getShortClassName() != null){
			if(getCallingActivity().getShortClassName().contains("ActivityFeedActivity")){
				cff = true;
			}
		}

		return cff;
	}
	
}
