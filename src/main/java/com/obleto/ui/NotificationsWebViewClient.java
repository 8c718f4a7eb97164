/*
 * Connects a WebView showing notification pages to NotificationsActivity. A finished page hides
 * the activity's curtain, mailto links go to the activity's composeFAQEmail, other links load in
 * the same WebView, and load errors are reported. Only a weak reference to the activity is kept,
 * so each callback checks it first and leaves the activity alone once it has been collected.
 */
package com.obleto.ui;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obleto.activity.NotificationsActivity;

import java.lang.ref.WeakReference;

public class NotificationsWebViewClient extends WebViewClient {
	private final WeakReference<NotificationsActivity> mActivityRef;
	private boolean mLoadNextPage = true;


	public NotificationsWebViewClient(NotificationsActivity activity) {

		mActivityRef = new WeakReference<NotificationsActivity>(activity);
	}


	@Override
	public void onPageFinished(WebView view, String url) {

		super.onPageFinished(view, url);

		NotificationsActivity activity = mActivityRef.get();
		if (activity != null) {
			activity.hideCurton();
		}

	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (url.startsWith("mailto:")) {
			NotificationsActivity activity = mActivityRef.get();
			if (activity != null) {
				activity.composeFAQEmail();
				return true;
			}
		}
		else {
			view.loadUrl(url);
		}

		// Every URL is claimed by returning true, so the WebView never falls back to its default
		// handling. A mailto link that arrives after the activity is gone is simply dropped.
		return true;
	}


	@Override
	public void onLoadResource(WebView view, String url) {

		super.onLoadResource(view, url);

	}


	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		super.onReceivedError(view, errorCode, description, failingUrl);
		NotificationsActivity activity = mActivityRef.get();
		if (activity != null) {
			activity.showGeneralHTTPError();
			mLoadNextPage = false;
		}

	}


	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

		super.onReceivedHttpError(view, request, errorResponse);
		NotificationsActivity activity = mActivityRef.get();
		if (activity != null) {
			activity.showGeneralHTTPError();
			mLoadNextPage = false;
		}

	}


	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

		super.onReceivedError(view, request, error);
		NotificationsActivity activity = mActivityRef.get();
		if (activity != null) {
			// Errors from the newer callback show the general error; the legacy error callback and
			// the HTTP error callback show the HTTP error.
			activity.showGeneralError();
			mLoadNextPage = false;
		}

	}
}
