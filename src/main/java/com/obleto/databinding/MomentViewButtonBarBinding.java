/*
 * Binds moment_view_button_bar: a LinearLayout root holding three LinearLayout groups, three
 * ImageViews and two TextViews, all exposed as public final fields. inflate creates the tree and
 * hands it to bind. bind resolves the eight children in declaration order and throws on the first
 * one it cannot find. The order of the lookups decides which id appears in the error when several
 * are absent, and it does not affect the resulting binding.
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

public final class MomentViewButtonBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names mirror the resource ids. Ids written with underscores become camelCase, as
   * comment_button becomes commentButton, while ids already capitalised, as here, keep their
   * leading capital.
   */
  @NonNull
  public final ImageView CommentButtonIcon;

  @NonNull
  public final ImageView LoveButtonIcon;

  @NonNull
  public final ImageView MomentOptionsButtonIcon;

  @NonNull
  public final LinearLayout commentButton;

  @NonNull
  public final LinearLayout loveButton;

  @NonNull
  public final TextView loveButtonText;

  /**
   * R.id.m_comment is also looked up by MomentViewCommentBinding. Each binding searches only under
   * its own root, so the two do not interfere.
   */
  @NonNull
  public final TextView mComment;

  @NonNull
  public final LinearLayout momentOptionsButton;

  private MomentViewButtonBarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView CommentButtonIcon, @NonNull ImageView LoveButtonIcon,
      @NonNull ImageView MomentOptionsButtonIcon, @NonNull LinearLayout commentButton,
      @NonNull LinearLayout loveButton, @NonNull TextView loveButtonText, @NonNull TextView mComment,
      @NonNull LinearLayout momentOptionsButton) {
    this.rootView = rootView;
    this.CommentButtonIcon = CommentButtonIcon;
    this.LoveButtonIcon = LoveButtonIcon;
    this.MomentOptionsButtonIcon = MomentOptionsButtonIcon;
    this.commentButton = commentButton;
    this.loveButton = loveButton;
    this.loveButtonText = loveButtonText;
    this.mComment = mComment;
    this.momentOptionsButton = momentOptionsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MomentViewButtonBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MomentViewButtonBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag decides only whether addView runs. The inflated view is identical either way, and
    // the parent must be non-null when the flag is true.
    View root = inflater.inflate(R.layout.moment_view_button_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MomentViewButtonBarBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // The three icons are checked first, then the three groups and two texts. A layout missing
      // only moment_options_button reports that id after seven successful lookups.
      id = R.id.CommentButtonIcon;
      ImageView CommentButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (CommentButtonIcon == null) {
        break missingId;
      }

      id = R.id.LoveButtonIcon;
      ImageView LoveButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (LoveButtonIcon == null) {
        break missingId;
      }

      id = R.id.MomentOptionsButtonIcon;
      ImageView MomentOptionsButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (MomentOptionsButtonIcon == null) {
        break missingId;
      }

      id = R.id.comment_button;
      LinearLayout commentButton = ViewBindings.findChildViewById(rootView, id);
      if (commentButton == null) {
        break missingId;
      }

      id = R.id.love_button;
      LinearLayout loveButton = ViewBindings.findChildViewById(rootView, id);
      if (loveButton == null) {
        break missingId;
      }

      id = R.id.love_button_text;
      TextView loveButtonText = ViewBindings.findChildViewById(rootView, id);
      if (loveButtonText == null) {
        break missingId;
      }

      id = R.id.m_comment;
      TextView mComment = ViewBindings.findChildViewById(rootView, id);
      if (mComment == null) {
        break missingId;
      }

      id = R.id.moment_options_button;
      LinearLayout momentOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (momentOptionsButton == null) {
        break missingId;
      }

      // The cast happens after every lookup has passed, so a root of the wrong type is detected
      // last.
      return new MomentViewButtonBarBinding((LinearLayout) rootView, CommentButtonIcon,
          LoveButtonIcon, MomentOptionsButtonIcon, commentButton, loveButton, loveButtonText,
          mComment, momentOptionsButton);
    }
    // The message is built with concat on the resource name, giving text such as "Missing required
    // view with ID: " followed by package:id/moment_options_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
