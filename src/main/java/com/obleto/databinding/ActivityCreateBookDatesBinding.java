/*
 * Gathers the views of the activity_create_book_dates layout into one object with a typed field
 * for each. Both inflate overloads build the view tree and pass its root to bind. bind looks up
 * every required child by ID in a fixed order and casts the root for the field naming the outer
 * layout. It constructs the binding only after all lookups succeed, and the first missing child
 * ends binding with a NullPointerException that names its resource.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityCreateBookDatesBinding implements ViewBinding {
  /**
   * The same object as createBookBackground, because bind casts the one root view for both;
   * getRoot hands it out.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCreateBook;

  @NonNull
  public final LinearLayout createBookBackground;

  @NonNull
  public final EditText createBookTitle;

  @NonNull
  public final TextView createBookTitleLabel;

  @NonNull
  public final TextView endBookTime;

  @NonNull
  public final LinearLayout endTimeDate;

  @NonNull
  public final TextView startBookTime;

  @NonNull
  public final LinearLayout startTimeDate;

  private ActivityCreateBookDatesBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCreateBook, @NonNull LinearLayout createBookBackground,
      @NonNull EditText createBookTitle, @NonNull TextView createBookTitleLabel,
      @NonNull TextView endBookTime, @NonNull LinearLayout endTimeDate,
      @NonNull TextView startBookTime, @NonNull LinearLayout startTimeDate) {
    this.rootView = rootView;
    this.btnCreateBook = btnCreateBook;
    this.createBookBackground = createBookBackground;
    this.createBookTitle = createBookTitle;
    this.createBookTitleLabel = createBookTitleLabel;
    this.endBookTime = endBookTime;
    this.endTimeDate = endTimeDate;
    this.startBookTime = startBookTime;
    this.startTimeDate = startTimeDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateBookDatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateBookDatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build layout parameters for the root.
    // attachToRoot stays false because inflating with it true would return the parent, not the
    // layout's own root that bind needs. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_create_book_dates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateBookDatesBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it still names the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.btnCreateBook;
      Button btnCreateBook = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateBook == null) {
        break missingId;
      }

      // Cast rather than looked up because the outer layout is the root itself, and
      // findChildViewById searches only beneath the root. A root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout createBookBackground = (LinearLayout) rootView;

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

      id = R.id.end_book_time;
      TextView endBookTime = ViewBindings.findChildViewById(rootView, id);
      if (endBookTime == null) {
        break missingId;
      }

      id = R.id.end_time_date;
      LinearLayout endTimeDate = ViewBindings.findChildViewById(rootView, id);
      if (endTimeDate == null) {
        break missingId;
      }

      id = R.id.start_book_time;
      TextView startBookTime = ViewBindings.findChildViewById(rootView, id);
      if (startBookTime == null) {
        break missingId;
      }

      id = R.id.start_time_date;
      LinearLayout startTimeDate = ViewBindings.findChildViewById(rootView, id);
      if (startTimeDate == null) {
        break missingId;
      }

      return new ActivityCreateBookDatesBinding((LinearLayout) rootView, btnCreateBook,
          createBookBackground, createBookTitle, createBookTitleLabel, endBookTime, endTimeDate,
          startBookTime, startTimeDate);
    }
    // Example: if the layout lacks end_book_time, the three lookups before it succeed and the
    // fourth breaks with id still equal to R.id.end_book_time. getResourceName then turns that
    // number into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
