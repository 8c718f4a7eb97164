/*
 * Binds a dashboard garden tile: a background image, an icon and a title text under a
 * RelativeLayout root. The inflate overloads produce the view tree and pass it to bind, which
 * checks the three children in order and only then builds the binding. A missing child raises a
 * NullPointerException that names it, and getRoot returns the same root that bind received.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class DashboardGardenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView dGardenBackground;

  @NonNull
  public final ImageView gardenIcon;

  @NonNull
  public final TextView gardenTitle;

  private DashboardGardenBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView dGardenBackground, @NonNull ImageView gardenIcon,
      @NonNull TextView gardenTitle) {
    this.rootView = rootView;
    this.dGardenBackground = dGardenBackground;
    this.gardenIcon = gardenIcon;
    this.gardenTitle = gardenTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardGardenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardGardenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the caller decides whether to attach; attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.dashboard_garden, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardGardenBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // For a root that lacks only garden_title, the first two lookups succeed and the third breaks
    // out with id set to garden_title.
    missingId: {
      id = R.id.d_garden_background;
      ImageView dGardenBackground = ViewBindings.findChildViewById(rootView, id);
      if (dGardenBackground == null) {
        break missingId;
      }

      id = R.id.garden_icon;
      ImageView gardenIcon = ViewBindings.findChildViewById(rootView, id);
      if (gardenIcon == null) {
        break missingId;
      }

      id = R.id.garden_title;
      TextView gardenTitle = ViewBindings.findChildViewById(rootView, id);
      if (gardenTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; a root of any other type throws a ClassCastException.
      return new DashboardGardenBinding((RelativeLayout) rootView, dGardenBackground, gardenIcon,
          gardenTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
