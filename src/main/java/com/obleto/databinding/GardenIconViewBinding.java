/*
 * Gives typed references to the text label and two image views inside the garden_icon_view layout,
 * whose root is a FrameLayout. inflate builds the tree and delegates to bind, which resolves
 * gardenIconText, gardenIconViewIcon and gardenIconViewStar in that order and either returns a
 * complete binding or throws naming the first absent id.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class GardenIconViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView gardenIconText;

  @NonNull
  public final ImageView gardenIconViewIcon;

  @NonNull
  public final ImageView gardenIconViewStar;

  private GardenIconViewBinding(@NonNull FrameLayout rootView, @NonNull TextView gardenIconText,
      @NonNull ImageView gardenIconViewIcon, @NonNull ImageView gardenIconViewStar) {
    this.rootView = rootView;
    this.gardenIconText = gardenIconText;
    this.gardenIconViewIcon = gardenIconViewIcon;
    this.gardenIconViewStar = gardenIconViewStar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GardenIconViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GardenIconViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated detached; attaching happens only through the explicit addView
    // when requested.
    View root = inflater.inflate(R.layout.garden_icon_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GardenIconViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each found view is kept in a local and only reaches a field through the constructor, so a
      // binding object exists only when all three were found.
      id = R.id.gardenIconText;
      TextView gardenIconText = ViewBindings.findChildViewById(rootView, id);
      if (gardenIconText == null) {
        break missingId;
      }

      id = R.id.gardenIconViewIcon;
      ImageView gardenIconViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (gardenIconViewIcon == null) {
        break missingId;
      }

      id = R.id.gardenIconViewStar;
      ImageView gardenIconViewStar = ViewBindings.findChildViewById(rootView, id);
      if (gardenIconViewStar == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout root in the layout file.
      return new GardenIconViewBinding((FrameLayout) rootView, gardenIconText, gardenIconViewIcon,
          gardenIconViewStar);
    }
    // A failing lookup skips the constructor call and lands here with id pointing at the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
