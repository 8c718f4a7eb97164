/*
 * Binds the garden_moment_media layout, a LinearLayout root holding an image, title, meta text,
 * play icon, a video thumbnail holder and two included sub-layouts. bind uses the root itself as
 * mHolder, then resolves each child id in order; the two included layers are found as plain Views
 * and wrapped by MomentMetaBottomBinding.bind and MomentMetaTopBinding.bind, so callers reach
 * their inner views through nested binding objects. Any missing id stops the walk and is reported
 * in a NullPointerException.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class GardenMomentMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mHolder;

  @NonNull
  public final ImageView mPic;

  @NonNull
  public final TextView mTitle;

  /**
   * A nested binding, built by passing the view found under R.id.meta_bottom_layer to
   * MomentMetaBottomBinding.bind.
   */
  @NonNull
  public final MomentMetaBottomBinding metaBottomLayer;

  @NonNull
  public final MomentMetaTopBinding metaTopLayer;

  @NonNull
  public final TextView momentImageMeta;

  @NonNull
  public final ImageView playButtonIcon;

  @NonNull
  public final RelativeLayout videoThumbnailHolder;

  private GardenMomentMediaBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mHolder, @NonNull ImageView mPic, @NonNull TextView mTitle,
      @NonNull MomentMetaBottomBinding metaBottomLayer,
      @NonNull MomentMetaTopBinding metaTopLayer, @NonNull TextView momentImageMeta,
      @NonNull ImageView playButtonIcon, @NonNull RelativeLayout videoThumbnailHolder) {
    this.rootView = rootView;
    this.mHolder = mHolder;
    this.mPic = mPic;
    this.mTitle = mTitle;
    this.metaBottomLayer = metaBottomLayer;
    this.metaTopLayer = metaTopLayer;
    this.momentImageMeta = momentImageMeta;
    this.playButtonIcon = playButtonIcon;
    this.videoThumbnailHolder = videoThumbnailHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GardenMomentMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GardenMomentMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.garden_moment_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GardenMomentMediaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root doubles as mHolder, so both fields refer to one LinearLayout; the cast throws
      // ClassCastException if the layout root is another type.
      LinearLayout mHolder = (LinearLayout) rootView;

      id = R.id.m_pic;
      ImageView mPic = ViewBindings.findChildViewById(rootView, id);
      if (mPic == null) {
        break missingId;
      }

      id = R.id.m_title;
      TextView mTitle = ViewBindings.findChildViewById(rootView, id);
      if (mTitle == null) {
        break missingId;
      }

      id = R.id.meta_bottom_layer;
      // Looked up as a plain View because the included layout's own binding class handles its
      // children; the null check here only covers the include itself.
      View metaBottomLayer = ViewBindings.findChildViewById(rootView, id);
      if (metaBottomLayer == null) {
        break missingId;
      }
      // The nested bind runs before the later ids are checked, so any failure it raises comes
      // ahead of a missing moment_image_meta or videoThumbnailHolder.
      MomentMetaBottomBinding binding_metaBottomLayer = MomentMetaBottomBinding.bind(metaBottomLayer);

      id = R.id.meta_top_layer;
      View metaTopLayer = ViewBindings.findChildViewById(rootView, id);
      if (metaTopLayer == null) {
        break missingId;
      }
      MomentMetaTopBinding binding_metaTopLayer = MomentMetaTopBinding.bind(metaTopLayer);

      id = R.id.moment_image_meta;
      TextView momentImageMeta = ViewBindings.findChildViewById(rootView, id);
      if (momentImageMeta == null) {
        break missingId;
      }

      id = R.id.playButtonIcon;
      ImageView playButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (playButtonIcon == null) {
        break missingId;
      }

      id = R.id.videoThumbnailHolder;
      RelativeLayout videoThumbnailHolder = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailHolder == null) {
        break missingId;
      }

      // Reached only after all seven lookups and both nested binds have succeeded.
      return new GardenMomentMediaBinding((LinearLayout) rootView, mHolder, mPic, mTitle,
          binding_metaBottomLayer, binding_metaTopLayer, momentImageMeta, playButtonIcon,
          videoThumbnailHolder);
    }
    // id holds the last id tried, e.g. R.id.meta_top_layer when that include is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
