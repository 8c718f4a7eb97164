/*
 * Shows a sequence of web pages in a WebView, starting from a URL built from the garden token and
 * either a given criterion or a page key. mPagesFinished follows the pages the web view has
 * finished loading: it is fed by pageFinished, kept across recreation, and used to reload the last
 * page when the activity is recreated. Back and Up both trim that list while moving back through
 * the web view history. They finish when no history remains, or with RESULT_OK when leaving a
 * confirmation page. A curtain covers the web view while loading or on errors, and a local
 * broadcast about a connection failure raises it without a spinner.
 */
package com.obleto.activity;

import android.app.Activity;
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

import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.StarHelper;
import com.obleto.ui.StarWebViewClient;
import com.obleto.utils.Misc;

import java.util.ArrayList;

public class EditStarActivity extends BaseActivity {

	// Intent constants
	public static final String EXTRA_INITIAL_URL = "initialURL";
	/**
	 * Bundle key for mPagesFinished.
	 */
	private static final String SAVE_INTENT_PAGES_LOADED = "pages_finished";

	// Page stops
	private static final String PAGE_REG_CONFIRMATION = "/star/confirmation";
	/**
	 * Only passed to the web view client; this class does not use it otherwise.
	 */
	private static final String PAGE_REG_DONE = "/star/next";

	/**
	 * On a first load without an initial URL extra, this is replaced by the intialPage extra.
	 */
	private StarHelper.StarLandingPages mInitialPage = StarHelper.StarLandingPages.PAGE_PROMO;

	// View container
	private WebView mWebView;
	private RelativeLayout mCurton;
	private TextView mCurtonText;
	private ProgressBar mLoadingSpinner;



	// Data
	private GardenHelper mGardenHelper;
	private int mShortAnimationDuration;
	/**
	 * URLs of finished pages in load order, newest last; goBack keeps this list in step with the
	 * web view's back history.
	 */
	ArrayList<String> mPagesFinished;

	// End Data

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mPagesFinished = savedInstanceState.getStringArrayList(SAVE_INTENT_PAGES_LOADED);
        }

		setContentView(R.layout.activity_edit_star);

		// Show the Up button in the action bar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Moment Garden Star");

		// The initial page comes from the intent extras
		Intent intent = getIntent();

		// Extract the garden handler
		mGardenHelper = GardenHelper.getInstance();

		// Extract elements in view
		mWebView = (WebView) findViewById(R.id.star_web_view);
		mCurton = (RelativeLayout) findViewById(R.id.star_webview_curton);
		mCurtonText = (TextView) findViewById(R.id.star_webview_curton_text);
		mLoadingSpinner = (ProgressBar) findViewById(R.id.loading_spinner);
		// Set up curton
		mWebView.setVisibility(View.INVISIBLE);
		mCurtonText.setText("");
		mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

		String pageReq;

        // First load
        if (mPagesFinished == null || mPagesFinished.size() == 0) {
            String intialCriteria;
            mPagesFinished = new ArrayList<String>();
            if (intent.hasExtra(EXTRA_INITIAL_URL)) {
                intialCriteria = intent.getStringExtra(EXTRA_INITIAL_URL);
            } else {

                // If this extra is absent the value is null, and getPageKey then yields an empty
                // key.
                mInitialPage = (StarHelper.StarLandingPages) intent
                        .getSerializableExtra("intialPage");

                intialCriteria = getPageKey(mInitialPage);
            }

            pageReq = StarHelper.getInitialPageUrl(this, mGardenHelper.getToken(), intialCriteria);
            trackEvent(this, "star_webview", "initial_page", intialCriteria);
        } else {
            // The last page is taken off the list because it is added again when the reload
            // finishes: a saved list of [A, B] loads B with [A] left, then pageFinished restores
            // [A, B].
            String lastPage = mPagesFinished.get(mPagesFinished.size() - 1);
            pageReq = lastPage;
            mPagesFinished.remove(mPagesFinished.size() - 1);
        }


		// Configuration
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new StarWebViewClient(this, PAGE_REG_DONE));

		// Without a connection nothing is loaded and the curtain shows the connection error.
		if (Misc.isInternetConnected(this)) {
			 mWebView.loadUrl(pageReq);
		} else {
			showGeneralHTTPError();
		}

	}

	private String getPageKey(StarHelper.StarLandingPages page) {
		// Maps each landing page to the key sent in the initial URL; null or any other value gives
		// an empty string.
		return page == StarHelper.StarLandingPages.PAGE_PROMO  ?  "promo" :
				page == StarHelper.StarLandingPages.PAGE_UPGRADE ? "gardens" :
				page == StarHelper.StarLandingPages.PAGE_UPDATE_STARS ? "stars" :
				page == StarHelper.StarLandingPages.PAGE_CC_UPDATE ? "update_card" : "";
	}

	/**
	 * Hides the web view behind the curtain. The argument sets the spinner: VISIBLE while loading,
	 * GONE for errors.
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
	 * These curtain methods are public, and the web view client is given this activity when it is
	 * created.
	 */
	public void hideCurton() {
		mWebView.setVisibility(View.VISIBLE);
		mCurton.setVisibility(View.GONE);
	}

	public void showCurtonWithoutPorgressIndicator() {
		showCurton(View.GONE);
	}

	public void composeStarEmail() {
		
		// The message/rfc822 type targets email apps; if none can take the intent,
		// ActivityNotFoundException is caught and a toast is shown.
		Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "help@support.example" }); // recipients
        intent.putExtra(Intent.EXTRA_SUBJECT, "Moment Garden Star Help (Android)");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
	}

	/**
	 * Returns the curtain to its loading state, with the spinner shown and the message cleared.
	 */
	public void resetCurton() {
		showCurton(View.VISIBLE);
		mCurtonText.setText("");
	}
	
	/**
	 * Ignores a URL equal to the newest entry, so a page finishing twice does not grow the list.
	 * A revisited page is recorded again, as the web view's history records it.
	 */
	public void pageFinished(String url) {
		
		// On redirection we won't loop in this
		if (mPagesFinished.isEmpty() || !url.equals(mPagesFinished.get(mPagesFinished.size() - 1)))
			mPagesFinished.add(url);
	}
	
	private void goBack() {
		// Close the show if we can't go back
		if (!mWebView.canGoBack()) {
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		} else {

			String lastPageUrl;

			// Removes the page being left, which is the newest entry.
			String lastUrl = mPagesFinished.remove(mPagesFinished.size() - 1);

			// Leaving a confirmation page ends the flow with RESULT_OK instead of going back.
			if ( lastUrl.contains(PAGE_REG_CONFIRMATION)  ) {

				setResult(Activity.RESULT_OK);
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);

			} else {

				lastPageUrl = mPagesFinished.get(mPagesFinished.size() - 1);

				// The previous page is removed too, because pageFinished adds it again when goBack
				// reloads it: [P, Q, R] becomes [P], then Q finishes and the list is [P, Q].
				mPagesFinished.remove(mPagesFinished.size() - 1);
				mWebView.goBack();
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including Up, acts like Back and is consumed.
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

        // Only a non-empty list is saved.
        if ( mPagesFinished != null && mPagesFinished.size() > 0) {
            savedInstanceState.putStringArrayList(SAVE_INTENT_PAGES_LOADED, mPagesFinished);
        }
	}


    @Override
    protected void onPause() {
        super.onPause();
        // While paused, request-error broadcasts are not received.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("com.obleto.INTENT_ACTION_REQUEST_ERROR"));
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obleto.INTENT_ACTION_REQUEST_ERROR")) {
                // Defaults to -1 when the extra is missing; it is boxed so it can be compared with
                // equals.
                Integer code = intent.getIntExtra("failure_code", -1);
                if (MGConstants.REQUEST_FAIL_CONNECTION.equals(code)) {
                    // A connection failure raises the curtain without a spinner and leaves its
                    // text as it is.
                    showCurton(View.GONE);
                }
            } else {
                trackEvent(context, "es_error", "unhandled_action", intent.toString());
            }
        }
    };
}
