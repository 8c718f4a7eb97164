/*
 * Wraps the logo_header layout, whose only bound view is its LinearLayout root. bind therefore
 * searches for no children; it checks for null and casts. Both inflate overloads delegate to bind
 * after the optional attachment.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obleto.R;

public final class LogoHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout header;

  private LogoHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout header) {
    this.rootView = rootView;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogoHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogoHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.logo_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogoHeaderBinding bind(@NonNull View rootView) {
    // A null view is rejected here with a NullPointerException whose message is just rootView,
    // before any cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // header and the root are one object. A view that is not a LinearLayout fails this cast with
    // ClassCastException.
    LinearLayout header = (LinearLayout) rootView;

    return new LogoHeaderBinding((LinearLayout) rootView, header);
  }
}
