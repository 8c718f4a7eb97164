/*
 * Full-screen player for the MP4 URL passed in "mp4_vid", with an optional high-definition URL in
 * "mp4_vid_hd", played in a VideoView with standard media controls. The chosen quality lives in
 * mVideoQuality and is saved across recreation. When an HD URL exists, a button toggles between
 * standard and high quality and updates its icon and the video path together. For an admin with no
 * HD URL, the same button shows an upgrade prompt, and a successful upgrade result shows a
 * thank-you alert and refreshes gardens silently.
 */
package com.obleto.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;

import com.obleto.R;
import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.StarHelper;
import com.obleto.utils.Misc;

public class PlayVideoActivity extends BaseActivity {

	private static final String TAG = "PlayVideoActivity";
	/**
	 * Bundle key for mVideoQuality, written in onSaveInstanceState and read in onCreate.
	 */
	private static final String SAVE_CURRENT_DEFINITION = "save_curent_definition";

	/**
	 * DEFAULT means no choice has been made yet; every value other than HIGH plays the standard
	 * URL.
	 */
	private static final int VIDEO_QUALITY_DEFAULT = 0;
	private static final int VIDEO_QUALITY_STANDARD = 1;
	private static final int VIDEO_QUALITY_HIGH = 2;

	private String mVideoUrl;
	private String mVideoHDUrl;
	private Boolean mAdmin;
	private int mVideoQuality;

	private VideoView mVideoView;

	private ImageButton mHDButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		final ActionBar ab = getSupportActionBar();


		if (ab != null) {
			ab.hide();
		}

		if (savedInstanceState != null) {
			// A restored HIGH or STANDARD skips the Wi-Fi choice below, because it only runs while
			// the quality is still DEFAULT.
			mVideoQuality = savedInstanceState.getInt(SAVE_CURRENT_DEFINITION);
		} else {
			mVideoQuality = VIDEO_QUALITY_DEFAULT;
		}

		final Intent intent = getIntent();
		mVideoUrl = intent.getStringExtra("mp4_vid");
		mVideoHDUrl = intent.getStringExtra("mp4_vid_hd");
		// Defaults to false when the extra is absent.
		mAdmin = intent.getBooleanExtra("isAdmin", false);

		setContentView(R.layout.activity_video);

		mVideoView = (VideoView) findViewById(R.id.m_video);
		mHDButton = (ImageButton) findViewById(R.id.m_video_quality_button);

		// Only an empty string counts as a bad path; in that case the toast is shown and the
		// player is never started.
		if ("".equals(mVideoUrl)) {

			Toast.makeText(this, "Error with the video path", Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(this, "Loading Video.  This can take a few moments on a slow connection...", Toast.LENGTH_LONG).show();

			// On first launch with an HD video available, pick HD on Wifi and
			// standard definition otherwise

			if (mVideoHDUrl != null && mVideoQuality == VIDEO_QUALITY_DEFAULT) {
				if (Misc.isWifiConnected(this)) {
					mVideoQuality = VIDEO_QUALITY_HIGH;
				} else {
					mVideoQuality = VIDEO_QUALITY_STANDARD;
				}
			}

			if (mVideoHDUrl != null) {

				mHDButton.setVisibility(View.VISIBLE);
				renderVideoQualityButton();
				mHDButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						toggleVideo();
					}
				});
			} else if (mAdmin) {
				mHDButton.setVisibility(View.VISIBLE);
				mHDButton.setImageResource(R.drawable.hd_off);
				mHDButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						starPrompt();
					}
				});
			}

			// The path must be set from the current quality before start, so a restored HIGH
			// resumes with the HD URL.
			updateVideoPath();
			mVideoView.setMediaController(new MediaController(this));
			mVideoView.requestFocus();
			mVideoView.start();
		}
	}

	private void starPrompt() {

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Star Required");
		adb.setMessage("High Definition video requires a Moment Garden Star account. Would you like to upgrade?");
		adb.setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = StarHelper.getEditStarIntent(PlayVideoActivity.this, StarHelper.StarLandingPages.PAGE_UPGRADE);
				// Request code 700 is the one onActivityResult checks to recognise the upgrade
				// result.
				startActivityForResult(intent, 700);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				trackEvent(PlayVideoActivity.this, "star_prompt", "Upgrade Now", "HD Video");

			}
		});
		adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				trackEvent(PlayVideoActivity.this, "star_prompt", "Cancel", "HD Video");
			}
		});
		adb.setIcon(R.drawable.tree_color);
		adb.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result from the upgrade screen is acted on; a cancelled result does
		// nothing.
		if (700 == requestCode) {

			if (RESULT_OK == resultCode) {
				showAlert(this, "Upgrade Successful!", "Thank you for upgrading your garden. Upload a new video to view it in high definition!");

				trackEvent(this, "star_upgrade", "moment_view", "hd_prompt");

				GardenHelper.getInstance().refreshGardensSilently(this);

			}
		}
	}

	/**
	 * Turning HD off sets STANDARD, which a recreated screen keeps rather than picking again. The
	 * icon and the path are updated together.
	 */
	private void toggleVideo() {
		if (mVideoQuality == VIDEO_QUALITY_HIGH) {

			mVideoQuality = VIDEO_QUALITY_STANDARD;

		} else {
			mVideoQuality = VIDEO_QUALITY_HIGH;
		}
		renderVideoQualityButton();
		updateVideoPath();
	}

	/**
	 * HIGH plays the HD URL, and both DEFAULT and STANDARD play the standard URL.
	 */
	private void updateVideoPath() {
		if (mVideoQuality == VIDEO_QUALITY_HIGH) {

			mVideoView.setVideoPath(mVideoHDUrl);

		} else {

			mVideoView.setVideoPath(mVideoUrl);
		}

	}

	/**
	 * The icon shows on only for HIGH, so DEFAULT and STANDARD look the same.
	 */
	private void renderVideoQualityButton() {

		if (mVideoQuality == VIDEO_QUALITY_HIGH) {

			mHDButton.setImageResource(R.drawable.hd_on);

		} else {

			mHDButton.setImageResource(R.drawable.hd_off);

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saving the quality lets a recreated screen keep the user's toggle instead of re-running
		// the Wi-Fi choice.
		savedInstanceState.putInt(SAVE_CURRENT_DEFINITION, mVideoQuality);
	}
}
