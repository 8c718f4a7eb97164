/*
 * Gives typed access to the views of the activity_faq layout: a FrameLayout root containing a
 * WebView, a RelativeLayout with a TextView, and a ProgressBar. Inflation follows one path into
 * bind. bind resolves the four children in a fixed sequence and either returns a fully populated
 * holder or throws on the first absent one.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityFaqBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView faqWebView;

  @NonNull
  public final RelativeLayout faqWebviewCurton;

  @NonNull
  public final TextView faqWebviewCurtonText;

  @NonNull
  public final ProgressBar loadingSpinner;

  private ActivityFaqBinding(@NonNull FrameLayout rootView, @NonNull WebView faqWebView,
      @NonNull RelativeLayout faqWebviewCurton, @NonNull TextView faqWebviewCurtonText,
      @NonNull ProgressBar loadingSpinner) {
    this.rootView = rootView;
    this.faqWebView = faqWebView;
    this.faqWebviewCurton = faqWebviewCurton;
    this.faqWebviewCurtonText = faqWebviewCurtonText;
    this.loadingSpinner = loadingSpinner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build LayoutParams here. Attaching happens separately below, so the
    // view is added exactly once.
    View root = inflater.inflate(R.layout.activity_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaqBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is faq_web_view, faq_webview_curton, faq_webview_curton_text, then
    // loading_spinner. If two of them are absent, only the earlier one is reported.
    missingId: {
      id = R.id.faq_web_view;
      WebView faqWebView = ViewBindings.findChildViewById(rootView, id);
      if (faqWebView == null) {
        break missingId;
      }

      id = R.id.faq_webview_curton;
      RelativeLayout faqWebviewCurton = ViewBindings.findChildViewById(rootView, id);
      if (faqWebviewCurton == null) {
        break missingId;
      }

      id = R.id.faq_webview_curton_text;
      TextView faqWebviewCurtonText = ViewBindings.findChildViewById(rootView, id);
      if (faqWebviewCurtonText == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      return new ActivityFaqBinding((FrameLayout) rootView, faqWebView, faqWebviewCurton,
          faqWebviewCurtonText, loadingSpinner);
    }
    // id still holds the failed lookup, so the message carries its full resource name. For
    // example, a missing spinner gives a message ending in id/loading_spinner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
