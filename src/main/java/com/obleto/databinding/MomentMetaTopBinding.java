/*
 * Binds moment_meta_top, a LinearLayout row with an author TextView and an icon group holding
 * counts for comments and loves plus a lock icon. inflate builds the tree and delegates to bind.
 * bind runs nine id lookups in a fixed order and casts the root for mMeta, throwing on the first
 * child that is absent. All eleven references are set once in the private constructor and exposed
 * as public final fields, except the root, which is reached through getRoot.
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

public final class MomentMetaTopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commentCount;

  /**
   * A RelativeLayout rather than a LinearLayout; bind's lookup infers the type from this field, so
   * changing the view type in the layout requires changing it here too.
   */
  @NonNull
  public final RelativeLayout commentCountHolder;

  @NonNull
  public final ImageView commentIcon;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final TextView loveCount;

  @NonNull
  public final RelativeLayout loveCountHolder;

  @NonNull
  public final ImageView loveIcon;

  @NonNull
  public final TextView mAuthor;

  /**
   * The same object as rootView, filled by casting rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout mMeta;

  @NonNull
  public final LinearLayout mMetaIcons;

  private MomentMetaTopBinding(@NonNull LinearLayout rootView, @NonNull TextView commentCount,
      @NonNull RelativeLayout commentCountHolder, @NonNull ImageView commentIcon,
      @NonNull ImageView lockIcon, @NonNull TextView loveCount,
      @NonNull RelativeLayout loveCountHolder, @NonNull ImageView loveIcon,
      @NonNull TextView mAuthor, @NonNull LinearLayout mMeta, @NonNull LinearLayout mMetaIcons) {
    this.rootView = rootView;
    this.commentCount = commentCount;
    this.commentCountHolder = commentCountHolder;
    this.commentIcon = commentIcon;
    this.lockIcon = lockIcon;
    this.loveCount = loveCount;
    this.loveCountHolder = loveCountHolder;
    this.loveIcon = loveIcon;
    this.mAuthor = mAuthor;
    this.mMeta = mMeta;
    this.mMetaIcons = mMetaIcons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MomentMetaTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MomentMetaTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false keeps the parent's layout params without adding the view, so
    // attachment happens at most once, on the lines below.
    View root = inflater.inflate(R.layout.moment_meta_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MomentMetaTopBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // Lookup order is commentCount, commentCountHolder, commentIcon, lockIcon, loveCount,
      // loveCountHolder, loveIcon, m_author, then m_meta_icons. For example, a layout lacking both
      // lockIcon and m_author reports lockIcon.
      id = R.id.commentCount;
      TextView commentCount = ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.commentCountHolder;
      RelativeLayout commentCountHolder = ViewBindings.findChildViewById(rootView, id);
      if (commentCountHolder == null) {
        break missingId;
      }

      id = R.id.commentIcon;
      ImageView commentIcon = ViewBindings.findChildViewById(rootView, id);
      if (commentIcon == null) {
        break missingId;
      }

      id = R.id.lockIcon;
      ImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.loveCount;
      TextView loveCount = ViewBindings.findChildViewById(rootView, id);
      if (loveCount == null) {
        break missingId;
      }

      id = R.id.loveCountHolder;
      RelativeLayout loveCountHolder = ViewBindings.findChildViewById(rootView, id);
      if (loveCountHolder == null) {
        break missingId;
      }

      id = R.id.loveIcon;
      ImageView loveIcon = ViewBindings.findChildViewById(rootView, id);
      if (loveIcon == null) {
        break missingId;
      }

      id = R.id.m_author;
      TextView mAuthor = ViewBindings.findChildViewById(rootView, id);
      if (mAuthor == null) {
        break missingId;
      }

      // Placed between lookups, this cast does not touch id. A missing m_meta_icons is still
      // reported correctly even though the root has already been cast.
      LinearLayout mMeta = (LinearLayout) rootView;

      id = R.id.m_meta_icons;
      // findChildViewById searches each child's subtree, so this group may be nested at any depth
      // below the root.
      LinearLayout mMetaIcons = ViewBindings.findChildViewById(rootView, id);
      if (mMetaIcons == null) {
        break missingId;
      }

      return new MomentMetaTopBinding((LinearLayout) rootView, commentCount, commentCountHolder,
          commentIcon, lockIcon, loveCount, loveCountHolder, loveIcon, mAuthor, mMeta, mMetaIcons);
    }
    // getResourceName is called on the root's resources, which resolve the app's own id values
    // into names.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
