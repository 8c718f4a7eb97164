/*
 * Binds the activity_invite_contributors layout: a RelativeLayout root with three Buttons and a
 * ViewPager. inflate creates the tree and calls bind. bind finds the four children in turn and
 * builds the holder only after all of them are present.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.obleto.R;

public final class ActivityInviteContributorsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button addInviteeContact;

  @NonNull
  public final Button addInviteeEmail;

  /**
   * Typed to the AndroidX ViewPager. A view of another class under this id fails the cast made at
   * the assignment in bind.
   */
  @NonNull
  public final ViewPager pager;

  @NonNull
  public final Button sendInvitesButton;

  private ActivityInviteContributorsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button addInviteeContact, @NonNull Button addInviteeEmail, @NonNull ViewPager pager,
      @NonNull Button sendInvitesButton) {
    this.rootView = rootView;
    this.addInviteeContact = addInviteeContact;
    this.addInviteeEmail = addInviteeEmail;
    this.pager = pager;
    this.sendInvitesButton = sendInvitesButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteContributorsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so nothing is attached. The caller adds getRoot to a window
    // or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteContributorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies LayoutParams. Attaching is left to the explicit addView, so it
    // happens only when the flag asks for it.
    View root = inflater.inflate(R.layout.activity_invite_contributors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteContributorsBinding bind(@NonNull View rootView) {
    // Assigned before every lookup. The code after the block depends on it naming the lookup that
    // failed.
    int id;
    missingId: {
      id = R.id.add_invitee_contact;
      Button addInviteeContact = ViewBindings.findChildViewById(rootView, id);
      if (addInviteeContact == null) {
        break missingId;
      }

      id = R.id.add_invitee_email;
      Button addInviteeEmail = ViewBindings.findChildViewById(rootView, id);
      if (addInviteeEmail == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.send_invites_button;
      Button sendInvitesButton = ViewBindings.findChildViewById(rootView, id);
      if (sendInvitesButton == null) {
        break missingId;
      }

      return new ActivityInviteContributorsBinding((RelativeLayout) rootView, addInviteeContact,
          addInviteeEmail, pager, sendInvitesButton);
    }
    // For instance, if send_invites_button is absent while the other three exist, the three
    // earlier lookups pass and the message ends with id/send_invites_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
