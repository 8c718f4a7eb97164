/*
 * Binds moment_view_loves, a LinearLayout holding an ImageView and a TextView, with the root
 * itself exposed as mMeta. Both inflate overloads funnel into bind. bind looks up loveIcon and
 * then m_loves, casts the root, and builds the binding only when both children are present.
 * Otherwise it throws a NullPointerException carrying the missing id's resource name.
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

public final class MomentViewLovesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * R.id.loveIcon is also bound by MomentMetaTopBinding. Lookups are scoped to each binding's own
   * root, so the same id can appear in both layouts.
   */
  @NonNull
  public final ImageView loveIcon;

  @NonNull
  public final TextView mLoves;

  @NonNull
  public final LinearLayout mMeta;

  private MomentViewLovesBinding(@NonNull LinearLayout rootView, @NonNull ImageView loveIcon,
      @NonNull TextView mLoves, @NonNull LinearLayout mMeta) {
    this.rootView = rootView;
    this.loveIcon = loveIcon;
    this.mLoves = mLoves;
    this.mMeta = mMeta;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MomentViewLovesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MomentViewLovesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView, since the parent is dereferenced
    // there.
    View root = inflater.inflate(R.layout.moment_view_loves, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MomentViewLovesBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // loveIcon is checked before m_loves, so a layout missing both reports loveIcon.
      id = R.id.loveIcon;
      ImageView loveIcon = ViewBindings.findChildViewById(rootView, id);
      if (loveIcon == null) {
        break missingId;
      }

      id = R.id.m_loves;
      TextView mLoves = ViewBindings.findChildViewById(rootView, id);
      if (mLoves == null) {
        break missingId;
      }

      // The root doubles as mMeta. A non-LinearLayout root throws ClassCastException here, before
      // the constructor is reached.
      LinearLayout mMeta = (LinearLayout) rootView;

      return new MomentViewLovesBinding((LinearLayout) rootView, loveIcon, mLoves, mMeta);
    }
    // Any failed lookup arrives here with id still set to that lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
