/*
 * Binds a feed list row with seven required children under a RelativeLayout root: a holder for
 * contributor icons, the contributor, moment, play and type icons, and the date and label texts.
 * Both inflate overloads inflate the feed item layout and end in bind, and bind can also be called
 * on a row view inflated elsewhere. bind searches the children in declaration order and builds the
 * binding only when all seven are found. Otherwise it throws a NullPointerException that names the
 * first absent id.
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

public final class FeedListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is a container rather than a leaf view, and it is bound with the RelativeLayout type, so
   * the layout must declare it as one or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final RelativeLayout contributorIconsHolder;

  @NonNull
  public final ImageView feedContributorIcon;

  @NonNull
  public final TextView feedDate;

  @NonNull
  public final TextView feedLabel;

  @NonNull
  public final ImageView feedMomentIcon;

  @NonNull
  public final ImageView feedMomentPlayIcon;

  @NonNull
  public final ImageView feedTypeIcon;

  private FeedListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contributorIconsHolder, @NonNull ImageView feedContributorIcon,
      @NonNull TextView feedDate, @NonNull TextView feedLabel, @NonNull ImageView feedMomentIcon,
      @NonNull ImageView feedMomentPlayIcon, @NonNull ImageView feedTypeIcon) {
    this.rootView = rootView;
    this.contributorIconsHolder = contributorIconsHolder;
    this.feedContributorIcon = feedContributorIcon;
    this.feedDate = feedDate;
    this.feedLabel = feedLabel;
    this.feedMomentIcon = feedMomentIcon;
    this.feedMomentPlayIcon = feedMomentPlayIcon;
    this.feedTypeIcon = feedTypeIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so that parent can provide layout params; attaching happens only
    // through addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.feed_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedListItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // The seven lookups run in a fixed order; if both feed_date and feed_type_icon are missing,
    // the search stops at feed_date, the third lookup, and only that id is reported.
    missingId: {
      id = R.id.contributor_icons_holder;
      RelativeLayout contributorIconsHolder = ViewBindings.findChildViewById(rootView, id);
      if (contributorIconsHolder == null) {
        break missingId;
      }

      id = R.id.feed_contributor_icon;
      ImageView feedContributorIcon = ViewBindings.findChildViewById(rootView, id);
      if (feedContributorIcon == null) {
        break missingId;
      }

      id = R.id.feed_date;
      TextView feedDate = ViewBindings.findChildViewById(rootView, id);
      if (feedDate == null) {
        break missingId;
      }

      id = R.id.feed_label;
      TextView feedLabel = ViewBindings.findChildViewById(rootView, id);
      if (feedLabel == null) {
        break missingId;
      }

      id = R.id.feed_moment_icon;
      ImageView feedMomentIcon = ViewBindings.findChildViewById(rootView, id);
      if (feedMomentIcon == null) {
        break missingId;
      }

      id = R.id.feed_moment_play_icon;
      ImageView feedMomentPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (feedMomentPlayIcon == null) {
        break missingId;
      }

      id = R.id.feed_type_icon;
      ImageView feedTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (feedTypeIcon == null) {
        break missingId;
      }

      // All seven views are known to be non-null here, but the cast still requires a
      // RelativeLayout root.
      return new FeedListItemBinding((RelativeLayout) rootView, contributorIconsHolder,
          feedContributorIcon, feedDate, feedLabel, feedMomentIcon, feedMomentPlayIcon,
          feedTypeIcon);
    }
    // getResourceName maps the failing id back to its qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
