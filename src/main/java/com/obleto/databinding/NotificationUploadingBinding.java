/*
 * Binds notification_uploading, the one layout here whose root is a RelativeLayout, so getRoot and
 * the root field use that type. It holds an ImageView, a ProgressBar and two TextViews, and the
 * root is also exposed as progressNotifier. inflate builds the tree and passes it to bind. bind
 * looks up the four children in a fixed order, casts the root between the second and third
 * lookups, and throws on the first child that is absent. All fields are final and set once in the
 * private constructor.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class NotificationUploadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView notifyIcon;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The same RelativeLayout as rootView, filled by a cast rather than an id lookup.
   */
  @NonNull
  public final RelativeLayout progressNotifier;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView progressTextDetails;

  private NotificationUploadingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView notifyIcon, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout progressNotifier, @NonNull TextView progressText,
      @NonNull TextView progressTextDetails) {
    this.rootView = rootView;
    this.notifyIcon = notifyIcon;
    this.progressBar = progressBar;
    this.progressNotifier = progressNotifier;
    this.progressText = progressText;
    this.progressTextDetails = progressTextDetails;
  }

  /**
   * The return type is narrowed from View to RelativeLayout, which the override allows because
   * return types in Java are covariant.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationUploadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationUploadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached with the parent's layout params; addView below runs only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.notification_uploading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationUploadingBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // Order is notify_icon, progressBar, progressText, then progressTextDetails. If only
      // progressText is absent, two lookups succeed and progressText is reported.
      id = R.id.notify_icon;
      ImageView notifyIcon = ViewBindings.findChildViewById(rootView, id);
      if (notifyIcon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here; a LinearLayout root would throw
      // ClassCastException at this line even with all children present.
      RelativeLayout progressNotifier = (RelativeLayout) rootView;

      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.progressTextDetails;
      TextView progressTextDetails = ViewBindings.findChildViewById(rootView, id);
      if (progressTextDetails == null) {
        break missingId;
      }

      return new NotificationUploadingBinding((RelativeLayout) rootView, notifyIcon, progressBar,
          progressNotifier, progressText, progressTextDetails);
    }
    // id holds whichever of the four lookups returned null, so the message names that exact child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
