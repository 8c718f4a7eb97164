/*
 * Wraps the activity_create_book_age_year layout, whose root is a LinearLayout, in final typed
 * fields for a create button, a selection list and title, and a title field with its label.
 * inflate reads the layout and passes the root to bind. bind collects the views in a fixed order
 * and either builds the holder or throws naming the first missing id. createBookBackground is the
 * root itself, so it and rootView always refer to the same view.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityCreateBookAgeYearBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up before the root is cast. If it is missing, its id is reported even when the root is
   * not a LinearLayout.
   */
  @NonNull
  public final Button btnCreateBook;

  /**
   * Same object as rootView, filled from the root and not by lookup, so it can never be reported
   * as missing.
   */
  @NonNull
  public final LinearLayout createBookBackground;

  @NonNull
  public final ListView createBookSelectList;

  @NonNull
  public final TextView createBookSelectTitle;

  @NonNull
  public final EditText createBookTitle;

  @NonNull
  public final TextView createBookTitleLabel;

  private ActivityCreateBookAgeYearBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCreateBook, @NonNull LinearLayout createBookBackground,
      @NonNull ListView createBookSelectList, @NonNull TextView createBookSelectTitle,
      @NonNull EditText createBookTitle, @NonNull TextView createBookTitleLabel) {
    this.rootView = rootView;
    this.btnCreateBook = btnCreateBook;
    this.createBookBackground = createBookBackground;
    this.createBookSelectList = createBookSelectList;
    this.createBookSelectTitle = createBookSelectTitle;
    this.createBookTitle = createBookTitle;
    this.createBookTitleLabel = createBookTitleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateBookAgeYearBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateBookAgeYearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater only uses parent for layout params. Attaching is decided below, and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_create_book_age_year, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateBookAgeYearBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A failed lookup breaks out to the throw after this block, skipping the return.
    missingId: {
      id = R.id.btnCreateBook;
      Button btnCreateBook = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateBook == null) {
        break missingId;
      }

      // This step sets no id. A root of the wrong type throws a ClassCastException here, after
      // btnCreateBook has been found but before the list lookup.
      LinearLayout createBookBackground = (LinearLayout) rootView;

      // For example, if create_book_select_list and create_book_title are both absent, id stops at
      // create_book_select_list and only that id is named.
      id = R.id.create_book_select_list;
      ListView createBookSelectList = ViewBindings.findChildViewById(rootView, id);
      if (createBookSelectList == null) {
        break missingId;
      }

      id = R.id.create_book_select_title;
      TextView createBookSelectTitle = ViewBindings.findChildViewById(rootView, id);
      if (createBookSelectTitle == null) {
        break missingId;
      }

      id = R.id.create_book_title;
      EditText createBookTitle = ViewBindings.findChildViewById(rootView, id);
      if (createBookTitle == null) {
        break missingId;
      }

      id = R.id.create_book_title_label;
      TextView createBookTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (createBookTitleLabel == null) {
        break missingId;
      }

      return new ActivityCreateBookAgeYearBinding((LinearLayout) rootView, btnCreateBook,
          createBookBackground, createBookSelectList, createBookSelectTitle, createBookTitle,
          createBookTitleLabel);
    }
    // id still holds the failed lookup, and getResourceName turns it into a name of the form
    // package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
