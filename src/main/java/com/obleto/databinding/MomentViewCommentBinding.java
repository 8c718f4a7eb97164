/*
 * Binds moment_view_comment, a LinearLayout whose bound views are two TextViews, mComment and
 * mCommentAuthor, plus the root reused as mMeta. inflate creates and optionally attaches the tree,
 * then calls bind. bind finds the text views by id in order and casts the root for mMeta. When a
 * child is missing, no binding is created and a NullPointerException names the absent id.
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

public final class MomentViewCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mComment;

  @NonNull
  public final TextView mCommentAuthor;

  /**
   * Refers to the root view itself, so it matches getRoot.
   */
  @NonNull
  public final LinearLayout mMeta;

  private MomentViewCommentBinding(@NonNull LinearLayout rootView, @NonNull TextView mComment,
      @NonNull TextView mCommentAuthor, @NonNull LinearLayout mMeta) {
    this.rootView = rootView;
    this.mComment = mComment;
    this.mCommentAuthor = mCommentAuthor;
    this.mMeta = mMeta;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MomentViewCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MomentViewCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only to compute layout params; adding the view is left to
    // the check just below.
    View root = inflater.inflate(R.layout.moment_view_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MomentViewCommentBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // The m_comment id is shared with MomentViewButtonBarBinding, but the search here is limited
      // to this root's descendants.
      id = R.id.m_comment;
      TextView mComment = ViewBindings.findChildViewById(rootView, id);
      if (mComment == null) {
        break missingId;
      }

      id = R.id.m_comment_author;
      TextView mCommentAuthor = ViewBindings.findChildViewById(rootView, id);
      if (mCommentAuthor == null) {
        break missingId;
      }

      // Taken by cast, because the lookup helper examines only views below rootView and so cannot
      // return the root.
      LinearLayout mMeta = (LinearLayout) rootView;

      return new MomentViewCommentBinding((LinearLayout) rootView, mComment, mCommentAuthor, mMeta);
    }
    // id is the one assigned just before the failed lookup, either m_comment or m_comment_author.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
