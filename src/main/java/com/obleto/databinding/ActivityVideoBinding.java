/*
 * Binds the video layout's player view and quality button to typed fields. inflate builds the
 * layout detached, optionally adds it to a parent, and then defers to bind. bind confirms that
 * both children exist before it builds the binding around a RelativeLayout root.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final VideoView mVideo;

  @NonNull
  public final ImageButton mVideoQualityButton;

  private ActivityVideoBinding(@NonNull RelativeLayout rootView, @NonNull VideoView mVideo,
      @NonNull ImageButton mVideoQualityButton) {
    this.rootView = rootView;
    this.mVideo = mVideo;
    this.mVideoQualityButton = mVideoQualityButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params;
    // attaching, if asked, happens separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // The lookup order is fixed with m_video first, so if both children are missing the error
    // names m_video.
    missingId: {
      id = R.id.m_video;
      VideoView mVideo = ViewBindings.findChildViewById(rootView, id);
      if (mVideo == null) {
        break missingId;
      }

      id = R.id.m_video_quality_button;
      ImageButton mVideoQualityButton = ViewBindings.findChildViewById(rootView, id);
      if (mVideoQualityButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new ActivityVideoBinding((RelativeLayout) rootView, mVideo, mVideoQualityButton);
    }
    // getResourceName turns the numeric id that failed back into its package-qualified name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
