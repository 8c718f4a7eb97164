/*
 * Binds the settings_list_item layout: a LinearLayout root with a RoundedImageView icon and a
 * top-line TextView. bind takes the root itself as inviteeFrag by cast, then finds the icon and
 * the text by id. It throws NullPointerException with the resource name of the first one missing.
 * The two inflate overloads build the tree and pass it to bind, so they share its checks.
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

public final class SettingsListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root view, the same object getRoot returns, not a nested layout.
   */
  @NonNull
  public final LinearLayout inviteeFrag;

  @NonNull
  public final RoundedImageView settingsIcon;

  @NonNull
  public final TextView settingsTopLine;

  private SettingsListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout inviteeFrag, @NonNull RoundedImageView settingsIcon,
      @NonNull TextView settingsTopLine) {
    this.rootView = rootView;
    this.inviteeFrag = inviteeFrag;
    this.settingsIcon = settingsIcon;
    this.settingsTopLine = settingsTopLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup. A root that is not a LinearLayout therefore throws
      // ClassCastException before a missing child could be reported.
      LinearLayout inviteeFrag = (LinearLayout) rootView;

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

      return new SettingsListItemBinding((LinearLayout) rootView, inviteeFrag, settingsIcon,
          settingsTopLine);
    }
    // id is assigned just before each of the two lookups, so it names the failed one whenever the
    // block is left by break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
