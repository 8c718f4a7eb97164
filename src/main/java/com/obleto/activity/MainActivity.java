/*
 * Entry screen that, for a logged-in user, tags crash reports with the user id and then opens the
 * next screen once garden data is available. If gardens are cached it routes at once. Otherwise it
 * shows a progress dialog and waits for the local "GARDENS_RECEIVED" broadcast, which it listens
 * for only while resumed. Routing reads the saved launch intent. Shared text, images or video go
 * to AddMomentActivity. Email links open a moment, a garden or the dashboard, other view links
 * open a browser activity, and everything else opens the dashboard. Logged-out users are sent to
 * FirstActivity.
 */
package com.obleto.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obleto.MGApplication;
import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.UserHelper;

import java.util.List;
import java.util.regex.Pattern;

public class MainActivity extends BaseActivity {

	private static final Pattern IDFINDER = Pattern.compile("([0-9]+)");
	/**
	 * Launch intent, kept so handleGardens can read it later when it runs from the broadcast
	 * receiver; it is only set on the logged-in path.
	 */
	private Intent mIntent;
	private GardenHelper mGardenHelper;

	// Our handler for received Intents. This will be called whenever an Intent
	// with the action "com.obleto.GARDENS_RECEIVED" is broadcasted.
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action can arrive through the filter registered in onResume, but anything
			// else is still logged as an error event.
			if (intent.getAction().equals("com.obleto.GARDENS_RECEIVED")) {
				// Closes the "Initializing..." dialog shown in onCreate before leaving for the
				// next screen.
				dismissDialog();
				handleGardens();

			} else {
				trackEvent(context, "m_error", "unhandled_action", intent.toString());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final UserHelper user = MGApplication.getInstance().getUserObject();

		if (user.isUserLoggedIn()) {

			FirebaseCrashlytics.getInstance().setUserId(user.getUserId());

			mGardenHelper = MGApplication.getInstance().getGardenObject();
			mIntent = getIntent();
			// With a cache the user is routed right away; a share launch skips the background
			// refresh, and any other launch refreshes silently.
			if (mGardenHelper.hasGardensCached(this)) {
				handleGardens();
				if (!Intent.ACTION_SEND.equals(mIntent.getAction())) {
					mGardenHelper.refreshGardensSilently(this);
				}
			} else {
				// Without a cache, routing only happens when the refresh broadcast reaches
				// mMessageReceiver, which depends on onResume having registered it.
				showProgressDialog(this, "Initializing...");
				mGardenHelper.refreshGardens(this);
			}

		} else {
			Intent firstActivity = new Intent(this, FirstActivity.class);
			startActivity(firstActivity);
		}
	}

	/**
	 * Picks exactly one target intent from the garden count and the launch intent, then starts it;
	 * nextIntent is non-null on every branch that reaches startActivity.
	 */
	private void handleGardens() {

		Intent nextIntent = null;

		// With zero gardens the launch intent is ignored, and the dashboard is asked to start
		// garden creation.
		if (mGardenHelper.getGardensCount(this) > 0) {

			String gardenAction = mIntent.getAction();
			String gardenType = mIntent.getType();

			// This is for content shared from another app

			if (Intent.ACTION_SEND.equals(gardenAction) && gardenType != null) {

				// Created before the type checks, so a share whose text or stream extra is missing
				// still opens AddMomentActivity, just without the supplied content.
				nextIntent = new Intent(this, AddMomentActivity.class);

				if ("text/plain".equals(gardenType)) {
					String supliedText = mIntent.getStringExtra(Intent.EXTRA_TEXT);
					if (supliedText != null) {
						nextIntent.putExtra("supliedText", supliedText);
					}
				} else if (gardenType.startsWith("image/")) {

					Uri imageUri = mIntent.getParcelableExtra(Intent.EXTRA_STREAM);

					if (imageUri != null) {

						nextIntent = new Intent(this, AddMomentActivity.class);
						nextIntent.putExtra("supliedUri", imageUri);
					}
				} else if (gardenType.startsWith("video/")) {
					Uri videoUri = mIntent.getParcelableExtra(Intent.EXTRA_STREAM);
					if (videoUri != null) {

						nextIntent = new Intent(this, AddMomentActivity.class);
						nextIntent.putExtra("supliedUri", videoUri);
						nextIntent.putExtra("video", true);
					}
				}

			} else if (Intent.ACTION_VIEW.equals(mIntent.getAction())) {
				Uri data = mIntent.getData();
				String linkUrl = data.toString();
				String url = getTargetUrl(linkUrl);
				if (url.contains("/moments/email")) {
					
					Uri appData = Uri.parse(url);
					Intent attempt = null;
					String action = appData.getQueryParameter("action");
					String kid = appData.getQueryParameter("g");
					String moment = appData.getQueryParameter("m");
					
					// the "src" parameter is read but not used
					String source = appData.getQueryParameter("src");

					// An m value wins over g, and the dashboard is used only when both are missing
					// or empty; parseInt throws NumberFormatException on non-numeric ids.
					if (moment == null || moment.equals("")) {
						if (kid == null || kid.equals("")) {
							attempt = new Intent(this, DashboardActivity.class);
						} else {
							attempt = new Intent(this, GardenViewActivity.class);
						}
					} else {
						attempt = new Intent(this, MomentViewActivity.class);
						attempt.putExtra("moment_id", Integer.parseInt(moment));
						attempt.setAction("com.obleto.INTENT_ACTION_MOMENT_SINGLETON");
					}

					// kid_id is attached whenever g is present, including for moment views.
					if (!(kid == null || kid.equals(""))) {
						attempt.putExtra("kid_id", Integer.parseInt(kid));
					}

					if (action != null && action.equals("love")) {
						attempt.putExtra("auto_like", true);
					}

					nextIntent = attempt;

				} 

				// Still null only when the link is not a moments email link, so those links are
				// handed to a browser.
				if (nextIntent == null) {

					nextIntent = getIntentForDefaultBrowser(data);
				}

				// Then it is a regular request for the dashboard
			} else {
				nextIntent = new Intent(this, DashboardActivity.class);
			}

			// This is our catch all for users with no kids
		} else {
			nextIntent = new Intent(this, DashboardActivity.class);
			nextIntent.putExtra("AUTO_CREATE_GARDEN", true);
		}

		startActivity(nextIntent);
	}

	private Intent getIntentForDefaultBrowserOld(Uri data) {

		String defaultBrowser = "com.android.browser";
		String defaultBrowserActivity = "com.android.browser.BrowserActivity";

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.toString()));
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName(defaultBrowser, defaultBrowserActivity);

		return intent;
	}

	/**
	 * getIntentForDefaultBrowser - builds an intent that opens the url in an installed browser
	 * activity, if one is found
	 * 
	 * @param data
	 *            - the url to open
	 */

	private Intent getIntentForDefaultBrowser(Uri data) {

		// Without a matching resolver, this plain ACTION_VIEW intent with type text/html is
		// returned; when several activities match, the last one in the list wins because the loop
		// never breaks.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		PackageManager pm = this.getPackageManager();

		// Take the data and pass it to the intent

		Uri dataUri = Uri.parse(data.toString());
		intent.setDataAndType(dataUri, "text/html");

		// Query the package list
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

		// Iterate through the packages looking for a browser
		for (ResolveInfo resInfo : list) {

			// If the package contains the string "BrowserActivity" then use this as the default
			// intent
			if (resInfo.activityInfo.name.contains("BrowserActivity")) {

				// Any launch intent returned here has its action, category, component and data
				// replaced below, so the activity opened is the resolved one and not the package's
				// launcher.
				intent = pm.getLaunchIntentForPackage(resInfo.activityInfo.packageName);
				ComponentName componentName = new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(componentName);
				intent.setData(dataUri);

			}
		}

		return intent;
	}

	private String getTargetUrl(String linkUrl) {
		return linkUrl.substring(linkUrl.lastIndexOf("http"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume so the receiver is only active while this
		// screen is in the foreground.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("com.obleto.GARDENS_RECEIVED"));

	}

}
