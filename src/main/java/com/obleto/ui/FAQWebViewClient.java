/*
 * Connects a WebView showing FAQ pages to its FAQActivity. A finished page hides the activity's
 * curtain, mailto links go to the activity's email composer, other links load in the same WebView,
 * and load errors are reported. Only a weak reference to the activity is kept, so each callback
 * checks that it still exists and otherwise leaves it alone.
 */
package com.obleto.ui;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obleto.activity.FAQActivity;

import java.lang.ref.WeakReference;

public class FAQWebViewClient extends WebViewClient {
	private final WeakReference<FAQActivity> mActivityRef;
	private boolean mLoadNextPage = true;


	public FAQWebViewClient(FAQActivity activity) {

		mActivityRef = new WeakReference<FAQActivity>(activity);
	}


	@Override
	public void onPageFinished(WebView view, String url) {

		super.onPageFinished(view, url);

		FAQActivity activity = mActivityRef.get();
		if (activity != null) {
			activity.hideCurton();
		}

	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Returning true stops the WebView from handling the URL itself, so a mailto link that
		// arrives after the activity is gone does nothing.
		if (url.startsWith("mailto:")) {
			FAQActivity activity = mActivityRef.get();
			if (activity != null) {
				activity.composeFAQEmail();
				return true;
			}
		}
		else {
			view.loadUrl(url);
		}

		return true;
	}


	@Override
	public void onLoadResource(WebView view, String url) {

		super.onLoadResource(view, url);

	}


	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		super.onReceivedError(view, errorCode, description, failingUrl);
		FAQActivity activity = mActivityRef.get();
		if (activity != null) {
			activity.showGeneralHTTPError();
			mLoadNextPage = false;
		}

	}


	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

		super.onReceivedHttpError(view, request, errorResponse);
		FAQActivity activity = mActivityRef.get();
		if (activity != null) {
			activity.showGeneralHTTPError();
			mLoadNextPage = false;
		}

	}


	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

		super.onReceivedError(view, request, error);
		FAQActivity activity = mActivityRef.get();
		if (activity != null) {
			// The newer error callback shows the general error, while the legacy error callback
			// and the HTTP error callback show the HTTP error message.
			activity.showGeneralError();
			mLoadNextPage = false;
		}

	}
}
