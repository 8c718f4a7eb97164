/*
 * Binds the year_select_option layout: a RelativeLayout root holding four TextViews, a count and a
 * value, each with a details line. bind resolves them by id in that order and throws
 * NullPointerException naming the first one missing. Both inflate overloads build the tree and end
 * in bind, so a returned binding has all four fields set. The binding stores references only and
 * writes no text into the views.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class YearSelectOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bookSelectCount;

  @NonNull
  public final TextView bookSelectCountDetails;

  @NonNull
  public final TextView bookSelectValue;

  @NonNull
  public final TextView bookSelectValueDetails;

  private YearSelectOptionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bookSelectCount, @NonNull TextView bookSelectCountDetails,
      @NonNull TextView bookSelectValue, @NonNull TextView bookSelectValueDetails) {
    this.rootView = rootView;
    this.bookSelectCount = bookSelectCount;
    this.bookSelectCountDetails = bookSelectCountDetails;
    this.bookSelectValue = bookSelectValue;
    this.bookSelectValueDetails = bookSelectValueDetails;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YearSelectOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YearSelectOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent provides layout params. The root is added with addView only if attachToParent is
    // true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.year_select_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YearSelectOptionBinding bind(@NonNull View rootView) {
    int id;
    // For example, if book_select_value and book_select_value_details are both absent, the third
    // lookup breaks first with id set to book_select_value, and the fourth is never tried.
    missingId: {
      id = R.id.book_select_count;
      TextView bookSelectCount = ViewBindings.findChildViewById(rootView, id);
      if (bookSelectCount == null) {
        break missingId;
      }

      id = R.id.book_select_count_details;
      TextView bookSelectCountDetails = ViewBindings.findChildViewById(rootView, id);
      if (bookSelectCountDetails == null) {
        break missingId;
      }

      id = R.id.book_select_value;
      TextView bookSelectValue = ViewBindings.findChildViewById(rootView, id);
      if (bookSelectValue == null) {
        break missingId;
      }

      id = R.id.book_select_value_details;
      TextView bookSelectValueDetails = ViewBindings.findChildViewById(rootView, id);
      if (bookSelectValueDetails == null) {
        break missingId;
      }

      // The root cast is the last step. A root that is not a RelativeLayout but has all four
      // children present throws ClassCastException here.
      return new YearSelectOptionBinding((RelativeLayout) rootView, bookSelectCount,
          bookSelectCountDetails, bookSelectValue, bookSelectValueDetails);
    }
    // The message carries the full resource name, for example
    // com.obleto:id/book_select_value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
