/*
 * Gives typed access to the single EditText of the fragment_invitee_message layout. The inflate
 * overloads build the view tree and hand it to bind, which looks up R.id.invite_message under the
 * root and returns a binding holding both the FrameLayout root and that field.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class FragmentInviteeMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText inviteMessage;

  private FragmentInviteeMessageBinding(@NonNull FrameLayout rootView,
      @NonNull EditText inviteMessage) {
    this.rootView = rootView;
    this.inviteMessage = inviteMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInviteeMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInviteeMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps parent's layout params; the explicit
    // addView then attaches only when asked.
    View root = inflater.inflate(R.layout.fragment_invitee_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInviteeMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.invite_message;
      EditText inviteMessage = ViewBindings.findChildViewById(rootView, id);
      if (inviteMessage == null) {
        break missingId;
      }

      return new FragmentInviteeMessageBinding((FrameLayout) rootView, inviteMessage);
    }
    // Reached only when the lookup above returns null; getResourceName turns the numeric id into
    // its resource name for the NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
