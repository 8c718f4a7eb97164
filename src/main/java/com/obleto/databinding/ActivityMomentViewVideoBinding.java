/*
 * Binds the video moment screen's layout to typed fields. inflate builds
 * R.layout.activity_moment_view_video, and bind resolves eleven required children by ID in a fixed
 * order. It has the same views as the photo screen plus a thumbnail holder and a play button icon.
 * The comment input holder, loves and button bar are included layouts wrapped in their own
 * bindings. getRoot returns the RelativeLayout root, and once bind returns, every public field is
 * final and set. A missing child stops the lookups, and bind throws with that child's resource
 * name.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityMomentViewVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ScrollView AMScrollView;

  @NonNull
  public final ImageView mPicture;

  @NonNull
  public final LinearLayout mPictureShadow;

  @NonNull
  public final TextView mText;

  @NonNull
  public final LinearLayout mTopPictureShadow;

  @NonNull
  public final MomentCommentInputHolderBinding momentCommentInputHolder;

  @NonNull
  public final MomentViewLovesBinding momentLoves;

  @NonNull
  public final MomentViewButtonBarBinding momentViewButtonBar;

  @NonNull
  public final LinearLayout momentViewComments;

  @NonNull
  public final ImageView playButtonIcon;

  @NonNull
  public final RelativeLayout videoThumbnailHolder;

  private ActivityMomentViewVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull ScrollView AMScrollView, @NonNull ImageView mPicture,
      @NonNull LinearLayout mPictureShadow, @NonNull TextView mText,
      @NonNull LinearLayout mTopPictureShadow,
      @NonNull MomentCommentInputHolderBinding momentCommentInputHolder,
      @NonNull MomentViewLovesBinding momentLoves,
      @NonNull MomentViewButtonBarBinding momentViewButtonBar,
      @NonNull LinearLayout momentViewComments, @NonNull ImageView playButtonIcon,
      @NonNull RelativeLayout videoThumbnailHolder) {
    this.rootView = rootView;
    this.AMScrollView = AMScrollView;
    this.mPicture = mPicture;
    this.mPictureShadow = mPictureShadow;
    this.mText = mText;
    this.mTopPictureShadow = mTopPictureShadow;
    this.momentCommentInputHolder = momentCommentInputHolder;
    this.momentLoves = momentLoves;
    this.momentViewButtonBar = momentViewButtonBar;
    this.momentViewComments = momentViewComments;
    this.playButtonIcon = playButtonIcon;
    this.videoThumbnailHolder = videoThumbnailHolder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMomentViewVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMomentViewVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new root for bind, while passing parent
    // still lets the inflater build matching layout params. If attachToParent is true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.activity_moment_view_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMomentViewVideoBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Each lookup sets id first and breaks on null, so the thrown message names the first absent
    // view in this order. For example, if everything up to moment_view_comments is present but
    // playButtonIcon is missing, id equals R.id.playButtonIcon at the break.
    missingId: {
      id = R.id.AMScrollView;
      ScrollView AMScrollView = ViewBindings.findChildViewById(rootView, id);
      if (AMScrollView == null) {
        break missingId;
      }

      id = R.id.m_picture;
      ImageView mPicture = ViewBindings.findChildViewById(rootView, id);
      if (mPicture == null) {
        break missingId;
      }

      id = R.id.m_picture_shadow;
      LinearLayout mPictureShadow = ViewBindings.findChildViewById(rootView, id);
      if (mPictureShadow == null) {
        break missingId;
      }

      id = R.id.m_text;
      TextView mText = ViewBindings.findChildViewById(rootView, id);
      if (mText == null) {
        break missingId;
      }

      id = R.id.m_top_picture_shadow;
      LinearLayout mTopPictureShadow = ViewBindings.findChildViewById(rootView, id);
      if (mTopPictureShadow == null) {
        break missingId;
      }

      id = R.id.moment_comment_input_holder;
      View momentCommentInputHolder = ViewBindings.findChildViewById(rootView, id);
      if (momentCommentInputHolder == null) {
        break missingId;
      }
      // The included layout's binding is created right away, before the remaining lookups. Nothing
      // here catches what that call throws, so it reaches the caller.
      MomentCommentInputHolderBinding binding_momentCommentInputHolder = MomentCommentInputHolderBinding.bind(momentCommentInputHolder);

      id = R.id.moment_loves;
      View momentLoves = ViewBindings.findChildViewById(rootView, id);
      if (momentLoves == null) {
        break missingId;
      }
      MomentViewLovesBinding binding_momentLoves = MomentViewLovesBinding.bind(momentLoves);

      id = R.id.moment_view_button_bar;
      View momentViewButtonBar = ViewBindings.findChildViewById(rootView, id);
      if (momentViewButtonBar == null) {
        break missingId;
      }
      MomentViewButtonBarBinding binding_momentViewButtonBar = MomentViewButtonBarBinding.bind(momentViewButtonBar);

      id = R.id.moment_view_comments;
      LinearLayout momentViewComments = ViewBindings.findChildViewById(rootView, id);
      if (momentViewComments == null) {
        break missingId;
      }

      // The two views the photo screen lacks are looked up last. A layout missing them fails only
      // after all the views shared with the photo screen have been found.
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

      // Arguments are positional. mPicture and playButtonIcon are both ImageViews, and
      // mPictureShadow, mTopPictureShadow and momentViewComments are all LinearLayouts, so
      // reordering them would still compile but bind the wrong views.
      return new ActivityMomentViewVideoBinding((RelativeLayout) rootView, AMScrollView, mPicture,
          mPictureShadow, mText, mTopPictureShadow, binding_momentCommentInputHolder,
          binding_momentLoves, binding_momentViewButtonBar, momentViewComments, playButtonIcon,
          videoThumbnailHolder);
    }
    // Runs only after a break. The last id assigned is turned into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
