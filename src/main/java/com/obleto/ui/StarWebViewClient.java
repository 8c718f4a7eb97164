/*
 * Reacts to WebView events on behalf of an EditStarActivity: finished pages, link taps, resource
 * loads and load errors. A flag shared by the callbacks records whether the current load is still
 * healthy. Each error callback clears it, a matching resource load sets it again, and
 * onPageFinished reads it to choose one of three outcomes: finish the activity with RESULT_OK on
 * the done URL, hide the curtain and report the page, or show the curtain without progress. The
 * activity is held weakly, so callbacks that arrive after it is collected skip their activity
 * work.
 */
package com.obleto.ui;

import android.app.Activity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obleto.activity.EditStarActivity;

import java.lang.ref.WeakReference;

public class StarWebViewClient extends WebViewClient {

    private final WeakReference<EditStarActivity> mActivityRef;
    /**
     * Starts true so the first finished page is handled normally.
     */
    private boolean mLoadNextPage = true;
    private final String mDoneURLString;

    public StarWebViewClient(EditStarActivity activity, String doneURLString) {
        mActivityRef = new WeakReference<>(activity);
        mDoneURLString = doneURLString;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        EditStarActivity activity = mActivityRef.get();
        if(activity != null) {
            if(mLoadNextPage) {
                // This is a substring match, so the done marker counts anywhere in the URL,
                // including its query.
                if(url.contains(mDoneURLString)) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    activity.hideCurton();
                    activity.pageFinished(url);
                }
            } else {
                // Reached when an error callback cleared the flag and no matching resource load
                // has re-armed it.
                activity.showCurtonWithoutPorgressIndicator();
            }
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every branch returns true, which keeps the WebView from handling the URL itself; a
        // mailto link with no live activity is simply dropped.
        if (url.startsWith("mailto:")) {
            EditStarActivity activity = mActivityRef.get();
            if (activity != null) {
                activity.composeStarEmail();
                return true;
            }
        } else {
            view.loadUrl(url);
        }
        return  true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // Only URLs that contain "star" but neither "analytics" nor "stripe" pass this check; for
        // example, a ".../star/edit.js" load re-arms the flag, while ".../star/analytics" does
        // not.
        if (!(url.contains("star") && !url.contains("analytics") && !url.contains("stripe"))) {
            return;
        }

        EditStarActivity activity = mActivityRef.get();
        if(activity != null) {
            activity.resetCurton();
            mLoadNextPage = true;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        EditStarActivity activity = mActivityRef.get();
        if(activity != null) {
            activity.showGeneralHTTPError();
            mLoadNextPage = false;
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        EditStarActivity activity = mActivityRef.get();
        if(activity != null) {
            activity.showGeneralHTTPError();
            mLoadNextPage = false;
        }
    }

    /**
     * The two overloads above report an HTTP error, while this one reports a general error.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        EditStarActivity activity = mActivityRef.get();
        if(activity != null) {
            activity.showGeneralError();
            mLoadNextPage = false;
        }
    }


}
