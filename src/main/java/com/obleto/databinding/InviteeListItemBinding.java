/*
 * Binds the invitee_list_item layout, a LinearLayout root holding four TextViews that callers fill
 * through the public fields. Each inflate overload builds the tree, adds it to a parent when
 * asked, and delegates to bind. bind resolves the four children in a fixed order and throws on the
 * first missing one. The constructor is private and is called only from bind, so any binding that
 * exists has all five references set.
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

public final class InviteeListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView inviteeListDigestFreq;

  @NonNull
  public final TextView inviteeListEmail;

  @NonNull
  public final TextView inviteeListNickname;

  @NonNull
  public final TextView inviteeListRole;

  private InviteeListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView inviteeListDigestFreq, @NonNull TextView inviteeListEmail,
      @NonNull TextView inviteeListNickname, @NonNull TextView inviteeListRole) {
    this.rootView = rootView;
    this.inviteeListDigestFreq = inviteeListDigestFreq;
    this.inviteeListEmail = inviteeListEmail;
    this.inviteeListNickname = inviteeListNickname;
    this.inviteeListRole = inviteeListRole;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InviteeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root keeps default layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InviteeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the layout params here; it is not attached yet, so an
    // attachToParent of true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.invitee_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InviteeListItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // Lookups run digest frequency, email, nickname, then role. When several are absent, the
      // first one in this order is the one reported.
      id = R.id.invitee_list_digest_freq;
      TextView inviteeListDigestFreq = ViewBindings.findChildViewById(rootView, id);
      if (inviteeListDigestFreq == null) {
        break missingId;
      }

      id = R.id.invitee_list_email;
      TextView inviteeListEmail = ViewBindings.findChildViewById(rootView, id);
      if (inviteeListEmail == null) {
        break missingId;
      }

      id = R.id.invitee_list_nickname;
      TextView inviteeListNickname = ViewBindings.findChildViewById(rootView, id);
      if (inviteeListNickname == null) {
        break missingId;
      }

      id = R.id.invitee_list_role;
      TextView inviteeListRole = ViewBindings.findChildViewById(rootView, id);
      if (inviteeListRole == null) {
        break missingId;
      }

      return new InviteeListItemBinding((LinearLayout) rootView, inviteeListDigestFreq,
          inviteeListEmail, inviteeListNickname, inviteeListRole);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so a layout
    // missing invitee_list_role reports that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
