/*
 * Wraps the garden_moment_text layout: a LinearLayout root with a divider image, a title text and
 * two included meta layers. bind treats the root as mHolder, finds m_thought_divider and m_title,
 * then finds each include as a View and hands it to the matching nested binding class, so the top
 * and bottom layers are reached through their own binding objects. A missing id at any step ends
 * the walk with a NullPointerException naming it.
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

public final class GardenMomentTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same view as rootView; bind assigns it by casting the root.
   */
  @NonNull
  public final LinearLayout mHolder;

  @NonNull
  public final ImageView mThoughtDivider;

  @NonNull
  public final TextView mTitle;

  @NonNull
  public final MomentMetaBottomBinding metaBottomLayer;

  @NonNull
  public final MomentMetaTopBinding metaTopLayer;

  private GardenMomentTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout mHolder,
      @NonNull ImageView mThoughtDivider, @NonNull TextView mTitle,
      @NonNull MomentMetaBottomBinding metaBottomLayer,
      @NonNull MomentMetaTopBinding metaTopLayer) {
    this.rootView = rootView;
    this.mHolder = mHolder;
    this.mThoughtDivider = mThoughtDivider;
    this.mTitle = mTitle;
    this.metaBottomLayer = metaBottomLayer;
    this.metaTopLayer = metaTopLayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GardenMomentTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GardenMomentTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.garden_moment_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GardenMomentTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The cast runs before any lookup, so a non-LinearLayout root fails with ClassCastException
      // before any missing-view check.
      LinearLayout mHolder = (LinearLayout) rootView;

      id = R.id.m_thought_divider;
      ImageView mThoughtDivider = ViewBindings.findChildViewById(rootView, id);
      if (mThoughtDivider == null) {
        break missingId;
      }

      id = R.id.m_title;
      TextView mTitle = ViewBindings.findChildViewById(rootView, id);
      if (mTitle == null) {
        break missingId;
      }

      // The include is checked for presence here, but its inner views are left to
      // MomentMetaBottomBinding.bind on the next line.
      id = R.id.meta_bottom_layer;
      View metaBottomLayer = ViewBindings.findChildViewById(rootView, id);
      if (metaBottomLayer == null) {
        break missingId;
      }
      MomentMetaBottomBinding binding_metaBottomLayer = MomentMetaBottomBinding.bind(metaBottomLayer);

      id = R.id.meta_top_layer;
      View metaTopLayer = ViewBindings.findChildViewById(rootView, id);
      if (metaTopLayer == null) {
        break missingId;
      }
      // Bottom is bound before top, so if both includes are absent the error names
      // meta_bottom_layer.
      MomentMetaTopBinding binding_metaTopLayer = MomentMetaTopBinding.bind(metaTopLayer);

      return new GardenMomentTextBinding((LinearLayout) rootView, mHolder, mThoughtDivider, mTitle,
          binding_metaBottomLayer, binding_metaTopLayer);
    }
    // Converts the id left by the last assignment into a resource name, e.g. m_title when only the
    // title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
