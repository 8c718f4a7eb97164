/*
 * Binds the form image layout, a RelativeLayout root holding a single ImageView. inflate hands the
 * inflated tree to bind, which confirms the image view exists and wraps both views in the binding.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class FormImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView formImageview;

  private FormImageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView formImageview) {
    this.rootView = rootView;
    this.formImageview = formImageview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attachToParent set to true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.form_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormImageBinding bind(@NonNull View rootView) {
    // The required child is looked up; if missing, it breaks out with its id.
    int id;
    // With a single lookup, a failure here always reports form_imageview.
    missingId: {
      id = R.id.form_imageview;
      ImageView formImageview = ViewBindings.findChildViewById(rootView, id);
      if (formImageview == null) {
        break missingId;
      }

      // The root cast requires the layout's root to be a RelativeLayout.
      return new FormImageBinding((RelativeLayout) rootView, formImageview);
    }
    // The failed id is turned into its resource name through the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
