/*
 * Loads a notifications web page for the current user into a WebView with JavaScript enabled, and
 * hands a NotificationsWebViewClient a reference to this activity. A curtain overlay, with a text
 * line and a spinner, covers the web view until hideCurton reveals it, and its public methods
 * switch it between loading, error and hidden states. While resumed, a local request-error
 * broadcast carrying a connection-failure code hides the spinner. Back and any menu item close the
 * screen with a slide animation.
 */
package com.obleto.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGApplication;
import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.helpers.UserHelper;
import com.obleto.ui.NotificationsWebViewClient;
import com.obleto.utils.Misc;

public class NotificationsActivity extends BaseActivity {



	private WebView mWebView;
	private RelativeLayout mCurton;
	private TextView mCurtonText;
	private ProgressBar mLoadingSpinner;

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.obleto.INTENT_ACTION_REQUEST_ERROR")) {
				// A missing code reads as -1; only the connection-failure code changes the UI
				// here, and the curtain text is left unchanged.
				Integer failureCode = intent.getIntExtra("failure_code", -1);

				if (MGConstants.REQUEST_FAIL_CONNECTION.equals(failureCode)) {
					showCurton(View.GONE);
				}

			} else {
				trackEvent(context, "es_error", "unhandled_action", intent.toString());

			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the FAQ layout and its faq_ view ids for the web view and curtain.
		setContentView(R.layout.activity_faq);
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);

		ab.setTitle("Moment Garden Notifications");

		mWebView = (WebView) findViewById(R.id.faq_web_view);
		mCurton = (RelativeLayout) findViewById(R.id.faq_webview_curton);
		mCurtonText = (TextView) findViewById(R.id.faq_webview_curton_text);
		mLoadingSpinner = (ProgressBar) findViewById(R.id.loading_spinner);

		// The page stays hidden behind the curtain until something calls hideCurton.
		mWebView.setVisibility(View.INVISIBLE);
		mCurtonText.setText("");

		final UserHelper user = UserHelper.getInstance();

		// For example user 42 with access token "t" gives base +
		// "/users/setupwebview/notifications?user=42&access=t"; the values are appended without
		// URL encoding.
		String url = MGApplication.getResString(R.string.api_base_url) + "/users/setupwebview/notifications" + "?user=" + user.getUserId() + "&access=" + user.getWebviewAccess();

		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new NotificationsWebViewClient(this));

		// When offline the page is never requested, and the error text is shown straight away.
		if (Misc.isInternetConnected(this)) {
			mWebView.loadUrl(url);
		} else {
			showGeneralHTTPError();
		}
	}

	/**
	 * Always hides the web view and shows the curtain; the argument only sets the spinner, and the
	 * text is left for callers to set.
	 */
	private void showCurton(int progressSpinnerVisibility) {
		mWebView.setVisibility(View.INVISIBLE);
		mCurton.setVisibility(View.VISIBLE);
		mLoadingSpinner.setVisibility(progressSpinnerVisibility);
	}

	public void showGeneralHTTPError() {
		showCurton(View.GONE);
		mCurtonText.setText("Error loading content. Please check your internet connection and try again.");
	}

	public void showGeneralError() {
		showCurton(View.GONE);
		mCurtonText.setText("Error loading content. Please try again or contact support.");
	}

	/**
	 * Leaves the spinner visibility as it was, so a later showCurton call decides it again.
	 */
	public void hideCurton() {
		mWebView.setVisibility(View.VISIBLE);
		mCurton.setVisibility(View.GONE);
	}

	public void showCurtonWithoutPorgressIndicator() {
		showCurton(View.GONE);
	}

	/**
	 * Opens a mail chooser addressed to the help desk with a fixed subject and empty body; a toast
	 * is shown when no app can handle it.
	 */
	public void composeFAQEmail() {
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { "help@helpdesk.example" });
		email.putExtra(Intent.EXTRA_SUBJECT, "Moment Garden Help (Android)");
		email.putExtra(Intent.EXTRA_TEXT, "");
		try {
			startActivity(Intent.createChooser(email, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the curtain to its loading state, with the spinner visible and blank text.
	 */
	public void resetCurton() {
		showCurton(View.VISIBLE);
		mCurtonText.setText("");
	}

	private void goBack() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	/**
	 * Every menu item, not just the home arrow, closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		goBack();
		return true;
	}

	@Override
	public void onBackPressed() {
		goBack();
	}



	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);

	}

	@Override
	protected void onPause() {
		super.onPause();

		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered here and removed in onPause, so error broadcasts are only handled while the
		// screen is visible.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("com.obleto.INTENT_ACTION_REQUEST_ERROR"));
	}

}
