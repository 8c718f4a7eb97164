/*
 * Binds the settings_footer layout, whose root is itself a TextView, so there are no children to
 * look up. bind checks the root for null and casts it, and rootView and settingsFooter then refer
 * to the same view.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obleto.R;

public final class SettingsFooterBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView settingsFooter;

  private SettingsFooterBinding(@NonNull TextView rootView, @NonNull TextView settingsFooter) {
    this.rootView = rootView;
    this.settingsFooter = settingsFooter;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is added to parent only when attachToParent is true, and that case needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.settings_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsFooterBinding bind(@NonNull View rootView) {
    // This null check is the only test bind makes. A non-null root of another type fails at the
    // cast below with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView settingsFooter = (TextView) rootView;

    return new SettingsFooterBinding((TextView) rootView, settingsFooter);
  }
}
