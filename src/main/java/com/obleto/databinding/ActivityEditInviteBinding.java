/*
 * Gives typed access to the invite-editing layout, whose root is a RelativeLayout holding two
 * spinners, email and nickname fields, two buttons and a field holder. The inflate overloads build
 * the tree from R.layout.activity_edit_invite and pass it to bind. bind finds each required child
 * in a fixed order and, at the first missing one, throws with that view's resource name. No root
 * alias or included-layout binding is involved.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityEditInviteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Spinner digestSpinner;

  @NonNull
  public final RelativeLayout fieldHolder;

  @NonNull
  public final EditText inviteEmail;

  @NonNull
  public final EditText inviteNickname;

  @NonNull
  public final Button moreInfoButton;

  @NonNull
  public final Button removeListButton;

  @NonNull
  public final Spinner roleSpinner;

  private ActivityEditInviteBinding(@NonNull RelativeLayout rootView,
      @NonNull Spinner digestSpinner, @NonNull RelativeLayout fieldHolder,
      @NonNull EditText inviteEmail, @NonNull EditText inviteNickname,
      @NonNull Button moreInfoButton, @NonNull Button removeListButton,
      @NonNull Spinner roleSpinner) {
    this.rootView = rootView;
    this.digestSpinner = digestSpinner;
    this.fieldHolder = fieldHolder;
    this.inviteEmail = inviteEmail;
    this.inviteNickname = inviteNickname;
    this.moreInfoButton = moreInfoButton;
    this.removeListButton = removeListButton;
    this.roleSpinner = roleSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for the root's layout params. Attaching is done by hand below, so a
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_edit_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditInviteBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup underway. After a break, it identifies exactly which view was
    // missing.
    int id;
    missingId: {
      id = R.id.digest_spinner;
      Spinner digestSpinner = ViewBindings.findChildViewById(rootView, id);
      if (digestSpinner == null) {
        break missingId;
      }

      id = R.id.field_holder;
      RelativeLayout fieldHolder = ViewBindings.findChildViewById(rootView, id);
      if (fieldHolder == null) {
        break missingId;
      }

      id = R.id.invite_email;
      EditText inviteEmail = ViewBindings.findChildViewById(rootView, id);
      if (inviteEmail == null) {
        break missingId;
      }

      id = R.id.invite_nickname;
      EditText inviteNickname = ViewBindings.findChildViewById(rootView, id);
      if (inviteNickname == null) {
        break missingId;
      }

      id = R.id.more_info_button;
      Button moreInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoButton == null) {
        break missingId;
      }

      id = R.id.remove_list_button;
      Button removeListButton = ViewBindings.findChildViewById(rootView, id);
      if (removeListButton == null) {
        break missingId;
      }

      id = R.id.role_spinner;
      Spinner roleSpinner = ViewBindings.findChildViewById(rootView, id);
      if (roleSpinner == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed, so a root of another type passes
      // every check and then fails here with ClassCastException.
      return new ActivityEditInviteBinding((RelativeLayout) rootView, digestSpinner, fieldHolder,
          inviteEmail, inviteNickname, moreInfoButton, removeListButton, roleSpinner);
    }
    // Runs only after a break. If more_info_button is absent, for instance, id is still
    // R.id.more_info_button, and the message ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
