/*
 * Binds the cloud header layout, whose RelativeLayout root must contain a LinearLayout with id
 * clouds. inflate builds the tree detached, attaches it to a parent on request, and passes it to
 * bind. bind then either returns the binding or throws, naming the missing id.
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

public final class CloudBackgroundHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout clouds;

  private CloudBackgroundHeaderBinding(@NonNull RelativeLayout rootView,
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
  public static CloudBackgroundHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudBackgroundHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only supplies layout params; the actual attach is the addView call
    // below, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.cloud_background_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudBackgroundHeaderBinding bind(@NonNull View rootView) {
    // The required child is looked up; if missing, it breaks out with its id.
    int id;
    missingId: {
      id = R.id.clouds;
      LinearLayout clouds = ViewBindings.findChildViewById(rootView, id);
      if (clouds == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws a ClassCastException.
      return new CloudBackgroundHeaderBinding((RelativeLayout) rootView, clouds);
    }
    // Reached only if clouds was not found, so with this single lookup the message always names
    // that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
