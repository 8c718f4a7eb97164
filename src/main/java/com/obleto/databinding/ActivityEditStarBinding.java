/*
 * Binds the activity_edit_star layout to typed references: a FrameLayout root holding a WebView, a
 * ProgressBar, and a RelativeLayout with a TextView inside it. Both inflate overloads lead into
 * bind. bind looks up each child by id and builds the immutable holder through the private
 * constructor, or throws an exception naming the first id it cannot find.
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

public final class ActivityEditStarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final WebView starWebView;

  @NonNull
  public final RelativeLayout starWebviewCurton;

  @NonNull
  public final TextView starWebviewCurtonText;

  private ActivityEditStarBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar loadingSpinner, @NonNull WebView starWebView,
      @NonNull RelativeLayout starWebviewCurton, @NonNull TextView starWebviewCurtonText) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
    this.starWebView = starWebView;
    this.starWebviewCurton = starWebviewCurton;
    this.starWebviewCurtonText = starWebviewCurtonText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditStarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false builds the tree detached, with no container to derive layout
    // params from. The caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditStarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent still supplies
    // LayoutParams and addView below attaches exactly once. If attachToParent is true and parent
    // is null, parent.addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_edit_star, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditStarBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump straight to the error path, with id still
    // holding the id just tried.
    missingId: {
      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.star_web_view;
      WebView starWebView = ViewBindings.findChildViewById(rootView, id);
      if (starWebView == null) {
        break missingId;
      }

      id = R.id.star_webview_curton;
      RelativeLayout starWebviewCurton = ViewBindings.findChildViewById(rootView, id);
      if (starWebviewCurton == null) {
        break missingId;
      }

      id = R.id.star_webview_curton_text;
      TextView starWebviewCurtonText = ViewBindings.findChildViewById(rootView, id);
      if (starWebviewCurtonText == null) {
        break missingId;
      }

      return new ActivityEditStarBinding((FrameLayout) rootView, loadingSpinner, starWebView,
          starWebviewCurton, starWebviewCurtonText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
