/*
 * Holds typed references to the views of the grass_footer layout so callers do not have to look up
 * ids again. Both inflate overloads build the view tree, attach it if asked, and pass it to bind.
 * bind resolves each required child by id in a fixed order and stops at the first one that is
 * absent. The root stays private behind getRoot, and the children are public final fields set once
 * by the private constructor.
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

public final class GrassFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final LinearLayout ground;

  /**
   * Holds the same LinearLayout as rootView, not a separate child; bind fills it by casting the
   * root.
   */
  @NonNull
  public final LinearLayout groundHoleder;

  @NonNull
  public final TextView groundText;

  private GrassFooterBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout footer,
      @NonNull LinearLayout ground, @NonNull LinearLayout groundHoleder,
      @NonNull TextView groundText) {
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
  public static GrassFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent layout params and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GrassFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to the parent without
    // adding the view. Attachment is done on the next lines, so a true flag needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.grass_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GrassFooterBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its resource name can be reported.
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

      // This is a cast, not a lookup, so it cannot break to the error path; a root that is not a
      // LinearLayout throws ClassCastException instead.
      LinearLayout groundHoleder = (LinearLayout) rootView;

      id = R.id.ground_text;
      TextView groundText = ViewBindings.findChildViewById(rootView, id);
      if (groundText == null) {
        break missingId;
      }

      return new GrassFooterBinding((LinearLayout) rootView, footer, ground, groundHoleder,
          groundText);
    }
    // id still holds the last id tried, so if footer is found but ground is not, the message names
    // the ground resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
