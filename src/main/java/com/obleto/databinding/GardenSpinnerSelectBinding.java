/*
 * Gives typed access to the single TwoWayView from the org.lucasr.twowayview library inside the
 * garden_spinner_select layout's RelativeLayout root. inflate builds the tree and calls bind,
 * which finds R.id.garden_spinner_select and throws a NullPointerException naming it if absent.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

import org.lucasr.twowayview.TwoWayView;

public final class GardenSpinnerSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The only child field; a binding is never created without it.
   */
  @NonNull
  public final TwoWayView gardenSpinnerSelect;

  private GardenSpinnerSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull TwoWayView gardenSpinnerSelect) {
    this.rootView = rootView;
    this.gardenSpinnerSelect = gardenSpinnerSelect;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GardenSpinnerSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GardenSpinnerSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached first; addView on parent runs only when attachToParent is true and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.garden_spinner_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GardenSpinnerSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.garden_spinner_select;
      TwoWayView gardenSpinnerSelect = ViewBindings.findChildViewById(rootView, id);
      if (gardenSpinnerSelect == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root; another root type throws ClassCastException here
      // even when the child was found.
      return new GardenSpinnerSelectBinding((RelativeLayout) rootView, gardenSpinnerSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
