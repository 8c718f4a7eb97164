/*
 * Binds the select_gardens row layout: a LinearLayout root containing a RoundedImageView icon, a
 * name TextView and a CheckBox. bind looks up the three children by id and throws on the first one
 * it cannot find. The row itself is the root and needs no lookup. inflate calls bind on the newly
 * built tree, so either path yields a binding with all fields set.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;
import com.obleto.ui.RoundedImageView;

public final class SelectGardensBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView gardenSelectIcon;

  @NonNull
  public final TextView gardenSelectName;

  /**
   * The root view again, the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout gardenSelectRow;

  @NonNull
  public final CheckBox listCheckbox;

  private SelectGardensBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView gardenSelectIcon, @NonNull TextView gardenSelectName,
      @NonNull LinearLayout gardenSelectRow, @NonNull CheckBox listCheckbox) {
    this.rootView = rootView;
    this.gardenSelectIcon = gardenSelectIcon;
    this.gardenSelectName = gardenSelectName;
    this.gardenSelectRow = gardenSelectRow;
    this.listCheckbox = listCheckbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectGardensBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectGardensBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the row is not added during inflation. With attachToParent true it
    // is added explicitly, and parent must then be non-null.
    View root = inflater.inflate(R.layout.select_gardens, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectGardensBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.garden_select_icon;
      // RoundedImageView is a project class. The view with this id must be of that type, or the
      // assignment throws ClassCastException.
      RoundedImageView gardenSelectIcon = ViewBindings.findChildViewById(rootView, id);
      if (gardenSelectIcon == null) {
        break missingId;
      }

      id = R.id.garden_select_name;
      TextView gardenSelectName = ViewBindings.findChildViewById(rootView, id);
      if (gardenSelectName == null) {
        break missingId;
      }

      // Taken from the root by cast rather than found by id, so it is not part of the missing-view
      // check.
      LinearLayout gardenSelectRow = (LinearLayout) rootView;

      id = R.id.list_checkbox;
      CheckBox listCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (listCheckbox == null) {
        break missingId;
      }

      return new SelectGardensBinding((LinearLayout) rootView, gardenSelectIcon, gardenSelectName,
          gardenSelectRow, listCheckbox);
    }
    // id still holds the last lookup attempted, which is the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
