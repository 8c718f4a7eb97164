/*
 * Binds the garden_header layout, a RelativeLayout root holding a button, two images, two text
 * views and nested layouts, to typed fields. inflate creates the tree and calls bind, which checks
 * seven child ids in a fixed order and stops at the first one not found, throwing a
 * NullPointerException that names it. The root is exposed twice, through getRoot and the
 * gardenView field, since both come from the same cast.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class GardenHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button bookButton;

  @NonNull
  public final RelativeLayout ddd;

  @NonNull
  public final TextView gardenAge;

  @NonNull
  public final LinearLayout gardenHeaderDesc;

  @NonNull
  public final ImageView gardenHeaderImage;

  @NonNull
  public final ImageView gardenHeaderImageOverlay;

  @NonNull
  public final TextView gardenTitle;

  /**
   * Holds the same RelativeLayout as rootView; bind fills it from the root itself, not from a
   * child lookup.
   */
  @NonNull
  public final RelativeLayout gardenView;

  private GardenHeaderBinding(@NonNull RelativeLayout rootView, @NonNull Button bookButton,
      @NonNull RelativeLayout ddd, @NonNull TextView gardenAge, @NonNull LinearLayout gardenHeaderDesc,
      @NonNull ImageView gardenHeaderImage, @NonNull ImageView gardenHeaderImageOverlay,
      @NonNull TextView gardenTitle, @NonNull RelativeLayout gardenView) {
    this.rootView = rootView;
    this.bookButton = bookButton;
    this.ddd = ddd;
    this.gardenAge = gardenAge;
    this.gardenHeaderDesc = gardenHeaderDesc;
    this.gardenHeaderImage = gardenHeaderImage;
    this.gardenHeaderImageOverlay = gardenHeaderImageOverlay;
    this.gardenTitle = gardenTitle;
    this.gardenView = gardenView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GardenHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GardenHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the result stays detached; with true the parent must be non-null,
    // since addView is called on it directly.
    View root = inflater.inflate(R.layout.garden_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GardenHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in declaration order, so when several views are absent only the first one in
      // this sequence (book_button before ddd, and so on) is reported.
      id = R.id.book_button;
      Button bookButton = ViewBindings.findChildViewById(rootView, id);
      if (bookButton == null) {
        break missingId;
      }

      id = R.id.ddd;
      RelativeLayout ddd = ViewBindings.findChildViewById(rootView, id);
      if (ddd == null) {
        break missingId;
      }

      id = R.id.garden_age;
      TextView gardenAge = ViewBindings.findChildViewById(rootView, id);
      if (gardenAge == null) {
        break missingId;
      }

      id = R.id.garden_header_desc;
      LinearLayout gardenHeaderDesc = ViewBindings.findChildViewById(rootView, id);
      if (gardenHeaderDesc == null) {
        break missingId;
      }

      id = R.id.garden_header_image;
      ImageView gardenHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (gardenHeaderImage == null) {
        break missingId;
      }

      id = R.id.garden_header_image_overlay;
      ImageView gardenHeaderImageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (gardenHeaderImageOverlay == null) {
        break missingId;
      }

      id = R.id.garden_title;
      TextView gardenTitle = ViewBindings.findChildViewById(rootView, id);
      if (gardenTitle == null) {
        break missingId;
      }

      // No id is looked up here; if the root were not a RelativeLayout this cast throws
      // ClassCastException instead of the missing-view exception.
      RelativeLayout gardenView = (RelativeLayout) rootView;

      return new GardenHeaderBinding((RelativeLayout) rootView, bookButton, ddd, gardenAge,
          gardenHeaderDesc, gardenHeaderImage, gardenHeaderImageOverlay, gardenTitle, gardenView);
    }
    // id still holds the last id assigned before the break, e.g. R.id.garden_title when only the
    // title is missing, and getResourceName converts it to its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
