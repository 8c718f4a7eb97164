/*
 * Wraps the add-moment media layout, which exposes no child views, so the binding holds only its
 * FrameLayout root. inflate and bind behave as in the other bindings, but bind has no children to
 * verify.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obleto.R;

public final class AddMomentMediaViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private AddMomentMediaViewBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddMomentMediaViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddMomentMediaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_moment_media_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddMomentMediaViewBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would be stored in the
    // binding instead of failing here with a named exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AddMomentMediaViewBinding((FrameLayout) rootView);
  }
}
