/*
 * Binds the garden_spinner_item layout, a LinearLayout root with one image and two text views, to
 * typed fields. inflate builds the tree detached, optionally adds it to a parent, then calls bind,
 * which finds garden_image, garden_name and garden_status in that order and either returns a
 * complete binding or throws a NullPointerException naming the first id not found.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class GardenSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView gardenImage;

  @NonNull
  public final TextView gardenName;

  @NonNull
  public final TextView gardenStatus;

  private GardenSpinnerItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView gardenImage, @NonNull TextView gardenName,
      @NonNull TextView gardenStatus) {
    this.rootView = rootView;
    this.gardenImage = gardenImage;
    this.gardenName = gardenName;
    this.gardenStatus = gardenStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GardenSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GardenSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater create layout params suited to that
    // parent; when attachToParent is true the parent must not be null.
    View root = inflater.inflate(R.layout.garden_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GardenSpinnerItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // With all three present the checks fall through to the constructor; any null jumps past it
      // to the error path.
      id = R.id.garden_image;
      ImageView gardenImage = ViewBindings.findChildViewById(rootView, id);
      if (gardenImage == null) {
        break missingId;
      }

      id = R.id.garden_name;
      TextView gardenName = ViewBindings.findChildViewById(rootView, id);
      if (gardenName == null) {
        break missingId;
      }

      id = R.id.garden_status;
      TextView gardenStatus = ViewBindings.findChildViewById(rootView, id);
      if (gardenStatus == null) {
        break missingId;
      }

      return new GardenSpinnerItemBinding((LinearLayout) rootView, gardenImage, gardenName,
          gardenStatus);
    }
    // The NullPointerException carries the resource name of the missing id, e.g. the garden_status
    // entry when only that text view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
