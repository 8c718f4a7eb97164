/*
 * Wraps the activity_contributors layout, a LinearLayout root with one required ListView, in final
 * fields. inflate reads the layout and hands the root to bind. bind returns the holder, or throws
 * naming the list's id if it is absent.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityContributorsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView contributorsList;

  private ActivityContributorsBinding(@NonNull LinearLayout rootView,
      @NonNull ListView contributorsList) {
    this.rootView = rootView;
    this.contributorsList = contributorsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContributorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContributorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from parent without adding it. Adding
    // happens below only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_contributors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContributorsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A missing list breaks to the throw after this block. The cast at the return throws a
    // ClassCastException if the root is not a LinearLayout.
    missingId: {
      id = R.id.contributors_list;
      ListView contributorsList = ViewBindings.findChildViewById(rootView, id);
      if (contributorsList == null) {
        break missingId;
      }

      return new ActivityContributorsBinding((LinearLayout) rootView, contributorsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
