/*
 * Wraps the garden_moment_grid layout, a RelativeLayout root containing an image, a title text and
 * a play icon image. inflate builds the tree and calls bind, which treats the root itself as
 * mHolder and then looks up three child ids, returning a binding only when all are present.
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

public final class GardenMomentGridBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same view as rootView, exposed under its own name.
   */
  @NonNull
  public final RelativeLayout mHolder;

  @NonNull
  public final ImageView mPic;

  @NonNull
  public final TextView mTitle;

  @NonNull
  public final ImageView playButtonIcon;

  private GardenMomentGridBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout mHolder, @NonNull ImageView mPic, @NonNull TextView mTitle,
      @NonNull ImageView playButtonIcon) {
    this.rootView = rootView;
    this.mHolder = mHolder;
    this.mPic = mPic;
    this.mTitle = mTitle;
    this.playButtonIcon = playButtonIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GardenMomentGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GardenMomentGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.garden_moment_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GardenMomentGridBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // This cast runs before id is first assigned, which works because every break below happens
      // after an assignment; a wrong root type throws ClassCastException here.
      RelativeLayout mHolder = (RelativeLayout) rootView;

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

      // The last required child; once it is found the constructor receives the root twice, as
      // rootView and as mHolder.
      id = R.id.playButtonIcon;
      ImageView playButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (playButtonIcon == null) {
        break missingId;
      }

      return new GardenMomentGridBinding((RelativeLayout) rootView, mHolder, mPic, mTitle,
          playButtonIcon);
    }
    // id names the first absent child in the order m_pic, m_title, playButtonIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
