/*
 * Wraps the activity_book_preview layout, a RelativeLayout root holding seven buttons and a
 * WebView, in final typed fields. inflate reads the layout and hands the root to bind. bind finds
 * each child by id in a fixed order and builds the holder only when all of them are present.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityBookPreviewBinding implements ViewBinding {
  /**
   * The top-level RelativeLayout returned by getRoot. Unlike the other fields it is not looked up
   * by id but taken from the view passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button bookpreviewBackButton;

  @NonNull
  public final Button bookpreviewEditButton;

  @NonNull
  public final Button bookpreviewHelpButton;

  @NonNull
  public final Button bookpreviewLeftButton;

  @NonNull
  public final Button bookpreviewOrderButton;

  @NonNull
  public final Button bookpreviewPriceButton;

  @NonNull
  public final Button bookpreviewRightButton;

  /**
   * Found the same way as the buttons, so a view with this id that is not a WebView fails with a
   * ClassCastException at the assignment in bind.
   */
  @NonNull
  public final WebView bookpreviewWebview;

  /**
   * Private, so the only way to get an instance is through bind or the inflate methods, which all
   * end in bind.
   */
  private ActivityBookPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull Button bookpreviewBackButton, @NonNull Button bookpreviewEditButton,
      @NonNull Button bookpreviewHelpButton, @NonNull Button bookpreviewLeftButton,
      @NonNull Button bookpreviewOrderButton, @NonNull Button bookpreviewPriceButton,
      @NonNull Button bookpreviewRightButton, @NonNull WebView bookpreviewWebview) {
    this.rootView = rootView;
    this.bookpreviewBackButton = bookpreviewBackButton;
    this.bookpreviewEditButton = bookpreviewEditButton;
    this.bookpreviewHelpButton = bookpreviewHelpButton;
    this.bookpreviewLeftButton = bookpreviewLeftButton;
    this.bookpreviewOrderButton = bookpreviewOrderButton;
    this.bookpreviewPriceButton = bookpreviewPriceButton;
    this.bookpreviewRightButton = bookpreviewRightButton;
    this.bookpreviewWebview = bookpreviewWebview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from parent without adding
    // the root. Attaching is decided separately below.
    View root = inflater.inflate(R.layout.activity_book_preview, parent, false);
    if (attachToParent) {
      // Only done when asked, so parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookPreviewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Any failed lookup breaks to the code after this block, skipping the return inside it.
    missingId: {
      // Lookups go in the order the fields are declared, and the first null stops them. If both
      // bookpreview_help_button and bookpreview_webview were absent, back and edit would be found
      // and the error would name only bookpreview_help_button.
      id = R.id.bookpreview_back_button;
      Button bookpreviewBackButton = ViewBindings.findChildViewById(rootView, id);
      if (bookpreviewBackButton == null) {
        break missingId;
      }

      id = R.id.bookpreview_edit_button;
      Button bookpreviewEditButton = ViewBindings.findChildViewById(rootView, id);
      if (bookpreviewEditButton == null) {
        break missingId;
      }

      id = R.id.bookpreview_help_button;
      Button bookpreviewHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (bookpreviewHelpButton == null) {
        break missingId;
      }

      id = R.id.bookpreview_left_button;
      Button bookpreviewLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (bookpreviewLeftButton == null) {
        break missingId;
      }

      id = R.id.bookpreview_order_button;
      Button bookpreviewOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (bookpreviewOrderButton == null) {
        break missingId;
      }

      id = R.id.bookpreview_price_button;
      Button bookpreviewPriceButton = ViewBindings.findChildViewById(rootView, id);
      if (bookpreviewPriceButton == null) {
        break missingId;
      }

      id = R.id.bookpreview_right_button;
      Button bookpreviewRightButton = ViewBindings.findChildViewById(rootView, id);
      if (bookpreviewRightButton == null) {
        break missingId;
      }

      id = R.id.bookpreview_webview;
      WebView bookpreviewWebview = ViewBindings.findChildViewById(rootView, id);
      if (bookpreviewWebview == null) {
        break missingId;
      }

      // The cast of rootView throws a ClassCastException if bind was given a root that is not a
      // RelativeLayout.
      return new ActivityBookPreviewBinding((RelativeLayout) rootView, bookpreviewBackButton,
          bookpreviewEditButton, bookpreviewHelpButton, bookpreviewLeftButton,
          bookpreviewOrderButton, bookpreviewPriceButton, bookpreviewRightButton, bookpreviewWebview
          );
    }
    // id still holds the failed lookup, and getResourceName gives a name of the form
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
