/*
 * Binds moment_meta_bottom, a LinearLayout row whose two bound TextViews are mAge and mDate. bind
 * resolves those two by id and fills mMetaBottom by casting the root itself. Inflate builds the
 * tree, optionally attaches it, and hands it to bind, so both entry points produce the same
 * checks.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class MomentMetaBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mAge;

  @NonNull
  public final TextView mDate;

  /**
   * Refers to the root LinearLayout, so getRoot and this field return the same view.
   */
  @NonNull
  public final LinearLayout mMetaBottom;

  private MomentMetaBottomBinding(@NonNull LinearLayout rootView, @NonNull TextView mAge,
      @NonNull TextView mDate, @NonNull LinearLayout mMetaBottom) {
    this.rootView = rootView;
    this.mAge = mAge;
    this.mDate = mDate;
    this.mMetaBottom = mMetaBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MomentMetaBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MomentMetaBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached; with attachToParent set, the root is added as the parent's
    // last child.
    View root = inflater.inflate(R.layout.moment_meta_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MomentMetaBottomBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // m_age is tried before m_date, so a layout missing both reports m_age.
      id = R.id.m_age;
      TextView mAge = ViewBindings.findChildViewById(rootView, id);
      if (mAge == null) {
        break missingId;
      }

      id = R.id.m_date;
      TextView mDate = ViewBindings.findChildViewById(rootView, id);
      if (mDate == null) {
        break missingId;
      }

      // The root is taken by cast because findChildViewById searches only below the given view,
      // and the root's own id would not be matched there.
      LinearLayout mMetaBottom = (LinearLayout) rootView;

      return new MomentMetaBottomBinding((LinearLayout) rootView, mAge, mDate, mMetaBottom);
    }
    // Reached only through a break, so id names the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
