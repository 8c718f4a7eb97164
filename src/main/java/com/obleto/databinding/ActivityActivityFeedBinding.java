/*
 * Holds typed references to the views of the activity_activity_feed layout. inflate builds the
 * view tree from that layout and passes its root to bind. bind looks up the one required ViewPager
 * under that root and wraps both views in an instance, or throws an exception that names the
 * missing id.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.obleto.R;

public final class ActivityActivityFeedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager activityTabPager;

  private ActivityActivityFeedBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewPager activityTabPager) {
    this.rootView = rootView;
    this.activityTabPager = activityTabPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActivityFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActivityFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from parent without adding
    // the view to it. The view is then added only in the step below, and only when asked, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_activity_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActivityFeedBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A failed lookup breaks out of this block straight to the throw below, which skips the
    // return.
    missingId: {
      id = R.id.activity_tab_pager;
      ViewPager activityTabPager = ViewBindings.findChildViewById(rootView, id);
      if (activityTabPager == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root handed in is not a RelativeLayout.
      return new ActivityActivityFeedBinding((RelativeLayout) rootView, activityTabPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
