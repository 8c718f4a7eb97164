/*
 * Binds the settings_garden_item layout: a LinearLayout root with a RoundedImageView icon and top
 * and bottom TextView lines. Both inflate overloads end in bind, which resolves the three children
 * by id in order and throws NullPointerException naming the first one missing. Every field of a
 * returned binding is therefore set. Unlike SettingsListItemBinding, it has a bottom line and
 * exposes the root only through getRoot.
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
import com.obleto.ui.RoundedImageView;

public final class SettingsGardenItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView settingsBottomLine;

  @NonNull
  public final RoundedImageView settingsIcon;

  @NonNull
  public final TextView settingsTopLine;

  private SettingsGardenItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView settingsBottomLine, @NonNull RoundedImageView settingsIcon,
      @NonNull TextView settingsTopLine) {
    this.rootView = rootView;
    this.settingsBottomLine = settingsBottomLine;
    this.settingsIcon = settingsIcon;
    this.settingsTopLine = settingsTopLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsGardenItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsGardenItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent contributes layout params only. Attachment happens through addView when
    // attachToParent is true, and a null parent in that case throws NullPointerException.
    View root = inflater.inflate(R.layout.settings_garden_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsGardenItemBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is bottom line, icon, top line. A layout missing both the icon and the top
    // line therefore reports settings_icon.
    missingId: {
      id = R.id.settings_bottom_line;
      TextView settingsBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (settingsBottomLine == null) {
        break missingId;
      }

      id = R.id.settings_icon;
      RoundedImageView settingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon == null) {
        break missingId;
      }

      id = R.id.settings_top_line;
      TextView settingsTopLine = ViewBindings.findChildViewById(rootView, id);
      if (settingsTopLine == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, after all three
      // lookups have already succeeded.
      return new SettingsGardenItemBinding((LinearLayout) rootView, settingsBottomLine,
          settingsIcon, settingsTopLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
