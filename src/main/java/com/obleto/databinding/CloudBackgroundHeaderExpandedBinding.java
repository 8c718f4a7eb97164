/*
 * Binds the expanded cloud header layout, which has the same shape as the plain header binding: a
 * RelativeLayout root holding a LinearLayout with id clouds. Both inflate paths end in bind, which
 * checks for that child and throws if it is absent.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class CloudBackgroundHeaderExpandedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout clouds;

  private CloudBackgroundHeaderExpandedBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout clouds) {
    this.rootView = rootView;
    this.clouds = clouds;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudBackgroundHeaderExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudBackgroundHeaderExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The expanded layout resource is inflated without attaching; addView afterwards attaches it
    // only when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.cloud_background_header_expanded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudBackgroundHeaderExpandedBinding bind(@NonNull View rootView) {
    // The required child is looked up; if missing, it breaks out with its id.
    int id;
    missingId: {
      id = R.id.clouds;
      LinearLayout clouds = ViewBindings.findChildViewById(rootView, id);
      if (clouds == null) {
        break missingId;
      }

      // The cast requires the expanded layout's root to be a RelativeLayout, or a
      // ClassCastException is thrown.
      return new CloudBackgroundHeaderExpandedBinding((RelativeLayout) rootView, clouds);
    }
    // Reached only when clouds is missing; the id's name is resolved through the root's own
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
