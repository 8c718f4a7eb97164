/*
 * Binds one contributor row: an icon plus text views for email, nickname and role under a
 * RelativeLayout root. Callers get a binding either by inflating the contributor item layout,
 * which funnels into bind, or by calling bind on a view they have already inflated. bind verifies
 * the four children in a fixed order and throws on the first one missing. As a result, every field
 * of a binding that exists is non-null.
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

public final class ContributorItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView contributorEmail;

  @NonNull
  public final ImageView contributorIcon;

  @NonNull
  public final TextView contributorNickname;

  @NonNull
  public final TextView contributorRole;

  private ContributorItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView contributorEmail, @NonNull ImageView contributorIcon,
      @NonNull TextView contributorNickname, @NonNull TextView contributorRole) {
    this.rootView = rootView;
    this.contributorEmail = contributorEmail;
    this.contributorIcon = contributorIcon;
    this.contributorNickname = contributorNickname;
    this.contributorRole = contributorRole;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContributorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContributorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is done by addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.contributor_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContributorItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // Lookups run email, icon, nickname, then role; if the email view is present but the icon is
    // not, the exception names contributor_icon and the last two views are never searched.
    missingId: {
      id = R.id.contributor_email;
      TextView contributorEmail = ViewBindings.findChildViewById(rootView, id);
      if (contributorEmail == null) {
        break missingId;
      }

      id = R.id.contributor_icon;
      ImageView contributorIcon = ViewBindings.findChildViewById(rootView, id);
      if (contributorIcon == null) {
        break missingId;
      }

      id = R.id.contributor_nickname;
      TextView contributorNickname = ViewBindings.findChildViewById(rootView, id);
      if (contributorNickname == null) {
        break missingId;
      }

      id = R.id.contributor_role;
      TextView contributorRole = ViewBindings.findChildViewById(rootView, id);
      if (contributorRole == null) {
        break missingId;
      }

      // Constructed only after every lookup has succeeded; the cast fails if the layout's root is
      // not a RelativeLayout.
      return new ContributorItemBinding((RelativeLayout) rootView, contributorEmail,
          contributorIcon, contributorNickname, contributorRole);
    }
    // getResourceName converts the failed id into its qualified resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
