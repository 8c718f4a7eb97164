/*
 * Shows the FAQ page from the API base URL in a WebView behind a curtain. The page is loaded only
 * when a connection is available; otherwise the curtain shows a connection error. The web view
 * client receives this activity and can call its public curtain and email methods. Back and Up
 * always close the screen with a slide animation rather than stepping through web history. A local
 * broadcast about a connection failure, heard only while resumed, raises the curtain without a
 * spinner.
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
import com.obleto.helpers.GardenHelper;
import com.obleto.ui.FAQWebViewClient;
import com.obleto.utils.Misc;

public class FAQActivity extends BaseActivity {

	// View container
	private WebView mWebView;
	private RelativeLayout mCurton;
	private TextView mCurtonText;
	private ProgressBar mLoadingSpinner;



	// Data
	private GardenHelper mGardenHelper;
	private int mShortAnimationDuration;

	// End Data

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_faq);

		// Show the Up button in the action bar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Moment Garden FAQ");

		// Extract the garden handler
		mGardenHelper = GardenHelper.getInstance();

		// Extract elements in view
		mWebView = (WebView) findViewById(R.id.faq_web_view);
		mCurton = (RelativeLayout) findViewById(R.id.faq_webview_curton);
		mCurtonText = (TextView) findViewById(R.id.faq_webview_curton_text);
		mLoadingSpinner = (ProgressBar) findViewById(R.id.loading_spinner);
		// Set up curton
		mWebView.setVisibility(View.INVISIBLE);
		mCurtonText.setText("");
		mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

		getIntent();

		String pageReq;

        // A fixed address: the api_base_url resource followed by the Android FAQ embed path.
        pageReq = MGApplication.getResString(R.string.api_base_url) + "/faq/android/embed/android";


		// Configuration
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new FAQWebViewClient(this));

		// Without a connection nothing is loaded and the curtain shows the connection error
		// instead.
		if (Misc.isInternetConnected(this)) {
			 mWebView.loadUrl(pageReq);
		} else {
			showGeneralHTTPError();
		}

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
	
	public void hideCurton() {
		mWebView.setVisibility(View.VISIBLE);
		mCurton.setVisibility(View.GONE);
	}

	public void showCurtonWithoutPorgressIndicator() {
		showCurton(View.GONE);
	}

	/**
	 * The message/rfc822 type targets email apps; if none can take the intent,
	 * ActivityNotFoundException is caught and a toast is shown.
	 */
	public void composeFAQEmail() {
		
		Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "help@support.example" }); // recipients
        intent.putExtra(Intent.EXTRA_SUBJECT, "Moment Garden Help (Android)");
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
	 * No web history is walked; the screen closes at once with a slide animation.
	 */
	private void goBack() {
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	/**
	 * Every menu item, including Up, closes the screen and is consumed.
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
