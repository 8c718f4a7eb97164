/*
 * Gathers the three child views of the activity_dashboard_footer layout under a LinearLayout root,
 * which also serves as groundHoleder. Besides being inflated on its own, its bind is called by
 * both dashboard bindings on an included view, so that view must be a LinearLayout containing
 * footer, ground and ground_text.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityDashboardFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final LinearLayout ground;

  /**
   * Not looked up: bind casts the root for it, so it equals rootView.
   */
  @NonNull
  public final LinearLayout groundHoleder;

  @NonNull
  public final TextView groundText;

  private ActivityDashboardFooterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout footer, @NonNull LinearLayout ground,
      @NonNull LinearLayout groundHoleder, @NonNull TextView groundText) {
    this.rootView = rootView;
    this.footer = footer;
    this.ground = ground;
    this.groundHoleder = groundHoleder;
    this.groundText = groundText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation so that bind receives the footer's own root; a
    // null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_dashboard_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.ground;
      LinearLayout ground = ViewBindings.findChildViewById(rootView, id);
      if (ground == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, which callers nesting this binding
      // see directly.
      LinearLayout groundHoleder = (LinearLayout) rootView;

      id = R.id.ground_text;
      TextView groundText = ViewBindings.findChildViewById(rootView, id);
      if (groundText == null) {
        break missingId;
      }

      return new ActivityDashboardFooterBinding((LinearLayout) rootView, footer, ground,
          groundHoleder, groundText);
    }
    // Example: if ground is missing, footer is found, the second lookup breaks with id equal to
    // R.id.ground, and the message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
